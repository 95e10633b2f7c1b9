// Stand-in for the app entry of Xiaomi's game centre SDK, which can't be had here.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    public void setAppId(String appId) {
    }

    public void setAppKey(String appKey) {
    }
}
