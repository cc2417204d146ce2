package com.yy.mobile.plugin.dolls;

import static org.junit.Assert.assertNotNull;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.plugin.dolls.crane.DollsApi;
import com.yy.mobile.plugin.dolls.fragment.CraneBasicComponent;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        TestHost.start();
        assertNotNull(ICoreManagerBase.getCore(DollsApi.class));
        ChannelTemplateActivity activity = Robolectric.buildActivity(ChannelTemplateActivity.class).setup().get();
        CraneBasicComponent basic = new CraneBasicComponent();
        basic.setText("CRANE_START_ACTION");
        activity.addComponent(basic);
        TestHost.idle();
        assertNotNull(basic.getView());
    }
}
