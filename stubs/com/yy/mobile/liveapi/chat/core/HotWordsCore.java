/** Stand-in for the host app's hot-words sender: records the words it was asked to send. */
package com.yy.mobile.liveapi.chat.core;

import java.util.ArrayList;
import java.util.List;

public class HotWordsCore {
    private final List<String> sentWords = new ArrayList<>();

    public void sendWord(String word) {
        sentWords.add(word);
    }

    public List<String> getSentWords() {
        return new ArrayList<>(sentWords);
    }
}
