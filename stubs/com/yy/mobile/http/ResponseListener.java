/** Stand-in for the host app's HTTP response callback. */
package com.yy.mobile.http;

public interface ResponseListener<T> {
    void onResponse(T response);
}
