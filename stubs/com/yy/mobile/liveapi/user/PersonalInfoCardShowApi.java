/** Stand-in for the host app's user card api: records the users whose card it was asked to show. */
package com.yy.mobile.liveapi.user;

import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoCardShowApi {
    private final List<Long> shownUids = new ArrayList<>();

    public void showPersonalInfoCard(long uid, FragmentManager fragmentManager) {
        shownUids.add(uid);
    }

    public List<Long> getShownUids() {
        return new ArrayList<>(shownUids);
    }
}
