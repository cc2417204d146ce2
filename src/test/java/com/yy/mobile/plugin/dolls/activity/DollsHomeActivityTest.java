/*
 * Checks the home screen path end to end. The gotoDollsHome JS call returns null and starts
 * DollsHomeActivity with the clear-top and single-top flags. The activity built from that intent
 * is a floating window with no title, and its title bar shows the home title. A tap on the bar's
 * left button finishes it.
 */
package com.yy.mobile.plugin.dolls.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;

import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.TestHost;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.javascript.apiModule.ApiBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DollsHomeActivityTest {

    /**
     * Kept as a field so tearDown can take the activity through pause, stop and destroy even when
     * an assertion fails.
     */
    private ActivityController<DollsHomeActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void gotoDollsHomeOpensTheDialogStyledHomeThatBackCloses() {
        TestHost.start();
        assertNull(ApiBridge.invoke("gotoDollsHome", null, null, RuntimeEnvironment.getApplication()));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with both flags checks that both are set, whatever other flags the intent
        // carries.
        assertEquals(reuse, intent.getFlags() & reuse);
        assertEquals(DollsHomeActivity.class.getName(), intent.getComponent().getClassName());

        controller = Robolectric.buildActivity(DollsHomeActivity.class, intent).setup();
        DollsHomeActivity home = controller.get();
        assertTrue(home.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // isFloating is true when the window's theme makes it a floating, dialog-style window.
        assertTrue(home.getWindow().isFloating());
        SimpleTitleBar bar = home.findViewById(R.id.title_bar);
        assertEquals(home.getString(R.string.dolls_home_title), bar.getTitleView().getText().toString());

        bar.getLeftButton().performClick();
        // isFinishing shows that finish() was called; the activity is not destroyed until tearDown
        // does it.
        assertTrue(home.isFinishing());
    }
}
