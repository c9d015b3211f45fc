// Stand-in for AndPermission's rationale (not served): shown before the system asks; it goes on or stops through
// the executor.
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
