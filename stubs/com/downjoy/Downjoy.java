// Stand-in for the Downjoy game-centre SDK (a sign-in and billing service that can't be had here).
// Its dialogs are plain: login with a member id, a payment that answers unpaid, exit and the
// member centre. The fields keep what the game hands in, so that a run can see it.
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.EditText;

import java.util.UUID;

/**
 * Imitates the game-centre SDK as a process-wide singleton: its setters and lifecycle calls only
 * record their arguments in public fields so that a run can read them, and destroy clears the
 * singleton so the next getInstance builds a fresh one. Its dialogs answer from what is typed or
 * set here. Login accepts any non-blank member id, gives it a random token and keeps it in member.
 * Payment shows the amount but answers SUCCESS only when pays is set, and FAILED otherwise.
 */
public class Downjoy {
    public static final int SUCCESS = 2000;
    public static final int FAILED = 2001;
    public static final int CANCELED = 2002;
    private static Downjoy instance;

    public boolean showIconAfterLogined;
    public int initLocation;
    public LogoutListener logoutListener;
    public boolean paused;
    public Activity resumedActivity;
    public Configuration configuration;
    /** The logged-in member, null while nobody is logged in. */
    public LoginInfo member;
    /** Only a test's own call sets this: the payment dialog then answers paid. */
    public boolean pays;

    public static synchronized Downjoy getInstance() {
        if (instance == null) {
            instance = new Downjoy();
        }
        return instance;
    }

    public void showDownjoyIconAfterLogined(boolean show) {
        this.showIconAfterLogined = show;
    }

    public void setInitLocation(int location) {
        this.initLocation = location;
    }

    public void setLogoutListener(LogoutListener listener) {
        this.logoutListener = listener;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume(Activity activity) {
        this.paused = false;
        this.resumedActivity = activity;
    }

    /** Releases the SDK: the next getInstance() makes a new one. */
    public void destroy() {
        synchronized (Downjoy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        this.configuration = newConfig;
    }

    public void openLoginDialog(Activity activity, final CallbackListener<LoginInfo> listener) {
        final EditText memberId = new EditText(activity);
        memberId.setId(android.R.id.edit);
        memberId.setHint("会员ID");
        new AlertDialog.Builder(activity).setTitle("当乐登录").setView(memberId).setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String id = memberId.getText().toString().trim();
                        if (id.isEmpty()) {
                            listener.callback(FAILED, new LoginInfo("", null));
                        } else {
                            member = new LoginInfo(id, UUID.randomUUID().toString());
                            listener.callback(SUCCESS, member);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(CANCELED, new LoginInfo("", null));
                    }
                }).show();
    }

    public void logout(Activity activity) {
        if (member == null) {
            logoutListener.onLogoutError("没有登录的会员");
        } else {
            member = null;
            logoutListener.onLogoutSuccess();
        }
    }

    public void openPaymentDialog(Activity activity, float money, String productName, String body, final String order,
                                  String zoneName, String roleName, final CallbackListener<String> listener) {
        new AlertDialog.Builder(activity).setTitle("当乐支付")
                .setMessage(productName + " ￥" + money + "\n" + zoneName + " " + roleName).setCancelable(false)
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(pays ? SUCCESS : FAILED, order);
                    }
                }).show();
    }

    public void openExitDialog(Activity activity, final CallbackListener<String> listener) {
        new AlertDialog.Builder(activity).setTitle("退出游戏").setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(SUCCESS, "");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(CANCELED, "");
                    }
                }).show();
    }

    public void openMemberCenterDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("会员中心")
                .setMessage(member == null ? "没有登录的会员" : "会员ID: " + member.getUmid())
                .setPositiveButton("确定", null).show();
    }
}
