// Stand-in for the Unity engine's player. The engine is not on this machine: a message for the
// game is written to the log under the tag "Unity", where the start and the tests read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String LOG_TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Every call is only logged, whatever the names, while Unity passes the message to a
        // GameObject of that name in the running scene.
        Log.i(LOG_TAG, gameObject + "." + methodName + "(" + message + ")");
    }
}
