/** Stand-in for the host app's title bar: a left back button (image and word) and the title text in a row. */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleTitleBar extends LinearLayout {
    private TextView leftButton;
    private TextView titleView;

    public SimpleTitleBar(Context context) {
        super(context);
        init(context);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        leftButton = new TextView(context);
        leftButton.setText("返回");
        leftButton.setPadding(24, 0, 24, 0);
        leftButton.setCompoundDrawablePadding(8);
        leftButton.setVisibility(View.GONE);
        addView(leftButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Sets the title text (the host's spelling). */
    public void setTitlte(String title) {
        titleView.setText(title);
    }

    /** Shows the left button with the drawable before its word; a tap calls listener. */
    public void setLeftImageButton(int drawableRes, View.OnClickListener listener) {
        leftButton.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(View.VISIBLE);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getLeftButton() {
        return leftButton;
    }
}
