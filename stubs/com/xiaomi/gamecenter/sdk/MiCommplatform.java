// Stand-in for Xiaomi's game centre SDK (sign-in, billing, exit panel), which can't be had here.
// Sign-in is a local account; billing always answers unpaid; the exit panel answers that the player confirmed.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    public static final int PAY_FAILED = -18003;
    public static final int EXIT_CONFIRMED = 10001;

    protected static MiCommplatform instance = new MiCommplatform();

    protected MiAccountInfo accountInfo;
    protected MiBuyInfo buyInfo;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        listener.finishInitProcess(new ArrayList<>(), 0);
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void onMainActivityDestory() {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        accountInfo = new MiAccountInfo("local", "Local Player", UUID.randomUUID().toString());
        listener.finishLoginProcess(0, accountInfo);
    }

    public MiAccountInfo getMiAccountInfo() {
        return accountInfo;
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        this.buyInfo = buyInfo;
        listener.finishPayProcess(PAY_FAILED);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT_CONFIRMED);
    }
}
