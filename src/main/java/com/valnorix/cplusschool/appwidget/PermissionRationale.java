/*
 * Shows a dialog that names the denied permissions and hands the user's choice back to the
 * permission library's executor.
 */
package com.valnorix.cplusschool.appwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.d;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * Tells the user why the permissions are asked again, then asks or gives up as the user chooses.
 */
public class PermissionRationale implements Rationale<List<String>> {
    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // The names from d.a are joined with the enumeration comma 、 and put into the rationale
        // string's placeholder.
        List<String> names = d.a(context, permissions);
        String message = context.getString(R.string.message_permission_rationale, TextUtils.join("、", names));
        // The dialog is not cancelable, so back and outside taps don't close it; only the two
        // buttons do, and each one ends the request one way.
        new AlertDialog.Builder(context).setCancelable(false).setTitle(R.string.trip).setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks for the permissions again.
                        executor.execute();
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Gives up the request without asking again.
                        executor.cancel();
                    }
                }).show();
    }
}
