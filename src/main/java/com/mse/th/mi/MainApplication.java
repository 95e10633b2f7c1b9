/*
 * Installs the Xiaomi channel when the process starts and lets it clean up on termination.
 */
package com.mse.th.mi;

import android.app.Application;

import com.dravolin.mse.MseSDKManager;
import com.dravolin.mse.channel.MseChannelManager;
import com.dravolin.mse.channel.MseChannelXiaomi;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MseSDKManager.InitInApplication(this, new MseChannelXiaomi());
    }

    @Override
    public void onTerminate() {
        // Runs before super.onTerminate, so the channel cleans up while the application is still
        // whole.
        MseChannelManager.GetChannel().onTerminateApplication();
        super.onTerminate();
    }
}
