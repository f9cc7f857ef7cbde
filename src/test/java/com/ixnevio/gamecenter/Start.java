/*
 * A JUnit test that launches the manifest's launcher activity under Robolectric and replays a
 * first login. It checks the login status, logs in member 10086, logs in to game server 1 and buys
 * product 1001, then prints every message that reached Unity. Each wait accepts either a success
 * or a failure message, so the run prints whichever outcome happened.
 */
package com.ixnevio.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric is the Android host that launches the app's launcher activity, against
 * the servers' stand-in, and this makes the calls that the Unity game makes for a first login,
 * printing each message that reaches Unity. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void firstLogin() throws Exception {
        Harness.startServers();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is loaded by name and cast to BaseMainActivity, so it must be that
        // class or a subclass of it.
        BaseMainActivity game = (BaseMainActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        game.checkLoginStatus();
        game.accountLogin("1");
        Harness.answerLogin("10086", AlertDialog.BUTTON_POSITIVE);
        Harness.until(() -> Harness.sent("login_success") != null || Harness.sent("login_failed") != null);
        game.accountLoginServer("1");
        Harness.until(() -> Harness.sent("login_server_success") != null || Harness.sent("login_server_failed") != null);
        game.buyCommodityById("1001");
        for (String message : Harness.unity()) {
            System.out.println("to Unity: " + message);
        }
    }
}
