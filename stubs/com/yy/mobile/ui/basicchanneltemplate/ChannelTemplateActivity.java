/**
 * Stand-in for the host's channel screen template: an activity that places each component in a
 * container of its own, one under the other.
 */
package com.yy.mobile.ui.basicchanneltemplate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

public class ChannelTemplateActivity extends RxFragmentActivity {
    private LinearLayout screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        setContentView(screen);
    }

    /** Adds the component in a new container; returns the container's id. */
    public int addComponent(Fragment component) {
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        screen.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        getSupportFragmentManager().beginTransaction().add(container.getId(), component).commitNow();
        return container.getId();
    }
}
