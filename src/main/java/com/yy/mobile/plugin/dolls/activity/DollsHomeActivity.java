/*
 * Shows the dolls home screen as a dialog-based activity. It inflates the home layout, sets the
 * title bar text from a string resource, and makes the bar's left button act like the back key.
 */
package com.yy.mobile.plugin.dolls.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.ui.DialogBaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class DollsHomeActivity extends DialogBaseActivity {

    private SimpleTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dolls_activity_home);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.dolls_home_title));
        titleBar.setLeftImageButton(R.drawable.dolls_navigation_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
