/** Stand-in for the host app's OK button callback of OkDialog. */
package com.yy.mobile.ui.utils.dialog;

public interface OkDialogListener {
    void onOk();
}
