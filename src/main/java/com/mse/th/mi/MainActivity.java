/*
 * Host activity that registers itself with the SDK on creation, then forwards every lifecycle,
 * focus, activity-result, new-intent and permission-result event to the active channel after the
 * framework's own handling. Each forward calls GetChannel() without a null check. Android runs
 * Application.onCreate before any activity is created, so MainApplication has always installed the
 * channel by the time these run.
 */
package com.mse.th.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravolin.mse.MseSDKManager;
import com.dravolin.mse.channel.MseChannelManager;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate and before any other forward, so the channel already holds
        // this activity when onStart reaches it.
        MseSDKManager.InitInActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MseChannelManager.GetChannel().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MseChannelManager.GetChannel().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MseChannelManager.GetChannel().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MseChannelManager.GetChannel().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MseChannelManager.GetChannel().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MseChannelManager.GetChannel().onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MseChannelManager.GetChannel().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The channel receives every activity result, including ones it did not start, so it has
        // to ignore request codes that are not its own.
        MseChannelManager.GetChannel().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MseChannelManager.GetChannel().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded whole, whoever made the request; the channel matches
        // its own requestCode.
        MseChannelManager.GetChannel().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
