// Stand-in for AndPermission: Action under its obfuscated name.
package com.yanzhenjie.permission;

public interface a_2<T> extends Action<T> {
}
