/**
 * Stand-in for the host app's extended face-sticker core.
 */
package com.garvato.core.sticker;

import com.garvato.core.mobilelive.IMobileLiveStickerCore;

import java.util.List;

public interface IMobileLiveStickerCoreEXT extends IMobileLiveStickerCore {

    List<StickerTab> getStickerTabs();

    /**
     * listener is the host's com.yy.mobile.http.ResponseListener; the last two arguments are
     * optional (null).
     */
    void applySticker(StickerInfo sticker, Object listener, Object extra1, Object extra2);
}
