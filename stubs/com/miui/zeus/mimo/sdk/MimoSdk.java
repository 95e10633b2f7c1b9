// Stand-in for Xiaomi's ad SDK, which can't be had here: init always succeeds.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    private static boolean debug;
    private static boolean staging;

    public static void setDebug(boolean debug) {
        MimoSdk.debug = debug;
    }

    public static void setStaging(boolean staging) {
        MimoSdk.staging = staging;
    }

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        listener.onSdkInitSuccess();
    }
}
