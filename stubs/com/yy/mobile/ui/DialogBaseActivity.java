/** Stand-in for the host app's base of dialog-styled activities: a plain Activity. */
package com.yy.mobile.ui;

import android.app.Activity;

public class DialogBaseActivity extends Activity {
}
