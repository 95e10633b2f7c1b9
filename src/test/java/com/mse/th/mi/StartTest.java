/*
 * Checks what the channel reports once MainActivity is set up: a single init-finished signal,
 * channel info equal to the app's string resources, and fixed capability flags.
 */
package com.mse.th.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class StartTest extends ChannelTestBase {
    @Test
    public void startFinishesInitForTheGame() {
        // Exactly one entry, so init must finish once and nothing else may be reported during
        // start. "null" is how the no-argument call is recorded.
        assertEquals(List.of("OnInitFinished null"), results);
    }

    @Test
    public void channelInfoAnswersTheStrings() {
        MainActivity context = controller.get();
        // Each value must match the resource read through the activity, so changing a resource
        // cannot break this check.
        assertEquals(context.getString(R.string.xiaomi_channel_name), channel.GetChannelName());
        assertEquals(context.getString(R.string.xiaomi_channel_id), channel.GetChannelID());
        assertEquals(context.getString(R.string.xiaomi_channel_user_args), channel.GetChannelUserArgs());
        assertEquals(context.getString(R.string.xiaomi_channel_keystore_hash), channel.GetChannelKeystoreHash());
    }

    @Test
    public void capabilitiesAnswerAsTheChannelSetsThem() {
        assertTrue(channel.HasPayOrderCheck() && channel.HasPayServer() && channel.HasExitPanel());
        assertTrue(channel.IsNoGuestLogIn() && channel.IsEveryTimeStartNeedLogInThisChannel() && channel.IsIntegerPay());
        assertFalse(channel.HasMoreGame() || channel.IsAdsAutoLoad() || channel.HasAdsPermissions() || channel.IsNoNeedCheckKeyStoreHash());
    }
}
