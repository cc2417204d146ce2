/*
 * Holds one string on a Component: setText stores it and getText returns it unchanged.
 */
package com.yy.mobile.plugin.dolls.fragment;

import com.yy.mobile.ui.basicchanneltemplate.component.Component;

public class TextValueComponent extends Component {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


}
