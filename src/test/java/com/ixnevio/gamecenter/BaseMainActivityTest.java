/*
 * Robolectric tests of BaseMainActivity, each run on a freshly set up activity with the shared
 * servers running. Each test makes the calls the Unity game would make, answers any login dialog
 * through Harness and waits on the main looper. It then checks the GameCenter messages, the
 * reports recorded by Servers, dialogs, toasts or fields. The helpers follow the order the code
 * needs: a player login sets mPlatformUserId, and a game server login fills mProductList, which
 * purchases need. Every activity is paused, stopped and destroyed afterwards.
 */
package com.ixnevio.gamecenter;

import static com.ixnevio.gamecenter.Harness.answerLogin;
import static com.ixnevio.gamecenter.Harness.sent;
import static com.ixnevio.gamecenter.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;

import com.downjoy.Downjoy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servers.Servers;

@RunWith(RobolectricTestRunner.class)
public class BaseMainActivityTest {
    private ActivityController<BaseMainActivity> controller;
    private BaseMainActivity game;

    @BeforeClass
    public static void startServers() throws Exception {
        Harness.startServers();
    }

    @Before
    public void launch() {
        // setup runs the whole start-up sequence through resume, so the meta-data reads and the
        // SDK hand-off happen before each test.
        controller = Robolectric.buildActivity(BaseMainActivity.class).setup();
        game = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Waiting for login_success lets the background member check and its main-thread callback
     * finish.
     */
    private void login(String memberId) throws Exception {
        game.accountLogin("1");
        answerLogin(memberId, AlertDialog.BUTTON_POSITIVE);
        until(() -> sent("login_success") != null);
    }

    private void loginServer(String serverId) throws Exception {
        // Set directly, so the server login runs without a player login.
        game.mPlatformUserId = "dj7";
        game.accountLoginServer(serverId);
        // Basic assigns mProductList just before it sends the success message, so waiting for the
        // list waits for the answer.
        until(() -> game.mProductList != null);
    }

    private static String latestDialogMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void startReportsTheStepKeepsTheDeviceIdAndReachesTheSdk() throws Exception {
        Downjoy sdk = Downjoy.getInstance();
        assertSame(game, sdk.resumedActivity);
        // The report is matched as the whole path and query, so parameter order and the game id
        // both count.
        until(() -> Servers.reports.contains("/index.php/report/step?gid=3&step=-1"));
        assertNotNull(game.ixnevio_deviceid);
        // A second activity reads the same id from preferences, which shows the id was stored
        // rather than made again.
        assertEquals(game.ixnevio_deviceid, Robolectric.buildActivity(BaseMainActivity.class).create().get().ixnevio_deviceid);

        Configuration rotated = new Configuration(game.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(rotated);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, sdk.configuration.orientation);
        controller.pause();
        assertTrue(sdk.paused);
        controller.stop().destroy();
        assertNotSame(sdk, Downjoy.getInstance());
        // Replaced so that the teardown after the test acts on a live activity, not the one
        // destroyed above.
        controller = Robolectric.buildActivity(BaseMainActivity.class).setup();
    }

    @Test
    public void checkLoginStatusAnswersFalse() {
        game.checkLoginStatus();
        // The status is sent synchronously, so no looper wait is needed.
        assertEquals("false", sent("auth_status"));
    }

    @Test
    public void accountLoginChecksTheMemberWithLoginThree() throws Exception {
        login("10086");
        // The member id comes back with a "dj" prefix, and the login dialog has closed.
        assertEquals("dj10086", game.mPlatformUserId);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void quickLoginFailsOnAnEmptyIdAndCancels() throws Exception {
        game.quickLogin("1");
        // An empty id with the positive button is expected to fail; the negative button is
        // expected to send login_cancle, and neither sends a success.
        answerLogin("", AlertDialog.BUTTON_POSITIVE);
        until(() -> sent("login_failed") != null);
        game.quickLogin("1");
        answerLogin("", AlertDialog.BUTTON_NEGATIVE);
        until(() -> sent("login_cancle") != null);
        assertNull(sent("login_success"));
    }

    @Test
    public void aBlankUseridFromLoginThreeFailsTheLogin() throws Exception {
        // Nothing after '#' reaches the server, so it gets no token and answers a blank userid.
        String loginThree = game.getPackageManager().getApplicationInfo(game.getPackageName(), 128).metaData.getString("LOGIN_THREE");
        // Robolectric builds a new environment for each test, so this change to the stored
        // meta-data lasts only for this test.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData.putString("LOGIN_THREE", loginThree + "#");
        game.accountLogin("1");
        answerLogin("10086", AlertDialog.BUTTON_POSITIVE);
        until(() -> sent("login_failed") != null);
        // The failed login leaves the user id empty, not null.
        assertEquals("", game.mPlatformUserId);
        assertNull(sent("login_success"));
    }

    @Test
    public void accountLoginServerGetsTheProductsAndReportsTheDevice() throws Exception {
        loginServer("12");
        // The servers' answer for server 12 holds three products, and the device report follows
        // the successful server login.
        assertEquals(3, game.mProductList.length());
        assertNotNull(sent("login_server_success"));
        until(() -> Servers.reports.contains("/index.php/report/device?gid=3&ixnevio_deviceid=" + game.ixnevio_deviceid
                + "&deviceid=" + game.deviceId + "&code=262&subcode=0&sid=12"));
    }

    @Test
    public void aGameServerLoginWithoutAUserFails() throws Exception {
        // With an empty user id the server login is expected to fail, and mProductList stays null.
        game.mPlatformUserId = "";
        game.accountLoginServer("12");
        until(() -> sent("login_server_failed") != null);
        assertNull(game.mProductList);
    }

    @Test
    public void loginChangeLogsOut() throws Exception {
        login("10086");
        game.loginChange();
        // The logout message is empty.
        assertEquals("", sent("auth_logout"));
    }

    @Test
    public void buyCommodityByIdSendsTheOrderAndOpensThePayment() throws Exception {
        loginServer("12");
        game.buyCommodityById("1002");
        // The order message starts with the server id, the product id and the user id, separated
        // by '|'.
        assertTrue(sent("get_change_order").startsWith("12|1002|dj7|"));
        // The payment dialog for product 1002 opens with its name and price.
        assertTrue(latestDialogMessage().startsWith("300元宝 ￥30.0"));
    }

    @Test
    public void buyingWithoutAProductListOrAnUnknownIdSendsNoOrder() throws Exception {
        game.buyCommodityById("1002");
        // Without a server login, a notice asks for the product list first; after the login, an
        // unknown id sends no order.
        assertEquals("没有商品列表信息,请先获取商品列表", latestDialogMessage());
        loginServer("12");
        game.buyCommodityById("9999");
        assertNull(sent("get_change_order"));
    }

    @Test
    public void exitPlatformCancelsThenFinishes() throws Exception {
        game.exitPlatform();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button only shows a toast and keeps the activity open; the positive button
        // finishes it.
        until(() -> "取消退出".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(game.isFinishing());
        game.exitPlatform();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> game.isFinishing());
    }

    @Test
    public void showSocialShowsTheMember() throws Exception {
        login("10086");
        game.showSocial();
        assertEquals("会员ID: 10086", latestDialogMessage());
    }

    @Test
    public void mShareCopiesAnImageAndAnswers() throws Exception {
        // Expected to answer share_success at once and to copy one of two asset images into the
        // files directory. Either file may be the one copied, so the test checks which exists and
        // compares its size with the asset.
        game.mShare("title", "message", 1);
        assertEquals("", sent("share_success"));
        File one = new File(game.getFilesDir(), "momo1.jpg");
        File image = one.exists() ? one : new File(game.getFilesDir(), "momo2.jpg");
        assertTrue(Files.readAllBytes(image.toPath()).length > 0);
        assertEquals(Files.size(Paths.get("src/main/assets", image.getName())), image.length());
    }

    @Test
    public void roleInfoIsReportedAndPayRoleInfoKept() throws Exception {
        game.mPlatformUserId = "dj7";
        game.mCurrentServerId = "12";
        game.ykGameRoleInfo("r1", "勇者", "30", "12", "一区", "x");
        // The role report carries the current user and server ids, and the role name is matched
        // unescaped.
        until(() -> Servers.reports.contains("/index.php/report/role?gid=3&userid=dj7&sid=12&rolename=勇者&level=30&extra=x"));
        // Only stores its three values, which the assertions read back.
        game.ykPayGameRoleInfo("100", "3", "p");
        assertEquals("100", game.gameMoney);
        assertEquals("3", game.gameVip);
        assertEquals("p", game.gameExtraPay);
    }
}
