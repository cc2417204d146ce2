/** Stand-in for the host app's share platform handle passed to share callbacks. */
package com.yy.mobile.share;

public class BasePlatform {
}
