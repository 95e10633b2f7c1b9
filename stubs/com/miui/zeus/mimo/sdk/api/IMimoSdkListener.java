// Stand-in for a listener of Xiaomi's ad SDK, which can't be had here.
package com.miui.zeus.mimo.sdk.api;

public interface IMimoSdkListener {
    void onSdkInitSuccess();

    void onSdkInitFailed();
}
