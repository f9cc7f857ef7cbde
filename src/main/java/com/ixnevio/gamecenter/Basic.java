/*
 * An abstract Unity player activity on which the game's activity is built. onCreate reads
 * DOMAIL_URL, GAME_ID and PLATFORM_ID from the manifest meta-data, along with the Android ID.
 * Subclasses implement the abstract login, purchase and social actions and report back through the
 * helpers here. Messages go to the Unity object GameCenter through UnitySendMessage. Step, device
 * and role reports are posted to domail_url plus "/index.php/report/<kind>" with the game id. A
 * successful server login keeps the returned product list in mProductList for later purchase
 * lookups.
 */
package com.ixnevio.gamecenter;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Unity player activity under the game centre's activity: the settings from the manifest's
 * meta-data, the game centre's device id, the messages to Unity and the reports to the game's
 * server under domail_url.
 */
public abstract class Basic extends UnityPlayerActivity {
    private static final String TAG = "Basic";
    /** The Unity game object that receives the game centre's messages. */
    private static final String UNITY_RECEIVER = "GameCenter";
    /**
     * The preferences file and key under which the generated device id is kept across launches.
     */
    private static final String PREFERENCES = "ixnevio";
    private static final String IXNEVIO_DEVICE_ID = "ixnevio_deviceid";

    protected String mPlatformUserId;
    protected String mServerListUrl;
    protected String mUserinfoUrl;
    protected String mCurrentServerId;
    protected String mCurrentServerUrl;
    protected String mCurrPlatform;
    protected String gameId;
    protected String domail_url;
    protected String ixnevio_deviceid;
    protected String deviceId;
    /**
     * Replaced only by a successfully parsed products array in LoginServer, and null until then.
     */
    protected JSONArray mProductList;
    protected String gameRoleId;
    protected String gameRoleName;
    protected String gameRoleLevel;
    protected String gameZoneId;
    protected String gameZoneName;
    protected String gameExtra;
    protected String gameMoney;
    protected String gameVip;
    protected String gameExtraPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Numeric meta-data values come as numbers, so they are read as objects.
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            this.domail_url = metaData.getString("DOMAIL_URL");
            // String.valueOf turns a numeric value such as 3 into "3", and an absent key into the
            // text "null" rather than null.
            this.gameId = String.valueOf(metaData.get("GAME_ID"));
            this.mCurrPlatform = String.valueOf(metaData.get("PLATFORM_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the three settings keep their earlier null values.
            e.printStackTrace();
        }
        // Separate from ixnevio_deviceid, which only initIxnevio sets.
        this.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    protected abstract void checkLoginStatus();

    protected abstract void accountLogin(String gameServerId);

    protected abstract void quickLogin(String gameServerId);

    protected abstract void loginChange();

    protected abstract void buyCommodityById(String commodityId);

    protected abstract void showSocial();

    /**
     * The game centre's own device id: made once at random, then kept in the preferences.
     */
    protected void initIxnevio() {
        // ixnevio_deviceid stays null until a subclass calls this.
        SharedPreferences preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        this.ixnevio_deviceid = preferences.getString(IXNEVIO_DEVICE_ID, null);
        if (this.ixnevio_deviceid == null) {
            // A new random id is made only when none is stored. apply saves it in the background,
            // so a later activity reads the same id back.
            this.ixnevio_deviceid = UUID.randomUUID().toString();
            preferences.edit().putString(IXNEVIO_DEVICE_ID, this.ixnevio_deviceid).apply();
        }
    }

    protected void sendMessageToUnityPlayer(String method, String message) {
        // Both the method name and the message are text, so structured data goes to Unity as raw
        // JSON, as LoginServer does.
        UnityPlayer.UnitySendMessage(UNITY_RECEIVER, method, message);
    }

    protected void stepInfo(String step) {
        report("step", "step", step);
    }

    protected void sendIxnevioDeviceId(String ixnevioDeviceId, String deviceId, String code, String subCode, String serverId) {
        // The arguments alternate between query names and values, for example ending in
        // "&code=262&subcode=0&sid=12".
        report("device", "ixnevio_deviceid", ixnevioDeviceId, "deviceid", deviceId, "code", code, "subcode", subCode, "sid", serverId);
    }

    protected void sendRoleinfo(String userId, String serverId, String roleName, String level, String extra) {
        report("role", "userid", userId, "sid", serverId, "rolename", roleName, "level", level, "extra", extra);
    }

    /**
     * Logs in to the game server at url. Its answer holds the product list that purchases need.
     */
    protected void LoginServer(String url) {
        // The callback runs on the main thread. HttpConnect passes null when the request fails,
        // and parsing null throws, so that case lands in the failure branch.
        new HttpConnect().post(url, new CallBack() {
            @Override // com.ixnevio.gamecenter.net.CallBack
            public void callBack(String pResult) {
                try {
                    // An answer without a "products" array throws before the assignment, so
                    // mProductList is set just before the success message and holds only a real
                    // array. Unity receives the whole answer text.
                    Basic.this.mProductList = new JSONObject(pResult).getJSONArray("products");
                    Basic.this.sendMessageToUnityPlayer("login_server_success", pResult);
                } catch (Exception e) {
                    // A null answer is sent to Unity as an empty message.
                    Basic.this.sendMessageToUnityPlayer("login_server_failed", pResult == null ? "" : pResult);
                }
            }
        });
    }

    /**
     * @return the object of array whose key holds value, or null when there is none
     */
    protected JSONObject getJSONObjectByJSONArray(String key, String value, JSONArray array) throws JSONException {
        // A linear scan in which the first match wins. optString gives "" for an absent key, so an
        // empty value also matches objects that lack the key. value must not be null.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            if (value.equals(object.optString(key))) {
                return object;
            }
        }
        return null;
    }

    /**
     * Reports the name and value pairs, with the game id, to the game's server. The answer is only
     * logged.
     */
    private void report(final String kind, String... namesAndValues) {
        // For example, kind "step" with the pair step, -1 and game id 3 gives domail_url +
        // "/index.php/report/step?gid=3&step=-1". Each appended value is URL-encoded.
        Uri.Builder url = Uri.parse(this.domail_url + "/index.php/report/" + kind).buildUpon().appendQueryParameter("gid", this.gameId);
        // Reads the pairs two at a time, so callers always pass names and values in alternation.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            url.appendQueryParameter(namesAndValues[i], namesAndValues[i + 1]);
        }
        new HttpConnect().post(url.build().toString(), new CallBack() {
            @Override // com.ixnevio.gamecenter.net.CallBack
            public void callBack(String pResult) {
                // Failed and successful reports are both only logged, and nothing is retried.
                Log.d(TAG, kind + " report answered: " + pResult);
            }
        });
    }
}
