/*
 * Static entry point that installs the channel at application start, then hands the activity to
 * that channel and keeps it for toasts. InitInApplication must run first, since InitInActivity
 * reads the channel back from MseChannelManager.
 */
package com.dravolin.mse;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.dravolin.mse.channel.MseChannelBase;
import com.dravolin.mse.channel.MseChannelManager;

public class MseSDKManager {
    public interface CommonCallback {
        void onResult(int code, String message);
    }

    private static Activity activity;

    public static void InitInApplication(Application application, MseChannelBase channel) {
        MseChannelManager.SetChannel(channel);
        channel.InitInApplication(application);
    }

    public static void InitInActivity(Activity activity) {
        MseSDKManager.activity = activity;
        MseChannelManager.GetChannel().InitInActivity(activity);
    }

    /**
     * Uses the activity set by InitInActivity, which is null until then, so call this only after
     * the activity has been created.
     */
    public static void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
