// Stand-in for Bugly's crash report: it reports to no server and only logs what it was given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static class UserStrategy {
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        Log.i("CrashReport", "development device " + isDevelopmentDevice);
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        // Installs no crash handler and uploads nothing, unlike Bugly, which catches and reports
        // crashes.
        Log.i("CrashReport", "init id=" + appId + " channel=" + strategy.getAppChannel());
    }
}
