/*
 * Shows the guide layout as a Component over the crane room and closes itself through the
 * Component's close() when its root view is tapped.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;

/**
 * The first-time guide over the crane room. A tap anywhere on it closes it.
 */
public class CraneGuideFragment extends Component {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.dolls_view_guide, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return view;
    }
}
