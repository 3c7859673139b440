// Stand-in for AndPermission: the callback a permission request answers with (the permissions concerned).
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
