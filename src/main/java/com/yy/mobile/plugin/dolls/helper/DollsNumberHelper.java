/*
 * Static helpers for the doll screens: a login check that sends logged-out users to the login
 * flow, and two digit-to-drawable maps that set a white or orange number image as an ImageView
 * background. Each map handles a single digit per call, so showing a multi-digit number takes one
 * ImageView per digit.
 */
package com.yy.mobile.plugin.dolls.helper;

import android.content.Context;
import android.widget.ImageView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

/**
 * Abstract with only static members, so it is used without an instance.
 */
public abstract class DollsNumberHelper {
    private static int cachedDigit = -1;

    /**
     * Returns the login state as read; when logged out it also opens the login flow tagged with
     * "Crane" and still returns false, so the caller can stop its action.
     */
    public static boolean ensureLoggedIn(Context context) {
        boolean loggedIn = LoginUtil.isLogined();
        if (!loggedIn) {
            NavigationUtilApi loginApi = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
            // Navigation starts without waiting for the login result; this call returns
            // immediately.
            loginApi.toLoginFrom(context, "Crane");
        }
        return loggedIn;
    }

    /**
     * Only 0 to 9 map to a drawable; any other value leaves the background as it was. Example: 12
     * changes nothing, while 1 and 2 in two calls show both digits.
     */
    public static void setWhiteNumberImage(ImageView imageView, int digit) {
        switch (digit) {
            case 0:
                imageView.setBackgroundResource(R.drawable.dolls_number_0_white);
                break;
            case 1:
                imageView.setBackgroundResource(R.drawable.dolls_number_1_white);
                break;
            case 2:
                imageView.setBackgroundResource(R.drawable.dolls_number_2_white);
                break;
            case 3:
                imageView.setBackgroundResource(R.drawable.dolls_number_3_white);
                break;
            case 4:
                imageView.setBackgroundResource(R.drawable.dolls_number_4_white);
                break;
            case 5:
                imageView.setBackgroundResource(R.drawable.dolls_number_5_white);
                break;
            case 6:
                imageView.setBackgroundResource(R.drawable.dolls_number_6_white);
                break;
            case 7:
                imageView.setBackgroundResource(R.drawable.dolls_number_7_white);
                break;
            case 8:
                imageView.setBackgroundResource(R.drawable.dolls_number_8_white);
                break;
            case 9:
                imageView.setBackgroundResource(R.drawable.dolls_number_9_white);
                break;

            // Out-of-range digits fall through silently, with no error and no reset of the image.
            default:
                break;
        }
    }

    /**
     * Same mapping and out-of-range behaviour as the white set, with orange drawables.
     */
    public static void setOrangeNumberImage(ImageView imageView, int digit) {
        switch (digit) {
            case 0:
                imageView.setBackgroundResource(R.drawable.dolls_number_0_orange);
                break;
            case 1:
                imageView.setBackgroundResource(R.drawable.dolls_number_1_orange);
                break;
            case 2:
                imageView.setBackgroundResource(R.drawable.dolls_number_2_orange);
                break;
            case 3:
                imageView.setBackgroundResource(R.drawable.dolls_number_3_orange);
                break;
            case 4:
                imageView.setBackgroundResource(R.drawable.dolls_number_4_orange);
                break;
            case 5:
                imageView.setBackgroundResource(R.drawable.dolls_number_5_orange);
                break;
            case 6:
                imageView.setBackgroundResource(R.drawable.dolls_number_6_orange);
                break;
            case 7:
                imageView.setBackgroundResource(R.drawable.dolls_number_7_orange);
                break;
            case 8:
                imageView.setBackgroundResource(R.drawable.dolls_number_8_orange);
                break;
            case 9:
                imageView.setBackgroundResource(R.drawable.dolls_number_9_orange);
                break;

            default:
                break;
        }
    }

}
