/*
 * Callback contract for ad events: plain event, numeric code, or failure.
 */
package com.ads;

public interface AdEventListener {
    void onAdEvent();
    void onAdEventCode(int code);
    void onAdFailure(Error e);
}
