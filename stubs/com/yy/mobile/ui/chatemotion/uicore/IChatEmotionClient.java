/** Stand-in for the host app's chat input client callbacks (dispatched through ICoreManagerBase). */
package com.yy.mobile.ui.chatemotion.uicore;

import com.yy.mobile.liveapi.chat.model.SpeechListInfo;

import java.util.List;

public interface IChatEmotionClient {
    void onChatInputSwitch(boolean isShow);

    void onGetSpeechList(List<SpeechListInfo> list);
}
