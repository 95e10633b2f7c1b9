/*
 * Shared start-up for the channel tests. It installs ScriptedPlatform as MiCommplatform's
 * instance, sets a recording listener built as a dynamic proxy, and then builds and runs
 * MainActivity under Robolectric, so the app's own start path initialises the channel. The order
 * matters: the platform must exist before the channel asks for it, and the listener before setup,
 * because start relays OnInitFinished and a null listener would throw there.
 */
package com.mse.th.mi;

import android.app.Activity;

import com.dravolin.mse.channel.MseChannelManager;
import com.dravolin.mse.channel.MseChannelXiaomi;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the app as the program joins it, with the game's listener recording every result as "Name [args]" (the user graph apart). */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
    protected final List<String> results = new ArrayList<>();
    /**
     * Filled from each OnLogInResult and left out of the recorded text; null after a failed login.
     */
    protected MseChannelManager.UserGraph user;
    protected ScriptedPlatform platform;
    protected ActivityController<MainActivity> controller;
    protected MseChannelXiaomi channel;

    @Before
    public void startApp() {
        // Its constructor replaces MiCommplatform's static instance, so every getInstance call
        // during start reaches this object. Each test makes a new one.
        platform = new ScriptedPlatform();
        MseChannelManager.SetListener((MseChannelManager.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MseChannelManager.Listener.class}, (proxy, method, args) -> {
                    // The user graph goes into user and is cut from args, so the recorded text
                    // keeps only the first three arguments and stays easy to compare.
                    if (method.getName().equals("OnLogInResult")) {
                        user = (MseChannelManager.UserGraph) args[3];
                        args = Arrays.copyOf(args, 3);
                    }
                    // A method with no arguments gets null args, so Arrays.toString gives "null";
                    // StartTest expects exactly that for OnInitFinished.
                    results.add(method.getName() + " " + Arrays.toString(args));
                    // Every Listener method is void, so null is the only answer needed.
                    return null;
                }));
        // setup() runs create, start, postCreate, resume and visible in turn, so the channel sees
        // the same calls as in the app.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        channel = (MseChannelXiaomi) MseChannelManager.GetChannel();
    }

    protected String last() {
        // Throws when nothing was recorded; the tests rely on start always having recorded
        // OnInitFinished.
        return results.get(results.size() - 1);
    }

    /** The game centre stand-in, answering the codes a test sets; the paid answer lies here alone. */
    protected static class ScriptedPlatform extends MiCommplatform {
        /**
         * Null means the inherited miLogin runs; otherwise the listener gets this code and account
         * at once.
         */
        Integer loginCode;
        MiAccountInfo account;
        Integer payCode;
        /**
         * Counts onMainActivityDestory calls for the destroy check in AdsTest.
         */
        int destroyed;

        ScriptedPlatform() {
            instance = this;
        }

        MiBuyInfo buyInfo() {
            return buyInfo;
        }

        @Override
        public void miLogin(Activity activity, OnLoginProcessListener listener) {
            if (loginCode == null) {
                super.miLogin(activity, listener);
            } else {
                listener.finishLoginProcess(loginCode, account);
            }
        }

        @Override
        public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
            // When payCode is set, the inherited miUniPay still stores buyInfo, but a wrapping
            // lambda swaps its answer for payCode.
            super.miUniPay(activity, buyInfo, payCode == null ? listener : code -> listener.finishPayProcess(payCode));
        }

        @Override
        public void onMainActivityDestory() {
            destroyed++;
            super.onMainActivityDestory();
        }
    }
}
