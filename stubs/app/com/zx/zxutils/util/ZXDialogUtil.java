/* Stand-in for ZXUtils (com.zx.zxutils), which no registry serves: only the members the app calls. */
package com.zx.zxutils.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class ZXDialogUtil {
    private static ProgressDialog loadingDialog;

    public static void showLoadingDialog(Context context, String text) {
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /** A dialog with the title and message; "确定" runs listener, "取消" only closes it. */
    public static AlertDialog showYesNoDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
    }

    /** The same dialog; cancelable says whether back or a tap outside closes it. */
    public static AlertDialog showYesNoDialog(Context context, String title, String message, DialogInterface.OnClickListener listener, boolean cancelable) {
        AlertDialog dialog = showYesNoDialog(context, title, message, listener);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
