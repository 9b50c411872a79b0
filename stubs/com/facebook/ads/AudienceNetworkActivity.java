package com.facebook.ads;

import android.app.Activity;

/**
 * Stand-in for Facebook Audience Network's ad activity (the SDK is not served): a plain Activity.
 */
public class AudienceNetworkActivity extends Activity {
}
