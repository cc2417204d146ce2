/** Stand-in for the host app's message dialog with one OK button. */
package com.yy.mobile.ui.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OkDialog extends BaseDialog {
    private final String message;
    private final OkDialogListener listener;

    public OkDialog(String message, OkDialogListener listener) {
        this.message = message;
        this.listener = listener;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The message is the TextView android.R.id.message and the button android.R.id.button1, as in
     * an AlertDialog. The button calls onOk, then dismisses.
     */
    @Override
    public void createDialog(final Dialog dialog) {
        Context context = dialog.getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(context);
        messageView.setId(android.R.id.message);
        messageView.setText(message);
        root.addView(messageView);

        Button okButton = new Button(context);
        okButton.setId(android.R.id.button1);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }
                dialog.dismiss();
            }
        });
        root.addView(okButton);

        dialog.setContentView(root);
    }
}
