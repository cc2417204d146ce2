/** Stand-in for the host app's custom dialog: fills in the Dialog that DialogLinkManager.showDialog creates. */
package com.yy.mobile.ui.utils.dialog;

import android.app.Dialog;

public abstract class BaseDialog {

    /** Sets up (content, flags, listeners) the dialog about to be shown; it may show it itself. */
    public abstract void createDialog(Dialog dialog);
}
