/*
 * Robolectric tests of the pay flow as a merchant activity sees it. After calling a.a with a pay
 * string, each test idles the main looper until an activity has been started or a dialog has
 * closed, then checks the outcome. Pay strings with channel 13 are expected to start
 * WeChatNotifyActivity for a result, carrying either the voucher fields or error fields. Channel
 * 12 strings are expected to show a loading dialog that closes later without starting anything.
 * The shared servers are started once for the class.
 */
package com.bramelio.plugin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;

import com.bramelio.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity;
import com.ixnevio.gamecenter.Harness;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {
    private Activity merchant;

    @BeforeClass
    public static void startServers() throws Exception {
        Harness.startServers();
    }

    @Before
    public void launch() {
        merchant = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears any dialog that an earlier test passed, so each test starts with the default
        // loading dialog.
        a.setPayLoading(null);
    }

    private Intent pay(String payInfo) throws Exception {
        a.a(merchant, payInfo);
        // until idles the main looper, so results posted from background threads are delivered
        // while it waits. peek leaves the intent in place for the get below.
        Harness.until(() -> shadowOf(merchant).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(merchant).getNextStartedActivityForResult().intent;
        assertEquals(WeChatNotifyActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void channel13StartsWeChatNotifyWithTheVoucher() throws Exception {
        Intent started = pay("appId=wx1&mhtOrderNo=o1&payChannelType=13");
        assertEquals("wx1", started.getStringExtra("appId"));
        assertEquals("o1", started.getStringExtra("mhtOrderNo"));
        String voucher = started.getStringExtra("payVoucher");
        assertFalse(voucher.isEmpty());

        // Creating the notify activity with the started intent checks the round trip: the same
        // voucher comes back as its result and it finishes at once.
        WeChatNotifyActivity notify = Robolectric.buildActivity(WeChatNotifyActivity.class, started).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(notify).getResultCode());
        assertEquals(voucher, shadowOf(notify).getResultIntent().getStringExtra("payVoucher"));
        assertTrue(notify.isFinishing());
    }

    @Test
    public void aMissingFieldStartsItWithTheErrorCode() throws Exception {
        // Without mhtOrderNo, the started intent is expected to carry error code PE001 and its
        // message instead of a voucher.
        Intent started = pay("appId=wx1&payChannelType=13");
        assertEquals("PE001", started.getStringExtra("errorCode"));
        assertEquals("missing mhtOrderNo", started.getStringExtra("respMsg"));
        assertNull(started.getStringExtra("payVoucher"));
    }

    @Test
    public void theGivenLoadingDialogShowsAndClosesOnAnotherChannel() throws Exception {
        ProgressDialog loading = new ProgressDialog(merchant);
        a.setPayLoading(loading);
        a.a(merchant, "appId=wx1&mhtOrderNo=o2&payChannelType=12");
        // Checked straight after the call, before any looper idle, so the dialog must be shown
        // synchronously.
        assertTrue(loading.isShowing());
        Harness.until(() -> !loading.isShowing());
        // Null shows that a channel 12 payment started no activity for a result.
        assertNull(shadowOf(merchant).getNextStartedActivityForResult());
    }

    @Test
    public void aCallFromAnotherActivityShowsTheDialogOnThatActivity() throws Exception {
        a.a(merchant, "appId=wx1&mhtOrderNo=o3&payChannelType=12");
        // No loading dialog was given in setup, so the latest dialog is taken as the one the pay
        // call made itself.
        ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
        Harness.until(() -> !first.isShowing());
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        a.a(other, "appId=wx1&mhtOrderNo=o4&payChannelType=12");
        ProgressDialog second = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        // The second dialog must be built on the other activity, so a dialog is not reused from
        // the first one.
        assertSame(other, ((ContextWrapper) second.getContext()).getBaseContext());
        Harness.until(() -> !second.isShowing());
    }
}
