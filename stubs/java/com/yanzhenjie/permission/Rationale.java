// Stand-in for AndPermission: shown before asking again for permissions the user refused once; it calls executor.execute() to ask, or executor.cancel() to give up (the request then reports them denied).
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
