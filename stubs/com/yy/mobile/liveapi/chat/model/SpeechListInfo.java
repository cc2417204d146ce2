/** Stand-in for the host app's hot-word list entry. */
package com.yy.mobile.liveapi.chat.model;

import java.util.List;

public class SpeechListInfo {
    public List<String> words;

    public SpeechListInfo() {
    }

    public SpeechListInfo(List<String> words) {
        this.words = words;
    }
}
