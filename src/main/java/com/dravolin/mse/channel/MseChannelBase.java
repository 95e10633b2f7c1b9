/*
 * Base for one store channel. It keeps the Application and Activity that MseSDKManager hands in,
 * and subclasses supply sign-in, payment, order check, anti-addiction, ads, exit panel, capability
 * queries and the Activity lifecycle hooks. The request methods return nothing and take a
 * requestCode, which matches the requestCode in MseChannelManager's static On… relays that deliver
 * results to the game.
 */
package com.dravolin.mse.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

public abstract class MseChannelBase {
    /**
     * Set by InitInApplication from MainApplication.onCreate, before any Activity exists.
     */
    protected Application application;
    /**
     * Null until MainActivity.onCreate reaches InitInActivity through MseSDKManager, so a request
     * that needs an Activity cannot work before then.
     */
    protected Activity activity;

    /**
     * An override that adds its own setup should call super, or this field stays null.
     */
    public void InitInApplication(Application application) {
        this.application = application;
    }

    public void InitInActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Writes at debug level under the tag MseChannel.
     */
    public void ShowLog(String message) {
        Log.d("MseChannel", message);
    }

    /**
     * Protected, so only a subclass can signal that init finished. It calls the static listener
     * directly, so the game must have set one by this point.
     */
    protected void OnInitFinished() {
        MseChannelManager.OnInitFinished();
    }

    public abstract String GetChannelKeystoreHash();

    public abstract String GetChannelName();

    public abstract String GetChannelID();

    public abstract String GetChannelUserArgs();

    public abstract void LogIn(int requestCode);

    public abstract void LogOut();

    public abstract boolean IsLogIn();

    public abstract void Pay(int requestCode, String payId, String orderId, String itemId, String money);

    public abstract void ServerPay(int requestCode, String payId, String orderId, String itemId, String money, String itemName, String itemDescription, String extraArgs);

    public abstract void CheckPayOrder(int requestCode, String orderId);

    /**
     * The Has… and Is… queries give fixed answers per channel, which StartTest checks, so callers
     * can pick a path before calling the matching request.
     */
    public abstract boolean HasPayOrderCheck();

    public abstract boolean HasPayServer();

    public abstract void ShowExitPanel();

    public abstract boolean HasExitPanel();

    public abstract void ShowMoreGame();

    public abstract boolean HasMoreGame();

    public abstract void CheckAntiAddictionType(int requestCode);

    public abstract boolean IsAdsAutoLoad();

    public abstract boolean HasAdsPermissions();

    public abstract void RequestAdsPermissions(int requestCode);

    public abstract void LoadAds(int requestCode, String placement, boolean isVideoAds);

    public abstract boolean IsAdsReady(String placement, boolean isVideoAds);

    public abstract void ShowAds(int requestCode, String placement, boolean isVideoAds);

    public abstract void DisposeAds(String placement, boolean isVideoAds);

    /**
     * MainActivity calls each lifecycle hook right after the framework's own handler.
     */
    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();

    public abstract boolean IsNoGuestLogIn();

    public abstract boolean IsEveryTimeStartNeedLogInThisChannel();

    public abstract boolean IsIntegerPay();

    public abstract boolean IsNoNeedCheckKeyStoreHash();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Called from MainApplication.onTerminate before super.onTerminate.
     */
    public abstract void onTerminateApplication();
}
