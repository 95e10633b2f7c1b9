/*
 * Checks the Xiaomi channel's rewarded-video ads: load, readiness, show, click, dispose, and
 * cleanup when the activity is destroyed. The helpers reach by reflection into the channel's
 * private adsUnits map for a placement's worker, then into that worker's listener, so tests can
 * fire ad events by hand. Renaming either field breaks every helper.
 */
package com.mse.th.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravolin.mse.channel.MseChannelXiaomi;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

public class AdsTest extends ChannelTestBase {
    /**
     * Reads a private field declared on the given class; the class is passed because
     * getDeclaredField does not see inherited fields.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private IRewardVideoAdWorker worker(String placement) throws Exception {
        // Unchecked cast that relies on adsUnits keying workers by placement; the result is null
        // when nothing was loaded for it or after dispose.
        return ((Map<?, IRewardVideoAdWorker>) field(channel, MseChannelXiaomi.class, "adsUnits")).get(placement);
    }

    private MimoRewardVideoListener listener(String placement) throws Exception {
        IRewardVideoAdWorker worker = worker(placement);
        // Uses the worker's runtime class, because the listener field sits on the concrete worker,
        // not on the interface.
        return (MimoRewardVideoListener) field(worker, worker.getClass(), "listener");
    }

    @Test
    public void loadMakesThePlacementReadyAgainAndAgain() {
        channel.LoadAds(1, "p1", true);
        // A second load of the same placement must succeed again and keep it ready.
        channel.LoadAds(1, "p1", true);
        assertEquals("OnLoadAdsResult [0, p1, 0, ]", last());
        assertTrue(channel.IsAdsReady("p1", true));
        // A placement that was never loaded must answer not ready rather than fail.
        assertFalse(channel.IsAdsReady("never", true));
    }

    @Test
    public void showPlaysTheVideoToTheEnd() {
        channel.LoadAds(1, "p1", true);
        // The worker plays a shown video straight to the end, so the result is expected at once
        // with code 0, and the placement needs a new load to be ready.
        channel.ShowAds(1, "p1", true);
        assertEquals("OnShowAdsResult [0, p1, 0, ]", last());
        assertFalse(channel.IsAdsReady("p1", true));
    }

    @Test
    public void clickReachesTheGame() throws Exception {
        channel.LoadAds(1, "p1", true);
        channel.ShowAds(1, "p1", true);
        // A click fired through the worker's listener must reach the game with its placement.
        listener("p1").onAdClick();
        assertEquals("OnClickAds [p1]", last());
    }

    @Test
    public void disposeDropsTheWorkerAndLoadMakesANewOne() throws Exception {
        channel.LoadAds(1, "p1", true);
        // Dispose must drop the worker from the map, so the next load builds a fresh one. The
        // shown worker throws IllegalStateException when loaded after recycle.
        channel.DisposeAds("p1", true);
        assertNull(worker("p1"));
        channel.LoadAds(1, "p1", true);
        assertTrue(channel.IsAdsReady("p1", true));
    }

    @Test
    public void destroyRecyclesEveryAdAndTellsTheGameCentre() throws Exception {
        channel.LoadAds(1, "p1", true);
        channel.LoadAds(1, "p2", true);
        IRewardVideoAdWorker first = worker("p1");
        IRewardVideoAdWorker second = worker("p2");
        // Takes the activity through pause, stop and destroy; onDestroy is expected to recycle
        // every worker and call onMainActivityDestory once.
        controller.pause().stop().destroy();
        assertFalse(first.isReady() || second.isReady() || channel.IsAdsReady("p1", true));
        assertEquals(1, platform.destroyed);
    }

    @Test
    public void failedLoadEarlyDismissUnknownShowAndPlacementsApart() throws Exception {
        // An empty placement fails to load, which is expected to report code 1 with a load-failure
        // message and leave it not ready.
        channel.LoadAds(1, "", true);
        assertEquals("OnLoadAdsResult [0, , 1, 视频广告加载失败]", last());
        assertFalse(channel.IsAdsReady("", true));
        channel.LoadAds(1, "p1", true);
        channel.LoadAds(1, "p2", true);
        // Showing p1 must leave p2 untouched, since each placement has its own worker.
        channel.ShowAds(1, "p1", true);
        assertTrue(channel.IsAdsReady("p2", true));
        int count = results.size();
        // A placement with no worker must record nothing at all.
        channel.ShowAds(1, "unknown", true);
        assertEquals(count, results.size());
        // Dismissed after the video starts but before it completes, which is expected to report 1
        // instead of 0.
        listener("p2").onVideoStart();
        listener("p2").onAdDismissed();
        assertEquals("OnShowAdsResult [0, p2, 1, ]", last());
    }
}
