/*
 * Bridges the QuickSDK user, payment and exit APIs to EagleSDK. The lazily created singleton reads
 * channel parameters, registers ActivityAdapter as the activity callback, sets orientation and
 * installs the QuickSDK notifiers. Those notifiers turn later QuickSDK callbacks into
 * EagleSDK.onResult codes or into login, switch-account, logout and exit calls. readInit either
 * asks for runtime permissions first or calls init directly; init starts Sdk and then lets
 * ActivityAdapter replay deferred lifecycle calls. roleCreateTime links the calls: submitExtraData
 * sets it, pay sends it, and login, account switch and logout reset it to 0.
 */
package com.dalrerio.mixsdk.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dalrerio.mixsdk.sdk.base.BaseChannelSDK;
import com.dalrerio.mixsdk.sdk.dialog.ExitDialog;
import com.dalrerio.mixsdk.sdk.log.Log;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONObject;

public class QuickSDKManager extends BaseChannelSDK {

    private boolean isLandscape;
    /**
     * Read from Quick_requestPermissions; when true, readInit checks the phone-state and storage
     * permissions before init.
     */
    private boolean isRequest;
    private String quickCode;
    private String quickKey;
    private String productName;
    /**
     * Value computed by changeSecondTime from the last role report and sent with each payment. It
     * is 0 after login, switch or logout until submitExtraData runs again.
     */
    private long roleCreateTime;

    private static QuickSDKManager instance = null;
    /**
     * These request codes are matched again in ActivityAdapter's permission and activity-result
     * callbacks.
     */
    public static final int requestCode_init = 233;//权限
    public static final int requestCode_login = 234;//权限

    private QuickSDKManager() {
        // Params are parsed first because setIsLandScape reads isLandscape. The notifiers are
        // installed here, before any init, so QuickSDK callbacks from init already have a
        // receiver.
        parseSDKParams();
        EagleSDK.getInstance().setActivityCallback(ActivityAdapter.getInstance());
        QuickSDK.getInstance().setIsLandScape(isLandscape);
        initQkNotifiers();
    }

    public static QuickSDKManager getInstance() {
        if (instance == null) {
            instance = new QuickSDKManager();
        }
        return instance;
    }

    private void parseSDKParams() {
        SDKParams sdkParams = EagleSDK.getInstance().getSDKParams();
        if (sdkParams != null) {
            // Only the exact value landscape selects landscape. With no SDKParams, all fields keep
            // their defaults of false and null, and init then receives a null code and key.
            isLandscape = "landscape".equals(sdkParams.getString("Game_Orientation"));
            quickCode = sdkParams.getString("Quick_product_code");
            quickKey = sdkParams.getString("Quick_product_key");
            productName = sdkParams.getString("Quick_product_name");
            isRequest = sdkParams.getBoolean("Quick_requestPermissions");
        }
    }


    public void readInit() {
        writeLog("isRequest " + isRequest);
        if (isRequest) {
            initSDK();
        } else {
            init();
        }

    }

    public void initSDK() {
        try {
            // Init proceeds only if both permissions are already granted. If either is missing,
            // both are requested with requestCode_init, and
            // ActivityAdapter.onRequestPermissionResult then calls init on a grant or reports code
            // 2.
            if (ContextCompat.checkSelfPermission(EagleSDK.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(EagleSDK.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                init();
            } else {
                ActivityCompat.requestPermissions(EagleSDK.getInstance().getContext(), new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode_init);
            }
        } catch (Exception e) {
            // If the check itself throws, the request is made anyway.
            ActivityCompat.requestPermissions(EagleSDK.getInstance().getContext(), new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode_init);
        }

    }

    public void init() {
        Sdk sdk = Sdk.getInstance();
        sdk.init(EagleSDK.getInstance().getContext(), quickCode, quickKey);
        writeLog("EagleQuickSDK, onCreate：" + EagleSDK.getInstance().getContext().getClass().getSimpleName());
        // Runs right after Sdk.init returns, without waiting for the InitNotifier result, so
        // deferred onStart and onResume reach QuickSDK straight away.
        ActivityAdapter.getInstance().onInvokeCreate();
    }

    private void initQkNotifiers() {
        // Result codes sent to EagleSDK are: init 1 or 2, login and switch failures or cancels 5,
        // logout failure 9, pay success 10, pay failure 11, pay cancel 33, pay finished 34, exit
        // failure 37.
        QuickSDK.getInstance().setInitNotifier(
                new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        writeLog("初始化成功");
                        EagleSDK.getInstance().onResult(1, "初始化成功");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        writeLog("初始化失败:" + message);
                        EagleSDK.getInstance().onResult(2, "初始化失败:" + message);
                    }

                })
                .setLoginNotifier(
                        new LoginNotifier() {
                            @Override
                            public void onCancel() {
                                writeLog("取消登陆");
                                EagleSDK.getInstance().onResult(5, "取消登陆:");
                            }

                            @Override
                            public void onFailed(String message, String trace) {
                                writeLog("登陆失败:" + message);
                                EagleSDK.getInstance().onResult(5, "登陆失败:" + message);
                            }

                            @Override
                            public void onSuccess(UserInfo userInfo) {
                                // A null UserInfo produces no callback to EagleSDK at all.
                                if (userInfo != null) {
                                    writeLog("登陆成功\n\rUserID:  " + userInfo.getUID()
                                            + "\n\rUserName:  " + userInfo.getUserName());

                                    // Sends JSON holding uid and token; building it also resets
                                    // roleCreateTime.
                                    EagleSDK.getInstance().onLoginResult(encodeLoginResult(userInfo.getUID(), userInfo.getToken()));
                                }
                            }

                        })
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onFailed(String message, String trace) {
                        writeLog("注销失败:" + message);
                        EagleSDK.getInstance().onResult(9, "注销失败:" + message);
                    }

                    @Override
                    public void onSuccess() {
                        writeLog("注销成功");
                        EagleSDK.getInstance().onLogout();
                        // Cleared so a later payment does not send the previous role's creation
                        // time.
                        roleCreateTime = 0l;
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onFailed(String message, String trace) {
                        writeLog("切换账号失败:" + message);
                        EagleSDK.getInstance().onResult(5, "切换账号失败:" + message);
                    }

                    @Override
                    public void onCancel() {
                        writeLog("取消切换账号");
                        EagleSDK.getInstance().onResult(5, "取消切换账号:");
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo != null) {
                            writeLog("切换账号成功\n\rUserID:  " + userInfo.getUID()
                                    + "\n\rUserName:  " + userInfo.getUserName());
                            EagleSDK.getInstance().onSwitchAccount(encodeLoginResult(userInfo.getUID(), userInfo.getToken()));
                        }
                    }

                })
                .setPayNotifier(
                        new PayNotifier() {
                            @Override
                            public void onCancel(String cpOrderID) {
                                writeLog("支付取消，cpOrderID:" + cpOrderID);
                                EagleSDK.getInstance().onResult(33, "支付取消");
                            }

                            @Override
                            public void onFailed(String cpOrderID,
                                                 String message, String trace) {
                                writeLog("支付失败:" + "pay failed" + ",cpOrderID:"
                                        + cpOrderID + ",message:" + message);
                                // Messages containing PAY_FINISH report 34; a null, empty or any
                                // other message reports 11.
                                if (!TextUtils.isEmpty(message) && message.contains("PAY_FINISH")) {
                                    EagleSDK.getInstance().onResult(34, message);
                                } else {
                                    EagleSDK.getInstance().onResult(11, message);
                                }

                            }

                            @Override
                            public void onSuccess(String sdkOrderID,
                                                  String cpOrderID, String extraParams) {
                                writeLog("支付成功，sdkOrderID:" + sdkOrderID
                                        + ",cpOrderID:" + cpOrderID);
                                EagleSDK.getInstance().onResult(10, "支付成功");
                            }

                        })
                .setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onFailed(String message, String trace) {
                        writeLog("退出失败：" + message);
                        EagleSDK.getInstance().onResult(37, "退出失败:" + message);
                    }

                    @Override
                    public void onSuccess() {
                        // A successful exit goes to EagleSDK.exitGame, and no result code is sent.
                        EagleSDK.getInstance().exitGame();
                    }
                });


    }


    // 调用登录
    public void login() {
        // A session QuickSDK already holds is returned at once without showing any login UI;
        // missing user info then counts as failure 5.
        if (User.getInstance().isLogin(EagleSDK.getInstance().getContext())) {
            UserInfo userInfo = User.getInstance().getUserInfo();

            if (userInfo != null) {
                EagleSDK.getInstance().onLoginResult(encodeLoginResult(userInfo.getUID(), userInfo.getToken()));
            } else {
                EagleSDK.getInstance().onResult(5, "登录失败！！！");
            }

        } else {
            try {
                // Exceptions from QuickSDK login become code 5 instead of propagating.
                User.getInstance().login(EagleSDK.getInstance().getContext());
            } catch (Exception e) {
                writeLog("login exception ");
                EagleSDK.getInstance().onResult(5, "login fail");

            }
        }

    }

    // 注销操作
    public void logout() {
        // 直接调用quicksdk注销
        User.getInstance().logout(EagleSDK.getInstance().getContext());
    }

    //调用上报接口
    public void submitExtraData(UserExtraData extraData) {
        if (extraData == null) {
            return;
        }

        // Only data types 2, 3 and 4 are forwarded; any other type is ignored.
        switch (extraData.getDataType()) {
            case 2:
            case 3:
            case 4:
                // vip等级为空时默认填写“0”
                GameRoleInfo roleInfo = new GameRoleInfo();

                roleInfo.setServerID(extraData.getServerID() + "");
                roleInfo.setServerName(extraData.getServerName());
                roleInfo.setGameRoleName(extraData.getRoleName());
                roleInfo.setGameRoleID(extraData.getRoleID());
                roleInfo.setGameUserLevel(extraData.getRoleLevel());
                // An empty or null VIP level becomes 0.
                roleInfo.setVipLevel(TextUtils.isEmpty(extraData.getVip()) ? "0" : extraData.getVip());
                roleInfo.setGameBalance(extraData.getMoneyNum() + "");
                roleInfo.setPartyName(extraData.getPartyName());
                // Kept in the field so that later pay calls reuse it in their role info.
                roleCreateTime = changeSecondTime(extraData.getRoleCreateTime());
                writeLog(roleCreateTime + "");
                roleInfo.setRoleCreateTime(roleCreateTime + "");
                roleInfo.setPartyId(extraData.getPartyID());
                // Gender 0 maps to the first label, and any other value maps to the second.
                roleInfo.setGameRoleGender(extraData.getRoleGender() == 0 ? "男" : "女");
                roleInfo.setGameRolePower(extraData.getPower());
                roleInfo.setPartyRoleId("");
                roleInfo.setPartyRoleName("");
                roleInfo.setProfessionId(extraData.getRoleID());
                roleInfo.setProfession("");
                roleInfo.setFriendlist("无");

                // The boolean passed to QuickSDK is true only for data type 2.
                User.getInstance().setGameRoleInfo(EagleSDK.getInstance().getContext(), roleInfo, extraData.getDataType() == 2);

                break;
            default:
                break;
        }
    }

    /**
     * 退出游戏
     * QuickSDK有自己的退出框时直接调用其退出接口，否则先弹出本地退出框
     */
    public void exit() {
        final Activity activity = EagleSDK.getInstance().getContext();
        // When QuickSDK shows its own exit dialog, that dialog is used directly. Otherwise the
        // local dialog exits only for which == -1, and any other choice keeps the game running.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            EagleSDK.getInstance().exitDialog(new ExitDialog.OnClickListener() {
                @Override
                public void onClick(int which) {
                    if (which == -1) {
                        Sdk.getInstance().exit(activity);
                    }
                }
            });
        }
    }

    public void pay(PayParams params) {
        if (params == null) {
            return;
        }
        Activity context = EagleSDK.getInstance().getContext();
        // Without a login the order is only logged, and no result code reaches EagleSDK.
        if (!User.getInstance().isLogin(context)) {
            Log.e("EagleSDK", "the user do not login!");
        } else {
            // 角色创建时间取自submitExtraData上报的角色信息
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(params.getServerId());
            gameRoleInfo.setServerName(params.getServerName());
            gameRoleInfo.setGameRoleName(params.getRoleName());
            gameRoleInfo.setGameRoleID(params.getRoleId());
            gameRoleInfo.setGameUserLevel(params.getRoleLevel() + "");
            gameRoleInfo.setVipLevel(params.getVip());
            gameRoleInfo.setGameBalance(params.getCoinNum() + "");
            gameRoleInfo.setPartyName("");
            // This is 0 if no role report has come since the last login, switch or logout.
            gameRoleInfo.setRoleCreateTime(roleCreateTime + "");// 角色创建时间
            // 支付参数
            OrderInfo orderInfo = new OrderInfo();

            orderInfo.setCpOrderID(params.getOrderID());
            // A configured product name overrides every order's name unless it is empty or 0. For
            // example, Quick_product_name 0 with an order named Gems sends Gems.
            if (TextUtils.isEmpty(productName) || "0".equals(productName)) {
                orderInfo.setGoodsName(params.getProductName());
            } else {
                orderInfo.setGoodsName(productName);
            }
            orderInfo.setCount(params.getBuyNum());
            orderInfo.setAmount(params.getPrice());
            orderInfo.setGoodsID(params.getProductId());// 游戏中商品ID

            orderInfo.setExtrasParams(params.getExtension());
            orderInfo.setGoodsDesc(params.getProductDesc());
            // 支付接口需要传入订单参数和角色参数
            Payment.getInstance().pay(
                    context, orderInfo, gameRoleInfo);
        }
    }


    private String encodeLoginResult(String sid, String token) {
        // Reset on every login and account switch, so the creation time must be reported again for
        // the new account.
        roleCreateTime = 0;
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null token removes the key, so the string then holds only
            // uid.
            json.put("uid", sid);
            json.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
