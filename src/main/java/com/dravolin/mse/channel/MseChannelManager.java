/*
 * Holds the process's one channel and the game's one listener in static fields, and passes every
 * channel result to that listener unchanged. MseSDKManager sets the channel at application start
 * and the game sets the listener. None of the relays checks for null, so the listener must be set
 * before a channel reports anything, including init finishing. Callers tell results apart by the
 * requestCode and placement or order values that come with them.
 */
package com.dravolin.mse.channel;

public class MseChannelManager {
    /**
     * Holder for the signed-in user sent with a login result; AccountPayTest expects the whole
     * graph to be null after a failed login.
     */
    public static class UserGraph {
        public String userId;
        public String nickName;
        public String token;
    }

    public interface Listener {
        void OnInitFinished();

        void OnLogInResult(int requestCode, int code, String message, UserGraph userGraph);

        void OnPayResult(int requestCode, String itemId, int code, String message);

        void OnCheckPayOrderResult(int requestCode, String orderId, int code, String message);

        void OnCheckAntiAddictionTypeResult(int requestCode, int type, String message);

        void OnLoadAdsResult(int requestCode, String placement, int code, String message);

        void OnShowAdsResult(int requestCode, String placement, int code, String message);

        void OnClickAds(String placement);
    }

    /**
     * The last SetChannel wins; GetChannel gives null before any SetChannel, and every forward in
     * MainActivity and MainApplication depends on it being set.
     */
    private static MseChannelBase channel;
    /**
     * Only one listener is held; a later SetListener replaces the earlier one with no notice to
     * it.
     */
    private static Listener listener;

    public static MseChannelBase GetChannel() {
        return channel;
    }

    public static void SetChannel(MseChannelBase channel) {
        MseChannelManager.channel = channel;
    }

    public static void SetListener(Listener listener) {
        MseChannelManager.listener = listener;
    }

    /**
     * Reached through MseChannelBase.OnInitFinished; StartTest expects exactly one such call
     * during start-up.
     */
    public static void OnInitFinished() {
        listener.OnInitFinished();
    }

    public static void OnLogInResult(int requestCode, int code, String message, UserGraph userGraph) {
        listener.OnLogInResult(requestCode, code, message, userGraph);
    }

    public static void OnPayResult(int requestCode, String itemId, int code, String message) {
        listener.OnPayResult(requestCode, itemId, code, message);
    }

    public static void OnCheckPayOrderResult(int requestCode, String orderId, int code, String message) {
        listener.OnCheckPayOrderResult(requestCode, orderId, code, message);
    }

    public static void OnCheckAntiAddictionTypeResult(int requestCode, int type, String message) {
        listener.OnCheckAntiAddictionTypeResult(requestCode, type, message);
    }

    public static void OnLoadAdsResult(int requestCode, String placement, int code, String message) {
        listener.OnLoadAdsResult(requestCode, placement, code, message);
    }

    public static void OnShowAdsResult(int requestCode, String placement, int code, String message) {
        listener.OnShowAdsResult(requestCode, placement, code, message);
    }

    public static void OnClickAds(String placement) {
        listener.OnClickAds(placement);
    }
}
