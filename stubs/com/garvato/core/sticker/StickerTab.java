/**
 * Stand-in for the host app's face-sticker tab.
 */
package com.garvato.core.sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerTab {

    public List<StickerInfo> stickers = new ArrayList<>();
}
