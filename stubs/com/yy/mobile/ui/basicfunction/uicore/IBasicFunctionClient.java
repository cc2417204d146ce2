/** Stand-in for the host app's basic-function client callbacks (dispatched through ICoreManagerBase). */
package com.yy.mobile.ui.basicfunction.uicore;

import com.garvato.core.lianmai.LianMaiAuthExInfo;

public interface IBasicFunctionClient {
    void onLianMaiSwitchChanged(boolean isShow, LianMaiAuthExInfo info);

    void onRequestLiveShare();
}
