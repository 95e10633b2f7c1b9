/*
 * Connects the shared channel layer to the Xiaomi game platform and the Mimo ad SDK, covering
 * login, payment, order checks, the exit dialog and rewarded video ads. Start-up runs in two
 * steps: InitInApplication starts the platform, and InitInActivity starts ads. Each SDK callback
 * sets its own flag, and OnInitFinished fires once both are set. Login stores the uid, which the
 * order check later signs into its query. Results from every flow go back as MseChannelManager
 * callbacks, never as return values. Ad workers are kept per placement name, and one shared
 * completion flag decides whether a dismissed video earns its reward.
 */
package com.dravolin.mse.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.mse.th.mi.R;
import com.dravolin.mse.MseSDKManager;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class MseChannelXiaomi extends MseChannelBase {
    /**
     * Set by the platform and ad init callbacks, which may arrive in either order; InitFinishCheck
     * needs both before reporting that start-up is finished.
     */
    private boolean initPlatformFinish = false;
    private boolean initAdFinish = false;
    /**
     * Xiaomi uid from the last successful login; CheckPayOrderInternal puts it in the uid query
     * parameter, so before any login it is null.
     */
    private String userId;
    /**
     * Used instead of the resource app id and key whenever the debug-mode resource parses as true.
     */
    private String debugAppId = "YOUR_DEBUG_APP_ID";
    private String debugAppKey = "YOUR_DEBUG_APP_KEY";
    private boolean isLogin = false;

    /**
     * Charset and algorithm shared by both HMAC helpers, so the key and text bytes are always
     * UTF-8 and the MAC is always HmacSHA1.
     */
    private static final String ENCODING = "UTF-8";
    private static final String MAC_NAME = "HmacSHA1";

    /**
     * These getters read from the application stored by the base class in InitInApplication, so
     * they can only be called after it.
     */
    @Override
    public String GetChannelKeystoreHash() {
        return application.getString(R.string.xiaomi_channel_keystore_hash);
    }

    @Override
    public String GetChannelName() {
        return application.getString(R.string.xiaomi_channel_name);
    }

    @Override
    public String GetChannelID() {
        return application.getString(R.string.xiaomi_channel_id);
    }

    @Override
    public String GetChannelUserArgs() {
        return application.getString(R.string.xiaomi_channel_user_args);
    }

    @Override
    public void InitInApplication(Application application) {
        super.InitInApplication(application);

        // Boolean.parseBoolean gives true only for "true" in any letter case; any other value,
        // blank included, means release mode. The flag is parsed again at each use rather than
        // cached.
        boolean isDebugMode = Boolean.parseBoolean(application.getResources().getString(R.string.xiaomi_debug_mode));
        MimoSdk.setDebug(isDebugMode);
        MimoSdk.setStaging(isDebugMode);

        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(isDebugMode ? debugAppId : application.getResources().getString(R.string.xiaomi_app_id));
        appInfo.setAppKey(isDebugMode ? debugAppKey : application.getResources().getString(R.string.xiaomi_app_key));
        MiCommplatform.Init(this.application, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> msgList, int retCode) {
                ShowLog("Init Success");
                // finishInitProcess sets the flag whatever retCode it gets, so a failed platform
                // init still counts as finished.
                initPlatformFinish = true;
                InitFinishCheck();
            }

            @Override
            public void onMiSplashEnd() {
            }
        });
    }

    @Override
    public void InitInActivity(Activity activity) {
        super.InitInActivity(activity);

        MiCommplatform.getInstance().onMainActivityCreate(activity);

        // Ad init is started here and not in InitInApplication because MimoSdk.init needs the
        // activity that the base class has just stored.
        InitAds();
    }

    private void InitFinishCheck() {
        if (initPlatformFinish && initAdFinish) {
            OnInitFinished();
        }
    }

    @Override
    public void LogIn(int requestCode) {
        // The request code is dropped; every outcome goes through MseChannelManager.OnLogInResult
        // with request code 0.
        LogInInternal(null);
    }

    private void LogInInternal(MseSDKManager.CommonCallback callback) {
        // Shared by LogIn and ServerPay. The optional callback gets 0 on success or the raw
        // retCode and the same message the manager receives, so ServerPay can go on to pay.
        MiCommplatform.getInstance().miLogin(activity, (retCode, mi) -> {
            switch (retCode) {
                case 0: {
                    String nikeName = mi.getNikename();
                    // When the platform gives no nickname, the uid stands in, so nickName is never
                    // empty after a successful login.
                    if (nikeName == null || nikeName.length() == 0) {
                        nikeName = mi.getUid();
                    }

                    ShowLog("game login: onResult: retCode=" + retCode + "  user="
                            + nikeName + "|" + mi.getUid());

                    MseChannelManager.UserGraph userGraph = new MseChannelManager.UserGraph();
                    userGraph.nickName = nikeName;
                    userGraph.token = mi.getSessionId();
                    userGraph.userId = mi.getUid();
                    userId = userGraph.userId;

                    isLogin = true;
                    MseChannelManager.OnLogInResult(0, 0, "", userGraph);
                    if (callback != null) {
                        callback.onResult(0, "");
                    }
                }
                break;
                // Code -12 is reported as "Cancel Login" and -102 as "Login failed"; any other
                // unlisted code gets the generic "Other Error" message.
                case -12: {
                    isLogin = false;
                    MseChannelManager.OnLogInResult(0, retCode, "Cancel Login", null);
                    if (callback != null) {
                        callback.onResult(retCode, "Cancel Login");
                    }
                }
                break;
                case -102: {
                    isLogin = false;
                    MseChannelManager.OnLogInResult(0, retCode, "Login failed", null);
                    if (callback != null) {
                        callback.onResult(retCode, "Login failed");
                    }
                }
                break;
                // For -18006 nothing is reported and isLogin is left as it was, so neither the
                // manager nor a waiting ServerPay callback gets a result.
                case -18006: {
                }
                break;
                default: {
                    isLogin = false;
                    MseChannelManager.OnLogInResult(0, retCode, "Login failed (Other Error)", null);
                    if (callback != null) {
                        callback.onResult(retCode, "Login failed (Other Error)");
                    }
                }
                break;
            }
        });
    }

    @Override
    public void LogOut() {
    }

    @Override
    public boolean IsLogIn() {
        // Only reflects the last login callback; LogOut never clears it.
        return isLogin;
    }

    @Override
    public void Pay(int requestCode, String payId, String orderId, String itemId, String money) {
    }

    @Override
    public void ServerPay(int requestCode, String payId, String orderId, String itemId, String money, String itemName, String itemDescription, String extraArgs) {
        // With account info already present, payment starts at once; if not, a login runs first
        // and payment follows only when it returns code 0.
        if (MiCommplatform.getInstance().getMiAccountInfo() != null) {
            PayInternal(requestCode, payId, orderId, itemId, money, itemName, itemDescription, extraArgs);
        } else {
            LogInInternal(new MseSDKManager.CommonCallback() {
                @Override
                public void onResult(int code, String message) {
                    if (code == 0) {
                        PayInternal(requestCode, payId, orderId, itemId, money, itemName, itemDescription, extraArgs);
                    } else {
                        // A failed or cancelled login ends the pay request with code -1 and a
                        // toast asking the user to log in before paying.
                        MseSDKManager.showToast("抱歉，请先登录，再支付");
                        MseChannelManager.OnPayResult(requestCode, itemId, -1, "未登录");
                    }
                }
            });
        }
    }

    /**
     * ServerPay passes its payId as cpOrderId here, and the caller's orderId is what a successful
     * result carries back.
     */
    public void PayInternal(int requestCode, String cpOrderId, String orderId, String itemId, String money, String itemName, String itemDescription, String extraArgs) {
        ShowLog("请求支付");

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(cpOrderId);
        miBuyInfo.setCpUserInfo(itemName);

        boolean isDebugMode = Boolean.parseBoolean(application.getResources().getString(R.string.xiaomi_debug_mode));
        // In debug mode a fixed product code with count 1 is bought, and the amount is ignored.
        if (isDebugMode) {
            miBuyInfo.setProductCode("com.demo_1");
            miBuyInfo.setCount(1);
        } else {
            // Money is parsed as a float and cut to an int: "12.9" pays 12, and "0.5" becomes 0,
            // which is replaced by 6. A string that does not parse throws NumberFormatException
            // out of this method.
            int _money = (int) Float.parseFloat(money);
            miBuyInfo.setAmount(_money == 0 ? 6 : _money);
        }

        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, code -> {
            // Code 0 reports success with the order id; -18004 and -18003 report their own
            // messages with the raw code, and other codes get the generic failure message.
            switch (code) {
                case 0: {
                    ShowLog("支付成功");
                    MseChannelManager.OnPayResult(requestCode, itemId, code, orderId);
                }
                break;
                case -18004: {
                    ShowLog("取消购买");
                    MseChannelManager.OnPayResult(requestCode, itemId, code, "取消购买");
                }
                break;

                case -18003: {
                    ShowLog("购买失败");
                    MseChannelManager.OnPayResult(requestCode, itemId, code, "购买失败");
                }
                break;
                // As in login, -18006 sends no result, so the caller's request gets no answer.
                case -18006: {
                }
                break;
                default:
                    ShowLog("购买失败 by 未知原因");
                    MseChannelManager.OnPayResult(requestCode, itemId, code, "购买失败 by 未知原因");
                    break;

            }
        });
    }

    @Override
    public void CheckPayOrder(int requestCode, final String orderId) {
        CheckPayOrderInternal(orderId, new MseSDKManager.CommonCallback() {
            @Override
            public void onResult(int code, String message) {
                MseChannelManager.OnCheckPayOrderResult(requestCode, orderId, code, message);
            }
        });
    }

    /**
     * Runs on the calling thread and blocks until the HTTP reply is read; the callback fires
     * before the method returns. Results are 0 for TRADE_SUCCESS, 1 for not yet paid, and 2 for
     * any other status or any exception.
     */
    public void CheckPayOrderInternal(final String orderId, MseSDKManager.CommonCallback callback) {
        try {
            boolean isDebugMode = Boolean.parseBoolean(application.getResources().getString(R.string.xiaomi_debug_mode));

            // The parameters go in as they are, unencoded and in this fixed order, and the
            // signature is computed over exactly this string. Reordering or encoding them here
            // without doing the same to the signed text would break the match.
            String data = "appId=" + (isDebugMode ? debugAppId : activity.getResources().getString(R.string.xiaomi_app_id)) + "&cpOrderId=" + orderId + "&uid=" + userId;

            // The app secret is the HMAC key; the 40-character hex digest is added as the
            // signature parameter.
            String signature = HmacSHA1Encrypt(data, application.getResources().getString(R.string.xiaomi_app_secret));

            // The system property xiaomi.queryOrder.url, when set, replaces the default endpoint.
            URL url = new URL(System.getProperty("xiaomi.queryOrder.url", "https://mis.migc.xiaomi.com/api/biz/service/queryOrder.do") + "?"
                    + data + "&signature=" + signature);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            // Each line gets a newline added; JSONObject ignores that whitespace when it parses.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            StringBuilder strBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                strBuilder.append(line + "\n");
            }

            connection.disconnect();
            System.out.println(strBuilder.toString());

            JSONObject result = new JSONObject(strBuilder.toString());
            // getString throws if orderStatus is absent, which sends the flow to the catch block
            // and result code 2.
            String orderStatus = result.getString("orderStatus");
            switch (orderStatus) {
                case "TRADE_SUCCESS": {
                    ShowLog("checkPay: Pay successfully, " + orderStatus);
                    if (callback != null) {
                        callback.onResult(0, "");
                    }
                }
                break;
                // REPEAT_PURCHASE shares the "not yet paid" result 1 with WAIT_BUYER_PAY, and the
                // log names WAIT_BUYER_PAY for both.
                case "REPEAT_PURCHASE":
                case "WAIT_BUYER_PAY": {
                    ShowLog("checkPay: Pay fail, " + "WAIT_BUYER_PAY");
                    if (callback != null) {
                        callback.onResult(1, "还未支付");
                    }
                }
                break;
                default: {
                    ShowLog("checkPay: Pay fail, " + orderStatus);
                    if (callback != null) {
                        callback.onResult(2, orderStatus);
                    }
                }
            }
        } catch (Exception e) {
            // Network, parsing and signing errors all end here as code 2 with an empty message.
            if (callback != null) {
                callback.onResult(2, "");
            }
            e.printStackTrace();
        }
    }


    /**
     * Encodes the key and text as UTF-8, runs one HmacSHA1 pass and returns lowercase hex. The
     * throws clause covers charset lookup and Mac errors.
     */
    public static String HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
        byte[] data = encryptKey.getBytes(ENCODING);
        SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
        Mac mac = Mac.getInstance(MAC_NAME);
        mac.init(secretKey);
        byte[] text = encryptText.getBytes(ENCODING);
        return bytesToHexString(mac.doFinal(text)).toString();
    }


    /**
     * Same as HmacSHA1Encrypt, but the text is given as raw bytes, so no charset conversion is
     * applied to it.
     */
    public static String hmacSHA1Encrypt(byte[] encryptText, String encryptKey) throws Exception {
        byte[] data = encryptKey.getBytes(ENCODING);
        SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
        Mac mac = Mac.getInstance(MAC_NAME);
        mac.init(secretKey);
        return bytesToHexString(mac.doFinal(encryptText)).toString();
    }

    /**
     * Each byte becomes two lowercase hex digits, and a negative byte is shown as unsigned: {0x0a,
     * -1} gives "0aff". A null array gives null, not an empty builder.
     */
    public static StringBuilder bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder str = new StringBuilder();

        for (byte b : bytes) {
            str.append(String.format("%02x", b));
        }
        return str;
    }

    @Override
    public boolean HasPayOrderCheck() {
        return true;
    }

    @Override
    public boolean HasPayServer() {
        return true;
    }

    @Override
    public void ShowExitPanel() {
        // On retCode 10001 the process is killed at once; any other code leaves the game running.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int retCode) {
                if (retCode == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    @Override
    public boolean HasExitPanel() {
        return true;
    }

    @Override
    public void ShowMoreGame() {
    }

    @Override
    public boolean HasMoreGame() {
        return false;
    }

    @Override
    public void CheckAntiAddictionType(int requestCode) {
        // Always reports type 2 with no platform call.
        MseChannelManager.OnCheckAntiAddictionTypeResult(requestCode, 2, "");
    }

    /**
     * Both success and failure set initAdFinish, so a failed ad SDK never holds back
     * OnInitFinished.
     */
    private void InitAds() {
        MimoSdk.init(activity, application.getResources().getString(R.string.xiaomi_app_id), "fake_app_key", "fake_app_token", new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
                ShowLog("InitAds Success");
                initAdFinish = true;
                InitFinishCheck();
            }

            @Override
            public void onSdkInitFailed() {
                ShowLog("InitAds Failed");
                initAdFinish = true;
                InitFinishCheck();
            }
        });
    }

    @Override
    public boolean IsAdsAutoLoad() {
        return false;
    }

    @Override
    public boolean HasAdsPermissions() {
        return false;
    }

    @Override
    public void RequestAdsPermissions(int requestCode) {
    }

    /**
     * Replaces the placement name as the ad position id when debug mode is on.
     */
    private static final String PORTRAIT_POS_ID = "YOUR_REWARD_VIDEO_POS_ID";
    /**
     * One reward video worker per placement name; LoadAds replaces entries, DisposeAds and
     * onDestroy remove and recycle them.
     */
    private HashMap<String, IRewardVideoAdWorker> adsUnits = new HashMap<>();
    /**
     * The worker from the latest LoadAds call. The listeners log this field's state, so with
     * several placements loaded their logs show the latest worker, not their own.
     */
    private IRewardVideoAdWorker rewardAdLoader;

    @Override
    public void LoadAds(int requestCode, final String placement, boolean isVideoAds) {
        try {
            IRewardVideoAdWorker rewardAdLoader = adsUnits.get(placement);
            if (rewardAdLoader != null) {
                rewardAdLoader.recycle();
                rewardAdLoader = null;
            }

            if (rewardAdLoader == null) {
                boolean isDebugMode = Boolean.parseBoolean(application.getResources().getString(R.string.xiaomi_debug_mode));
                // Debug builds use one fixed position id for every placement, yet the worker is
                // still stored under the placement name.
                rewardAdLoader = AdWorkerFactory.getRewardVideoAdWorker(activity, isDebugMode ? PORTRAIT_POS_ID : placement, AdType.AD_REWARDED_VIDEO);
                adsUnits.put(placement, rewardAdLoader);
            }

            this.rewardAdLoader = rewardAdLoader;

            rewardAdLoader.setListener(new MimoRewardVideoListener() {
                @Override
                public void onAdPresent() {
                    ShowLog("onAdPresent isReady = " + MseChannelXiaomi.this.rewardAdLoader.isReady());
                }

                @Override
                public void onAdClick() {
                    MseChannelManager.OnClickAds(placement);
                    ShowLog("onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    // Result 0 means the video played to the end before dismissal, and 1 means it
                    // was closed early. The flag is then reset for the next show.
                    MseChannelManager.OnShowAdsResult(0, placement, isPlayComplete ? 0 : 1, "");
                    isPlayComplete = false;
                    ShowLog("onAdDismissed");
                }

                @Override
                public void onAdFailed(String s) {
                    // Reported as a load failure even when it happens during playback.
                    MseChannelManager.OnLoadAdsResult(0, placement, 1, "视频广告加载失败");
                    ShowLog("onAdFailed isReady = " + MseChannelXiaomi.this.rewardAdLoader.isReady());
                }

                @Override
                public void onAdLoaded(int i) {
                    MseChannelManager.OnLoadAdsResult(0, placement, 0, "");
                    ShowLog("onAdLoaded isReady = " + MseChannelXiaomi.this.rewardAdLoader.isReady());
                }

                @Override
                public void onStimulateSuccess() {
                    ShowLog("onStimulateSuccess");
                }

                @Override
                public void onVideoStart() {
                    isPlayComplete = false;
                    ShowLog("onVideoStart status = " + MseChannelXiaomi.this.rewardAdLoader.getVideoStatus());
                }

                @Override
                public void onVideoPause() {
                    ShowLog("onVideoPause status = " + MseChannelXiaomi.this.rewardAdLoader.getVideoStatus());
                }

                @Override
                public void onVideoComplete() {
                    isPlayComplete = true;
                    ShowLog("onVideoComplete status = " + MseChannelXiaomi.this.rewardAdLoader.getVideoStatus());
                }
            });

            // A newly built worker is normally not ready, so this almost always starts a load; its
            // result comes later through onAdLoaded or onAdFailed.
            if (!rewardAdLoader.isReady()) {
                rewardAdLoader.load();
            }
        } catch (Exception e) {
            // Any exception while building or setting up the worker is reported as a load failure
            // for the placement.
            e.printStackTrace();
            MseChannelManager.OnLoadAdsResult(0, placement, 1, "视频广告加载失败");
        }
    }

    @Override
    public boolean IsAdsReady(String placement, boolean isVideoAds) {
        IRewardVideoAdWorker rewardAdLoader = adsUnits.get(placement);
        if (rewardAdLoader == null) {
            return false;
        }

        return rewardAdLoader.isReady();
    }

    @Override
    public void ShowAds(int requestCode, String placement, boolean isVideoAds) {
        IRewardVideoAdWorker rewardAdLoader = adsUnits.get(placement);
        if (rewardAdLoader != null) {
            try {
                rewardAdLoader.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void DisposeAds(String placement, boolean isVideoAds) {
        IRewardVideoAdWorker rewardAdLoader = adsUnits.remove(placement);
        if (rewardAdLoader != null) {
            try {
                rewardAdLoader.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        for (IRewardVideoAdWorker videoAdWorker : adsUnits.values()) {
            try {
                videoAdWorker.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adsUnits.clear();

        MiCommplatform.getInstance().onMainActivityDestory();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean IsNoGuestLogIn() {
        return true;
    }

    @Override
    public boolean IsEveryTimeStartNeedLogInThisChannel() {
        return true;
    }

    /**
     * True to match PayInternal, which cuts the amount down to a whole number.
     */
    @Override
    public boolean IsIntegerPay() {
        return true;
    }

    @Override
    public boolean IsNoNeedCheckKeyStoreHash() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onTerminateApplication() {
        
    }

    /**
     * Shared by all placements: set at video completion, cleared at video start and after each
     * dismissal, and read by onAdDismissed to choose the reward result.
     */
    boolean isPlayComplete = false;
}
