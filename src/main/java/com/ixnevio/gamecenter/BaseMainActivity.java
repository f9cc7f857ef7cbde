/*
 * Connects the game's Unity layer to the Downjoy SDK for login, payment, logout, exit and the
 * member center, and passes activity lifecycle events on to the SDK. onCreate stores the instance
 * in a static field, then init configures the SDK singleton and its logout listener, and the later
 * calls made through the base class all use that SDK reference. Login runs in two steps: the SDK
 * dialog returns a member id and token, which are posted to the URL in the LOGIN_THREE manifest
 * meta-data, and the JSON reply fills the platform user id and server list URL that later steps
 * read. Outcomes go back to Unity as short string messages.
 */
package com.ixnevio.gamecenter;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.util.Util;
import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.ixnevio.sdk.utils.DialogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONObject;

public class BaseMainActivity extends Basic {
    /**
     * Holds the most recently created instance. SDK calls and callbacks pass it as their activity,
     * so each onCreate replaces it.
     */
    public static BaseMainActivity baseMainActivity;
    private Downjoy downjoy;
    private static final String TAG = "BaseMainActivity";
    private final String appId = "YOUR_APP_ID";
    private final String appKey = "YOUR_APP_KEY";
    private final String merchantId = "YOUR_MERCHANT_ID";
    /**
     * Number of momoN.jpg assets that mShare picks from. With 2, nextInt(2) + 1 gives 1 or 2.
     */
    private int imageCount = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init() and initIxnevio() so callbacks registered there reach this instance.
        baseMainActivity = this;
        init();
        initIxnevio();
    }

    /**
     * Configures the shared SDK instance. The logout listener reports auth_logout to Unity on
     * success and only prints the message on failure.
     */
    private void init() {
        stepInfo("-1");
        this.downjoy = Downjoy.getInstance();
        this.downjoy.showDownjoyIconAfterLogined(true);
        this.downjoy.setInitLocation(4);
        this.downjoy.setLogoutListener(new LogoutListener() {
            @Override // com.downjoy.LogoutListener
            public void onLogoutSuccess() {
                System.out.println("注销成功");
                BaseMainActivity.this.sendMessageToUnityPlayer("auth_logout", "");
            }

            @Override // com.downjoy.LogoutListener
            public void onLogoutError(String errormsg) {
                System.out.println("注销失败：" + errormsg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // downjoy is null after onDestroy, so these lifecycle forwards do nothing once the SDK has
        // been destroyed.
        if (this.downjoy != null) {
            this.downjoy.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.downjoy != null) {
            // Resumes with the static instance, which is this object unless a later onCreate has
            // replaced it.
            this.downjoy.resume(baseMainActivity);
        }
    }

    @Override
    protected void onStop() {
        Log.d("test", "onStop");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("test", "onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("test", "onDestroy");
        if (this.downjoy != null) {
            this.downjoy.destroy();
            // Cleared so that later lifecycle callbacks skip the destroyed SDK.
            this.downjoy = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.downjoy != null) {
            this.downjoy.onConfigurationChanged(newConfig);
        }
    }

    @Override // com.ixnevio.gamecenter.Basic
    protected void checkLoginStatus() {
        sendMessageToUnityPlayer("auth_status", String.valueOf(false));
    }

    @Override // com.ixnevio.gamecenter.Basic
    protected void accountLogin(String gameServerId) {
        // Response 2000 with a LoginInfo goes on to the server lookup. 2001 reports login_failed
        // and 2002 reports login_cancle. Any other code, or a null LoginInfo, sends nothing to
        // Unity.
        this.downjoy.openLoginDialog(baseMainActivity, new CallbackListener<LoginInfo>() {
            @Override // com.downjoy.CallbackListener
            public void callback(int responseCode, LoginInfo loginInfo) {
                if (responseCode == 2000 && loginInfo != null) {
                    ApplicationInfo appInfo = null;
                    try {
                        // Without GET_META_DATA metaData is not filled and LOGIN_THREE cannot be
                        // read.
                        appInfo = BaseMainActivity.baseMainActivity.getPackageManager().getApplicationInfo(BaseMainActivity.this.getPackageName(), PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // For example, meta-data X, umid 42 and token t give X?memberid=42&token=t.
                    String loginThreeUrl = appInfo.metaData.getString("LOGIN_THREE") + "?memberid=" + loginInfo.getUmid() + "&token=" + loginInfo.getToken();
                    // the token is left out of the log
                    System.out.println("loginThreeUrl=========" + loginThreeUrl.substring(0, loginThreeUrl.indexOf("&token=")));
                    DialogManager.showProgress(BaseMainActivity.baseMainActivity, "", "加载用户信息...", true, false);
                    HttpConnect c = new HttpConnect();
                    c.post(loginThreeUrl, new CallBack() {
                        @Override // com.ixnevio.gamecenter.net.CallBack
                        public void callBack(String pResult) {
                            DialogManager.dismiss();
                            try {
                                JSONObject jsonObj = new JSONObject(pResult);
                                System.out.println(pResult);
                                BaseMainActivity.this.mPlatformUserId = jsonObj.getString("userid");
                                BaseMainActivity.this.mServerListUrl = jsonObj.getString("serverlisturl");
                                BaseMainActivity.this.mUserinfoUrl = jsonObj.getString("userinfourl");
                                // A reply that parses but has a blank userid or serverlisturl
                                // still counts as a failure. A missing key makes getString throw,
                                // which ends in login_failed below. userinfourl may be blank.
                                if ("".equals(BaseMainActivity.this.mPlatformUserId.trim()) || "".equals(BaseMainActivity.this.mServerListUrl.trim())) {
                                    BaseMainActivity.this.sendMessageToUnityPlayer("login_failed", "");
                                } else {
                                    BaseMainActivity.this.sendMessageToUnityPlayer("login_success", "");
                                }
                            } catch (Exception e) {
                                BaseMainActivity.this.sendMessageToUnityPlayer("login_failed", "");
                            }
                        }
                    });
                } else if (responseCode == 2001 && loginInfo != null) {
                    BaseMainActivity.this.sendMessageToUnityPlayer("login_failed", "");
                } else if (responseCode == 2002 && loginInfo != null) {
                    BaseMainActivity.this.sendMessageToUnityPlayer("login_cancle", "");
                }
            }
        });
    }

    /**
     * Reads mPlatformUserId, which is set by the reply handled in accountLogin. With mCurrPlatform
     * 7, gameId 3 and server 12, the path is
     * /index.php/p7/login/pid/7/gid/3/sid/12/o_system/android, appended to domail_url with the
     * platformuserid query.
     */
    protected void accountLoginServer(String gameServerId) {
        this.mCurrentServerId = gameServerId;
        this.mCurrentServerUrl = "/index.php/p" + this.mCurrPlatform + "/login/pid/" + this.mCurrPlatform + "/gid/" + this.gameId + "/sid/" + this.mCurrentServerId + "/o_system/android";
        String currentServerLoginUrl = this.domail_url + this.mCurrentServerUrl + "?platformuserid=" + this.mPlatformUserId;
        System.out.println(currentServerLoginUrl);
        LoginServer(currentServerLoginUrl);
        sendIxnevioDeviceId(this.ixnevio_deviceid, this.deviceId, "262", "0", this.mCurrentServerId);
    }

    @Override // com.ixnevio.gamecenter.Basic
    protected void quickLogin(String gameServerId) {
        // Takes the same path as a normal account login.
        accountLogin(gameServerId);
    }

    @Override // com.ixnevio.gamecenter.Basic
    protected void loginChange() {
        // The result of the logout arrives through the LogoutListener registered in init.
        this.downjoy.logout(baseMainActivity);
    }

    @Override // com.ixnevio.gamecenter.Basic
    protected void buyCommodityById(String commodityId) {
        // mProductList must be loaded before any purchase. Otherwise only a notice is shown.
        if (this.mProductList == null) {
            DialogManager.showDialog(this, "系统提示", "没有商品列表信息,请先获取商品列表", 0);
        } else {
            // A lookup or JSON error, or a non-numeric amount, ends the purchase before the order
            // goes to Unity, with a notice to the player.
            try {
                JSONObject targetObj = getJSONObjectByJSONArray("id", commodityId, this.mProductList);
                String commodityname = targetObj.getString("name");
                String productPrice = targetObj.getString("amount");
                // The value is discarded, but getString throws when rate is missing, so a product
                // without it cannot be bought.
                targetObj.getString("rate");
                float money = Float.parseFloat(productPrice);
                // Example: server 12, commodity 5 and user 900 give "12|5|900|" followed by the
                // current time in milliseconds. The time keeps repeated orders for the same item
                // apart unless two fall in the same millisecond.
                String order = this.mCurrentServerId + "|" + commodityId + "|" + this.mPlatformUserId + "|" + System.currentTimeMillis();
                // Unity receives the order before the payment dialog opens, whatever the payment
                // result turns out to be.
                sendMessageToUnityPlayer("get_change_order", order);
                System.out.println("gameZoneName = " + this.gameZoneName + "gameRoleName=" + this.gameRoleName + "order=" + order + "name = " + commodityname + "money = " + money);
                // Zone and role names come from ykGameRoleInfo, so they hold whatever was stored
                // there last.
                this.downjoy.openPaymentDialog(baseMainActivity, money, commodityname, commodityname, order, this.gameZoneName, this.gameRoleName, new CallbackListener<String>() {
                    @Override // com.downjoy.CallbackListener
                    public void callback(int responseCode, String data) {
                        // The payment result is only logged. Codes other than 2000 and 2001 are
                        // ignored, and nothing goes back to Unity from here.
                        if (responseCode == 2000) {
                            System.out.println("payment success! \n data:" + data);
                            Log.e("msg", "payment success! \n data:" + data);
                        } else if (responseCode == 2001) {
                            System.out.println("onError:" + data);
                            Log.e("msg", "onError" + data);
                        }
                    }
                });
            } catch (Exception e) {
                DialogManager.showDialog(this, "系统提示", "商品信息有误,无法购买", 0);
            }
        }
    }

    protected void exitPlatform() {
        this.downjoy.openExitDialog(baseMainActivity, new CallbackListener<String>() {
            @Override // com.downjoy.CallbackListener
            @SuppressLint({"NewApi"})
            public void callback(int responseCode, String data) {
                // 2000 confirms the exit and finishes the activity. 2002 shows a cancel notice.
                // Other codes leave the game running.
                if (2000 == responseCode) {
                    BaseMainActivity.baseMainActivity.finish();
                } else if (2002 == responseCode) {
                    Util.alert(BaseMainActivity.baseMainActivity, "取消退出");
                }
            }
        });
    }

    @Override // com.ixnevio.gamecenter.Basic
    protected void showSocial() {
        System.out.println("showSocial");
        // Opens the SDK member center on the static instance.
        this.downjoy.openMemberCenterDialog(baseMainActivity);
    }

    protected void ykEnterGame() {
    }

    public void mShare(String title, String message, int num) {
        System.out.println("message:" + message);
        Random rand = new Random();
        // Chooses one of imageCount bundled images at random, numbered from 1.
        int imageIndex = rand.nextInt(this.imageCount) + 1;
        String fileName = "momo" + imageIndex + ".jpg";
        String pathName = getFilesDir().getAbsolutePath();
        String newFileName = pathName + "/" + fileName;
        File newFile = new File(newFileName);
        try {
            // The asset is copied into internal storage only when the file is absent. An existing
            // file is used as it is, so a failed copy removes the file for the next call to copy.
            if (!newFile.exists()) {
                newFile.createNewFile();
                InputStream is = getAssets().open(fileName);
                FileOutputStream fos = new FileOutputStream(newFile);
                // Copies the asset in 1024-byte chunks until read returns -1, then closes both
                // streams.
                byte[] buffer = new byte[1024];
                while (true) {
                    int byteCount = is.read(buffer);
                    if (byteCount != -1) {
                        fos.write(buffer, 0, byteCount);
                    } else {
                        is.close();
                        fos.close();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e);
            newFile.delete();
        }
        System.out.println(newFile.getAbsolutePath());
        // share_success is sent even when the copy failed. The image path is only printed and is
        // not passed on.
        sendMessageToUnityPlayer("share_success", "");
    }

    /**
     * Stores the role and zone fields that buyCommodityById later passes to the payment dialog.
     */
    public void ykGameRoleInfo(String gameRoleId, String gameRoleName, String gameRoleLevel, String gameZoneId, String gameZoneName, String gameExtra) {
        this.gameRoleLevel = gameRoleLevel;
        this.gameRoleId = gameRoleId;
        this.gameRoleName = gameRoleName;
        this.gameZoneId = gameZoneId;
        this.gameZoneName = gameZoneName;
        this.gameExtra = gameExtra;
        // Sends the role data with the current user and server id, so it depends on accountLogin
        // and accountLoginServer having run first.
        sendRoleinfo(this.mPlatformUserId, this.mCurrentServerId, this.gameRoleName, this.gameRoleLevel, this.gameExtra);
        System.out.println("gameRoleLevel:" + this.gameRoleLevel + " gameRoleId:" + this.gameRoleId + " gameRoleName:" + this.gameRoleName + " gameZoneId:" + this.gameZoneId + " gameZoneName:" + this.gameZoneName + " gameExtra:" + this.gameExtra);
    }

    /**
     * These values are only stored and printed. Nothing here sends them anywhere.
     */
    public void ykPayGameRoleInfo(String gameMoney, String gameVip, String gameExtraPay) {
        this.gameMoney = gameMoney;
        this.gameVip = gameVip;
        this.gameExtraPay = gameExtraPay;
        System.out.println("gameMoney:" + this.gameMoney + " gameVip:" + this.gameVip + " gameExtraPay:" + this.gameExtraPay);
    }
}
