package com.quicksdk;

/**
 * Stand-in for the channel SDK's generic callback of Extend.callFunctionWithParamsCallBack.
 */
public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
