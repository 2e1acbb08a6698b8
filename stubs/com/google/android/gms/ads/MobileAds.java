// Stand-in for the ad service (com.google.android.gms.ads), not the real library: no network, no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here; the library's initialize starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
