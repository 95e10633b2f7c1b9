/*
 * Checks the Xiaomi channel's sign-in, purchase, order check, signing, exit and anti-addiction
 * paths against the ScriptedPlatform that ChannelTestBase installs. Each test drives a channel
 * method, then reads the latest recorded listener call with last() or what the platform kept.
 * Setting loginCode or payCode scripts the platform's reply. Leaving them null lets
 * MiCommplatform's own answer through.
 */
package com.mse.th.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.dravolin.mse.channel.MseChannelXiaomi;
import com.xiaomi.gamecenter.sdk.QueryOrderServer;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class AccountPayTest extends ChannelTestBase {
    @Test
    public void logInAnswersTheSignedInUser() {
        // With loginCode null, the shown miLogin signs in uid local as Local Player with a random
        // session id, so the token can only be compared with the platform's own account.
        channel.LogIn(5);
        assertEquals("OnLogInResult [0, 0, ]", last());
        assertEquals("Local Player", user.nickName);
        assertEquals("local", user.userId);
        assertEquals(platform.getMiAccountInfo().getSessionId(), user.token);
        assertTrue(channel.IsLogIn());
    }

    @Test
    public void logInNamesByUidWithoutNicknameAndFailuresGiveNoUser() {
        // An account whose nickname is empty; the channel is expected to fall back to the uid as
        // the name.
        platform.loginCode = 0;
        platform.account = new MiAccountInfo("u9", "", "s9");
        channel.LogIn(0);
        assertEquals("u9", user.nickName);
        String[] messages = {"Cancel Login", "Login failed", "Login failed (Other Error)"};
        // Each failing code expects its own message, and the unlisted 7 gets the generic
        // other-error text. Every failure must leave no user graph and a signed-out channel.
        int[] codes = {-12, -102, 7};
        for (int i = 0; i < codes.length; i++) {
            platform.loginCode = codes[i];
            channel.LogIn(0);
            assertEquals("OnLogInResult [0, " + codes[i] + ", " + messages[i] + "]", last());
            assertNull(user);
            assertFalse(channel.IsLogIn());
        }
    }

    @Test
    public void serverPayLogsInFirstThenPaysTheWholeAmount() {
        // Nobody is signed in yet, so ServerPay is expected to sign in first. The shown miUniPay
        // then stores the buy info and answers PAY_FAILED, and that code and message reach the
        // game with requestCode 3.
        channel.ServerPay(3, "pay1", "order1", "item1", "12.5", "Gems", "", "");
        assertTrue(channel.IsLogIn());
        assertEquals("pay1", platform.buyInfo().getCpOrderId());
        // Money "12.5" is expected to arrive as the whole amount 12, with the fraction dropped.
        assertEquals(12, platform.buyInfo().getAmount());
        assertEquals("OnPayResult [3, item1, -18003, 购买失败]", last());
        channel.ServerPay(4, "pay2", "order2", "item2", "0", "Gems", "", "");
        // Money "0" is expected to become an amount of 6.
        assertEquals(6, platform.buyInfo().getAmount());
    }

    @Test
    public void serverPayAnswersEachPayCodeAndRefusesWithoutLogin() {
        // A failed sign-in must stop the purchase: the player sees a toast and the game gets -1
        // with a not-signed-in message, and miUniPay is never reached.
        platform.loginCode = -102;
        channel.ServerPay(3, "pay1", "order1", "item1", "1", "Gems", "", "");
        assertEquals("抱歉，请先登录，再支付", ShadowToast.getTextOfLatestToast());
        assertEquals("OnPayResult [3, item1, -1, 未登录]", last());
        // Back to the default sign-in so each pass reaches miUniPay, where payCode replaces the
        // answer. Success is expected to carry the orderId as its message, and the unknown 9 a
        // generic failure text.
        platform.loginCode = null;
        String[] messages = {"order1", "取消购买", "购买失败 by 未知原因"};
        int[] codes = {0, -18004, 9};
        for (int i = 0; i < codes.length; i++) {
            platform.payCode = codes[i];
            channel.ServerPay(3, "pay1", "order1", "item1", "1", "Gems", "", "");
            assertEquals("OnPayResult [3, item1, " + codes[i] + ", " + messages[i] + "]", last());
        }
    }

    @Test
    public void checkPayOrderSendsTheSignedQueryAndAnswersEachStatus() throws Exception {
        // A local HTTP server that answers with the status stored for each cpOrderId; an order it
        // has no record of gets WAIT_BUYER_PAY.
        QueryOrderServer server = new QueryOrderServer() {{
            orderStatus.put("paid", "TRADE_SUCCESS");
            orderStatus.put("closed", "TRADE_CLOSED");
        }};
        // The channel is relied on to read the query address from this property, which keeps the
        // check off the network. The property is not cleared here, so it stays set for later tests
        // in the same JVM.
        System.setProperty("xiaomi.queryOrder.url", server.url());
        // Signs in first so the query carries uid local.
        channel.LogIn(0);
        channel.CheckPayOrder(2, "o1");
        // o1 has no stored status, so the WAIT_BUYER_PAY answer is expected to become code 1 with
        // an unpaid message.
        assertEquals("OnCheckPayOrderResult [2, o1, 1, 还未支付]", last());
        // The query must carry appId, cpOrderId and uid, plus an HMAC-SHA1 signature over those
        // three as key=value pairs in alphabetical key order joined by &, keyed with the secret
        // string shown.
        assertEquals(Map.of("appId", "YOUR_APP_ID", "cpOrderId", "o1", "uid", "local", "signature",
                MseChannelXiaomi.HmacSHA1Encrypt("appId=YOUR_APP_ID&cpOrderId=o1&uid=local", "YOUR_APP_SECRET")),
                server.getLastQuery());
        channel.CheckPayOrder(2, "paid");
        // TRADE_SUCCESS is expected to give 0 with an empty message, and TRADE_CLOSED 2 with the
        // status text as message.
        assertEquals("OnCheckPayOrderResult [2, paid, 0, ]", last());
        channel.CheckPayOrder(2, "closed");
        assertEquals("OnCheckPayOrderResult [2, closed, 2, TRADE_CLOSED]", last());
        server.stop();
        // With the server stopped the request fails, and the channel is expected to report 2 with
        // an empty message rather than throw.
        channel.CheckPayOrder(2, "paid");
        assertEquals("OnCheckPayOrderResult [2, paid, 2, ]", last());
    }

    @Test
    public void hmacSha1GivesLowercaseHex() throws Exception {
        String text = "The quick brown fox jumps over the lazy dog";
        String hex = "de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9";
        // A known HMAC-SHA1 result: the String and byte[] overloads must both give it as lowercase
        // hex.
        assertEquals(hex, MseChannelXiaomi.HmacSHA1Encrypt(text, "key"));
        assertEquals(hex, MseChannelXiaomi.hmacSHA1Encrypt(text.getBytes(StandardCharsets.UTF_8), "key"));
    }

    @Test
    public void exitPanelEndsTheProcessWhenConfirmed() {
        // The shown miAppExit answers EXIT_CONFIRMED at once, and the channel is expected to kill
        // its own process, which Robolectric's ShadowProcess records instead of ending the JVM.
        channel.ShowExitPanel();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void antiAddictionAnswersType2() {
        // Expected to answer type 2 with an empty message straight away.
        channel.CheckAntiAddictionType(8);
        assertEquals("OnCheckAntiAddictionTypeResult [8, 2, ]", last());
    }
}
