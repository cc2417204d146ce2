/** Stand-in for the host app's chat core interface. */
package com.yy.mobile.liveapi.chat.core;

public interface ChatCore {
    boolean isChatDisabled();

    void showChatInput(boolean show);

    void refresh();
}
