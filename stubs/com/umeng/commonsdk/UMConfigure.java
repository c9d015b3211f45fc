// Stand-in for the Umeng analytics SDK's set-up call: it sends nothing and only logs what it was given.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // The push secret is ignored entirely here.
        Log.i("UMConfigure", "init key=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
