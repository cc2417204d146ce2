/**
 * Stand-in for the host's channel screen template: an activity that lays each component over the
 * screen in a container of its own.
 */
package com.yy.mobile.ui.basicchanneltemplate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

public class ChannelTemplateActivity extends RxFragmentActivity {
    private FrameLayout screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        screen = new FrameLayout(this);
        setContentView(screen);
    }

    /** Adds the component in a new container; returns the container's id. */
    public int addComponent(Fragment component) {
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        screen.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getSupportFragmentManager().beginTransaction().add(container.getId(), component).commitNow();
        return container.getId();
    }
}
