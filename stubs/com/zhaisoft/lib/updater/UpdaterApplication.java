// Stand-in for the version updater library's Application base (not served): a plain Application.
package com.zhaisoft.lib.updater;

import android.app.Application;

public class UpdaterApplication extends Application {
}
