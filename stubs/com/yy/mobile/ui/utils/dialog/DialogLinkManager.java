/**
 * Stand-in for the host app's dialog manager of a component: shows one dialog at a time on the
 * component's activity (a new one replaces the one showing) and calls the listeners on the buttons.
 */
package com.yy.mobile.ui.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Window;

public class DialogLinkManager {
    private static final String TAG = "DialogLinkManager";

    public interface OkCancelDialogListener {
        void onOk();

        void onCancel();
    }

    public interface OkDialogListener {
        void onOk();
    }

    private final Context context;
    private Dialog dialog;

    public DialogLinkManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Creates a Dialog, lets baseDialog set it up, then shows it (unless createDialog did). */
    public void showDialog(BaseDialog baseDialog) {
        if (!canShow()) {
            return;
        }
        dismissDialog();
        Dialog newDialog = new Dialog(context);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog = newDialog;
        baseDialog.createDialog(newDialog);
        if (!newDialog.isShowing()) {
            newDialog.show();
        }
    }

    /**
     * message with an OK button (okText, calls onOk) and a cancel button (cancelText, calls onCancel);
     * both close the dialog. cancelable: back and outside taps close it (without a callback);
     * canceledOnTouchOutside applies only when cancelable.
     */
    public void showOkCancelDialog(String message, String okText, String cancelText, boolean canceledOnTouchOutside,
                                   boolean cancelable, final OkCancelDialogListener listener) {
        if (!canShow()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        show(builder, canceledOnTouchOutside, cancelable);
    }

    /** message with an OK button (the system's "OK" text) calling onOk. */
    public void showOkDialog(String message, boolean canceledOnTouchOutside, boolean cancelable, OkDialogListener listener) {
        if (!canShow()) {
            return;
        }
        show(okBuilder(message, context.getString(android.R.string.ok), listener), canceledOnTouchOutside, cancelable);
    }

    /** message with an OK button of the given text (the int, 0 from the plug-in, is not used here). */
    public void showOkDialogWithText(String message, String okText, int unused, boolean cancelable,
                                     OkDialogListener listener) {
        if (!canShow()) {
            return;
        }
        show(okBuilder(message, okText, listener), false, cancelable);
    }

    private AlertDialog.Builder okBuilder(String message, String okText, final OkDialogListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                });
    }

    private void show(AlertDialog.Builder builder, boolean canceledOnTouchOutside, boolean cancelable) {
        dismissDialog();
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(cancelable);
        alertDialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        dialog = alertDialog;
        alertDialog.show();
    }

    /** A dialog needs a live activity window. */
    private boolean canShow() {
        if (context == null) {
            Log.w(TAG, "no activity, dialog not shown");
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                Log.w(TAG, "activity finishing, dialog not shown");
                return false;
            }
        }
        return true;
    }
}
