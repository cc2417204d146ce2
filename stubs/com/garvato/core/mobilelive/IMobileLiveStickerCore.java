/**
 * Stand-in for the host app's face-sticker core key; the registered core is also an
 * IMobileLiveStickerCoreEXT.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.IBaseCore;

public interface IMobileLiveStickerCore extends IBaseCore {
}
