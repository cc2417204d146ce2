/** Stand-in for the host app's share result callback. */
package com.yy.mobile.share;

import java.util.HashMap;

public interface BasePlatformActionListener {
    void onError(BasePlatform platform, int action, Throwable error);

    void onComplete(BasePlatform platform, int action, HashMap<String, Object> result);

    void onCancel(BasePlatform platform, int action);
}
