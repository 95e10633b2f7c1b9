// Stand-in for a listener of Xiaomi's ad SDK, which can't be had here.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdLoaded(int count);

    void onStimulateSuccess();

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
