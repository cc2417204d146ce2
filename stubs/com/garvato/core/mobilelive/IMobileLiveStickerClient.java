/**
 * Stand-in for the host app's face-sticker client callbacks (dispatched by name to @CoreEvent
 * methods).
 */
package com.garvato.core.mobilelive;

public interface IMobileLiveStickerClient {

    void cancelFaceSticker();
}
