// Stand-in for Xiaomi's ad service, which can't be had here: a rewarded video loads at once
// for any position id but an empty one, and plays through to the end as soon as it is shown;
// a recycled worker is released and refuses to load.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static final int VIDEO_IDLE = 0;
    public static final int VIDEO_PLAYING = 1;
    public static final int VIDEO_COMPLETE = 2;

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String positionId, AdType adType) {
        return new RewardVideoAdWorker(positionId);
    }

    private static class RewardVideoAdWorker implements IRewardVideoAdWorker {
        private final String positionId;
        private MimoRewardVideoListener listener;
        private boolean ready;
        private boolean recycled;
        private int videoStatus = VIDEO_IDLE;

        RewardVideoAdWorker(String positionId) {
            this.positionId = positionId;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void load() {
            if (recycled) {
                throw new IllegalStateException("recycled");
            }
            if (positionId == null || positionId.isEmpty()) {
                listener.onAdFailed("empty position id");
                return;
            }
            ready = true;
            videoStatus = VIDEO_IDLE;
            listener.onAdLoaded(1);
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show() {
            if (!ready) {
                return;
            }
            ready = false;
            listener.onAdPresent();
            videoStatus = VIDEO_PLAYING;
            listener.onVideoStart();
            videoStatus = VIDEO_COMPLETE;
            listener.onVideoComplete();
            listener.onAdDismissed();
        }

        @Override
        public void recycle() {
            recycled = true;
            ready = false;
            videoStatus = VIDEO_IDLE;
        }

        @Override
        public int getVideoStatus() {
            return videoStatus;
        }
    }
}
