// Stand-in for Xiaomi's ad SDK, which can't be had here: init always succeeds.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    public static void setDebug(boolean debug) {
    }

    public static void setStaging(boolean staging) {
    }

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        listener.onSdkInitSuccess();
    }
}
