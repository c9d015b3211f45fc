// Stand-in for AndPermission's result callback (not served).
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
