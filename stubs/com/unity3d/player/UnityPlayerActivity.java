// Stand-in for the Unity engine's player activity, which the game's Unity build would carry.
// The engine is not on this machine: this is a plain Activity that the game centre's activity
// extends, so that the project's code runs.
package com.unity3d.player;

import android.app.Activity;

/**
 * The body is empty here, while Unity's activity makes a UnityPlayer view in onCreate and passes
 * lifecycle calls on to it.
 */
public class UnityPlayerActivity extends Activity {
}
