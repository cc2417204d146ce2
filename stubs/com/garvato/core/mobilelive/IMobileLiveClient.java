/**
 * Stand-in for the host app's mobile live client callbacks (dispatched by name to @CoreEvent
 * methods).
 */
package com.garvato.core.mobilelive;

public interface IMobileLiveClient {

    void onAnchorStopLiveBroad(int thumbUp, long recordNum, long viewNum, long duration, long shenquNum, long visiNum,
                               String vedioURL, String vedioURIBackup, String thumbImage, String liveTopic);
}
