/**
 * Stand-in for the host app's chat core: holds the chat-disabled flag and the hot-word speech list
 * that the host's part sets, and announces the chat input and the speech list to core clients.
 */
package com.yy.mobile.liveapi.chat.core;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.liveapi.chat.model.SpeechListInfo;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;

import java.util.ArrayList;
import java.util.List;

public class ChatCoreStandIn implements ChatCore {
    private boolean chatDisabled;
    private boolean chatInputShown;
    private List<SpeechListInfo> speechList;

    public ChatCoreStandIn() {
    }

    @Override
    public boolean isChatDisabled() {
        return chatDisabled;
    }

    public void setChatDisabled(boolean chatDisabled) {
        this.chatDisabled = chatDisabled;
    }

    /** Shows or hides the chat input and tells the clients (IChatEmotionClient.onChatInputSwitch). */
    @Override
    public void showChatInput(boolean show) {
        chatInputShown = show;
        ICoreManagerBase.notifyClients(IChatEmotionClient.class, "onChatInputSwitch", show);
    }

    public boolean isChatInputShown() {
        return chatInputShown;
    }

    /** Reloads the chat state: the speech list, when one is set, goes to the clients (onGetSpeechList). */
    @Override
    public void refresh() {
        if (speechList != null) {
            ICoreManagerBase.notifyClients(IChatEmotionClient.class, "onGetSpeechList", new ArrayList<>(speechList));
        }
    }

    /** The hot-word lists the next refresh() delivers; null delivers nothing. */
    public void setSpeechList(List<SpeechListInfo> speechList) {
        this.speechList = speechList;
    }
}
