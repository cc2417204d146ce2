/**
 * Stand-in for the host app's face-sticker core: the sticker tabs the host's part sets (none by
 * default) and the sticker on the face now. applySticker puts it on; the
 * IMobileLiveStickerClient.cancelFaceSticker notification (it is an added client) takes it off.
 */
package com.garvato.core.sticker;

import com.garvato.core.CoreEvent;
import com.garvato.core.mobilelive.IMobileLiveStickerClient;

import java.util.ArrayList;
import java.util.List;

public class MobileLiveStickerCoreStandIn implements IMobileLiveStickerCoreEXT {

    /** e.g. "applySticker(StickerInfo{id=7, name=hihop})", "cancelFaceSticker()". */
    public final List<String> calls = new ArrayList<>();

    private List<StickerTab> stickerTabs = new ArrayList<>();
    private StickerInfo appliedSticker;

    @Override
    public List<StickerTab> getStickerTabs() {
        return stickerTabs;
    }

    public void setStickerTabs(List<StickerTab> tabs) {
        stickerTabs = tabs;
    }

    @Override
    public void applySticker(StickerInfo sticker, Object listener, Object extra1, Object extra2) {
        calls.add("applySticker(" + sticker + ")");
        appliedSticker = sticker;
    }

    @CoreEvent(coreClientClass = IMobileLiveStickerClient.class)
    public void cancelFaceSticker() {
        calls.add("cancelFaceSticker()");
        appliedSticker = null;
    }

    /**
     * Null when no sticker is on.
     */
    public StickerInfo getAppliedSticker() {
        return appliedSticker;
    }
}
