// Stand-in for the iFlytek speech SDK (a cloud service, not served).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
