/*
 * Helpers shared by the game-centre tests and Start: a one-time server start, a wait that runs the
 * main looper, and readers over the messages that reached Unity. A message counts as sent only
 * when it appears in the UnityPlayer log under LOG_TAG in the form "object.method(message)".
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import servers.Servers;

/** Shared by the start and the tests: the servers' stand-in, the main looper and what reached Unity. */
public final class Harness {
    private static HttpServer servers;

    public static synchronized void startServers() throws IOException {
        // The synchronized null check makes Servers.start run once per JVM even when several test
        // classes call it; the static field keeps the server for the classes after that.
        if (servers == null) {
            servers = Servers.start();
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idling runs main-thread callbacks posted by background HTTP threads. It runs once before
        // the first check, so callbacks already posted count.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // Fails the test once ten seconds have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Each message that reached Unity, as "object.method(message)". */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The last message that Unity's method got, or null when it got none. */
    public static String sent(String method) {
        String prefix = "GameCenter." + method + "(";
        String message = null;
        for (String call : unity()) {
            if (call.startsWith(prefix)) {
                // Strips the prefix and the closing ')', so "GameCenter.auth_status(false)" gives
                // "false". The loop keeps overwriting, so the last matching call wins.
                message = call.substring(prefix.length(), call.length() - 1);
            }
        }
        return message;
    }

    /** Answers the open login dialog as a player would: the member id, then the given button. */
    public static void answerLogin(String memberId, int button) {
        // Takes the latest dialog to be the login alert, with its input field under
        // android.R.id.edit.
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(android.R.id.edit)).setText(memberId);
        login.getButton(button).performClick();
    }
}
