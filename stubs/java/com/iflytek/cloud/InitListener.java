package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's init callback.
 */
public interface InitListener {
    void onInit(int code);
}
