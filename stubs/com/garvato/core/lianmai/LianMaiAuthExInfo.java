/**
 * Stand-in for the host app's mic-link authorization answer; the host's part fills the fields.
 */
package com.garvato.core.lianmai;

public class LianMaiAuthExInfo {

    public long uid;
    public long anchorUid;
    public long tcid;
    public long scid;
    /** 0 when the check itself succeeded. */
    public int result;
    public boolean checkAnchorAuthResult;
    public boolean checkViewerAuthResult;
}
