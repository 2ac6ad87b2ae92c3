/*
 * Wraps a phone-number one-tap login helper in a process-wide singleton. init builds the helper
 * with an app key, a custom header layout and a bottom-dialog UI config; checkAvailable or auth
 * then record the pending action and its listeners before starting the SDK request. The SDK
 * reports back through one TokenResultListener, which routes to actionSuccess or actionFailure;
 * those post the listener call to the main thread and reset the pending action to 0. If init has
 * not run, or the device model contains "x86", the helper stays null and checkAvailable, auth and
 * exitAuth return without doing anything.
 */
package com.alsalor.lemon.plugins.auth.mobile;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.alsalor.lemon.R;

/**
 * 本机号码一键登录封装
 */
public class MobileAuth {

    /**
     * Values of currAction; 0 means no request is pending, and results arriving in that state are
     * dropped.
     */
    private static final int ACTION_AVAILABLE_CHECK = 1;
    private static final int ACTION_GET_TOKEN = 2;

    /**
     * Created lazily in getInstance, which is synchronized so concurrent first calls share one
     * instance.
     */
    private static MobileAuth instance;
    private PhoneNumberAuthHelper phoneNumberAuthHelper;
    /**
     * Bound to the main looper so listener calls run on the UI thread, whatever thread the SDK
     * calls back on.
     */
    private Handler handler;

    /**
     * Listeners of the most recent checkAvailable or auth call; a later call overwrites them, and
     * a result does not clear them.
     */
    private OnSuccessListener onSuccessListener;
    private OnFailureListener onFailureListener;

    /**
     * Holds the context passed to init as given; once it is non-null, later init calls return
     * early, even when the emulator check left the helper null.
     */
    private Context applicationContext;
    private int currAction = 0;

    public synchronized static MobileAuth getInstance() {
        if (instance == null) {
            instance = new MobileAuth();
        }
        return instance;
    }

    /**
     * Runs at most once, so the first call's context and appKey win. The handler and context are
     * set before the x86 check, so on such devices the helper stays null and the request methods
     * silently do nothing.
     */
    public void init(Context context, String appKey) {
        if (applicationContext != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        applicationContext = context;
        if (Build.MODEL.contains("x86")) { // 模拟器不做处理
            return;
        }
        // authDialogUI loads drawables and the screen width through applicationContext, so these
        // steps must come after that field is set above.
        phoneNumberAuthHelper =
            PhoneNumberAuthHelper.getInstance(applicationContext, tokenResultListener);
        // 设置sk
        phoneNumberAuthHelper.setAuthSDKInfo(appKey);
        // 为授权页面添加自定义的头部控件
        phoneNumberAuthHelper.addAuthRegisterXmlConfig(authDialogHeader());

        // 为授权页面设置UI配置
        phoneNumberAuthHelper.setAuthUIConfig(authDialogUI());
    }

    public void checkAvailable(
        OnSuccessListener onSuccessListener,
        OnFailureListener onFailureListener) {
        if (phoneNumberAuthHelper == null) {
            return;
        }
        currAction = ACTION_AVAILABLE_CHECK;
        this.onSuccessListener = onSuccessListener;
        this.onFailureListener = onFailureListener;
        // The result arrives later through tokenResultListener; on the availability code the
        // success listener receives the TokenRet message, not a token.
        phoneNumberAuthHelper.checkEnvAvailable(1);
    }

    public void auth(
        OnSuccessListener onSuccessListener,
        OnFailureListener onFailureListener) {
        if (phoneNumberAuthHelper == null) {
            return;
        }
        // currAction must be set before the SDK call, because a result that arrives while it is 0
        // would never reach the listeners.
        currAction = ACTION_GET_TOKEN;
        this.onSuccessListener = onSuccessListener;
        this.onFailureListener = onFailureListener;
        // 5000是超时时间，单位毫秒
        phoneNumberAuthHelper.getLoginToken(applicationContext, 5000);
    }

    /**
     * Closes the login page without calling any listener and without resetting currAction; the
     * header's close button adds the failure report itself.
     */
    public void exitAuth() {
        if (phoneNumberAuthHelper == null) {
            return;
        }
        phoneNumberAuthHelper.hideLoginLoading();
        phoneNumberAuthHelper.quitLoginPage();
    }

    /**
     * 处理获取token的回调
     */
    private final TokenResultListener tokenResultListener = new TokenResultListener() {
        // Only the two codes below produce a callback. Any other code, or a response that
        // TokenRet.fromJson cannot parse, is only logged and leaves currAction pending.
        @Override
        public void onTokenSuccess(String response) {
            Log.d("PhoneNumberAuth", response);
            TokenRet tokenRet = TokenRet.fromJson(response);
            if (tokenRet != null) {
                if (tokenRet.getCode().equals("600024")) {
                    // 终端支持认证
                    actionSuccess(tokenRet.getMsg());
                } else if (tokenRet.getCode().equals("600000")) {
                    // 获取Token成功
                    actionSuccess(tokenRet.getToken());
                }
            }
        }

        // Every parseable failure passes the SDK message to actionFailure; a response that cannot
        // be parsed is only logged.
        @Override
        public void onTokenFailed(String response) {
            Log.e("PhoneNumberAuth", response);
            TokenRet tokenRet = TokenRet.fromJson(response);
            if (tokenRet != null) {
                actionFailure(tokenRet.getMsg());
            }
        }
    };

    /**
     * The listener field is read when the posted task runs, not when it is posted. A
     * checkAvailable or auth call made in between would therefore route this result to the newer
     * listener.
     */
    private void actionSuccess(String token) {
        if (currAction == ACTION_AVAILABLE_CHECK
            || currAction == ACTION_GET_TOKEN) {
            handler.post(() -> {
                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(token);
                }
            });
        }
        // Resetting after every result drops a second callback for the same request; for example,
        // a success followed by a failure reports only the success.
        currAction = 0;
    }

    private void actionFailure(String msg) {
        if (currAction == ACTION_AVAILABLE_CHECK
            || currAction == ACTION_GET_TOKEN) {
            handler.post(() -> {
                if (onFailureListener != null) {
                    onFailureListener.onFailure(msg);
                }
            });
        }
        currAction = 0;
    }

    /*
     * 获取屏幕宽度(像素除以density)
     */
    private static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager winManager =
            (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (winManager != null) {
            winManager.getDefaultDisplay().getMetrics(dm);
            // density leaves out the user's font scale, so 1080 px at density 3.0 gives 360 dp.
            return (int) (dm.widthPixels / dm.density);
        }
        return 0;
    }

    private static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager winManager =
            (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (winManager != null) {
            winManager.getDefaultDisplay().getMetrics(dm);
            return (int) (dm.heightPixels / dm.density);
        }
        return 0;
    }

    /**
     * Builds the bottom-dialog appearance handed to setAuthUIConfig in init. It must run after
     * applicationContext is set, since it loads two checkbox drawables and the screen width
     * through it.
     */
    private AuthUIConfig authDialogUI() {

        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();

        // 设置隐藏 sdk 自带的切换按钮
        builder.setSwitchAccHidden(true);

        //设置隐私栏默认复选框为选中状态true选中，false未选中
        builder.setPrivacyState(false);

        //设置底部导航栏颜色
        builder.setBottomNavColor(Color.TRANSPARENT);
        //状态栏颜色
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.setLightColor(true);
        //设置导航栏标题
        builder.setNavText("");
        //设置授权页进出动画
        builder.setAuthPageActIn("phone_number_auth_in", "phone_number_auth_out");
        // The same in/out animation pair is given for both entering and leaving the page.
        builder.setAuthPageActOut("phone_number_auth_in", "phone_number_auth_out");

        ////login btn
        ////设置登录按钮文字
        builder.setLogBtnText("一键登录");
        ////设置登录按钮文字颜色
        builder.setLogBtnTextColor(Color.BLACK);
        ////设置登录按钮文字大小
        builder.setLogBtnTextSize(15);
        ////设置登录按钮背景图片
        builder.setLogBtnBackgroundPath("common_submit_selector");
        //设置登录按钮宽度
        builder.setLogBtnWidth(240);
        //设置登录按钮高度
        builder.setLogBtnHeight(44);
        //设置登录按钮纵向偏移
        builder.setLogBtnOffsetY(60);

        //设置复选框选中和未选中状态的图片
        builder.setCheckedImgDrawable(
            applicationContext.getResources()
                              .getDrawable(R.drawable.lemon_common_checkbox_check));
        builder.setUncheckedImgDrawable(
            applicationContext.getResources()
                              .getDrawable(R.drawable.lemon_common_checkbox));
        //设置复选框尺寸
        builder.setCheckBoxWidth(15);
        builder.setCheckBoxHeight(15);

        ////privacy
        //协议字体颜色
        builder.setAppPrivacyColor(0x99000000, 0x99000000);

        //协议一
        builder.setAppPrivacyOne("《Lemon用户协议》", "https://app.example/user/license_agreement");

        //协议二
        builder.setAppPrivacyTwo("《Lemon隐私条款》", "https://app.example/user/privacy_agreement");

        //设置运营商协议前缀
        builder.setVendorPrivacyPrefix("《");
        //设置运营商协议后缀
        builder.setVendorPrivacySuffix("》");
        //设置协议条款字体大小
        builder.setPrivacyTextSize(11);
        //设置协议条款边距
        builder.setPrivacyMargin(60);
        //设置协议条款前缀文字
        builder.setPrivacyBefore("我已阅读并同意");
        //设置协议条款距离底部的偏移
        builder.setPrivacyOffsetY_B(60);

        //设置为底部弹窗，宽度为屏幕宽度
        builder.setDialogBottom(true);
        // Dialog width follows the screen width in dp above; it is 0 if the WindowManager lookup
        // failed.
        builder.setDialogWidth(getScreenWidth(applicationContext));
        // The height is fixed while the width follows the screen, so on a 360 dp wide screen the
        // dialog is 360 wide and 300 high.
        builder.setDialogHeight(300);

        //设置webview状态栏颜色
        builder.setWebViewStatusBarColor(0x000000);
        //webview的标题栏颜色
        builder.setWebNavColor(0xFFFAFBFD);
        //webview的标题栏标题颜色
        builder.setWebNavTextColor(0xFF000000);
        //设置webview标题栏返回按钮
        builder.setWebNavReturnImgPath("titlebar_back_selector");
        builder.setWebViewStatusBarColor(0x000000);

        //号码栏与slogan设置
        builder.setNumFieldOffsetY(10);
        builder.setSloganOffsetY_B(10);
        builder.setSloganTextSize(11);
        return builder.create();
    }

    /**
     * Registers R.layout.auth_login_header as the page header; its close button reaches the
     * failure listener only while a checkAvailable or auth request is pending.
     */
    public AuthRegisterXmlConfig authDialogHeader() {
        return new AuthRegisterXmlConfig.Builder().setLayout(
                                                      R.layout.auth_login_header,
                                                      new AbstractPnsViewDelegate() {
                                                          @Override
                                                          public void onViewCreated(View view) {
                                                              // Closing through this button reports a failure.
                                                              findViewById(R.id.btn_close).setOnClickListener(v -> {
                                                                  exitAuth();
                                                                  // exitAuth runs first and leaves currAction alone,
                                                                  // so actionFailure still sees the pending action and
                                                                  // posts 用户取消 to the listener.
                                                                  actionFailure("用户取消");
                                                              });
                                                          }
                                                      })
                                                  .build();
    }

    /**
     * success listener.
     */
    public interface OnSuccessListener {
        /**
         * on success
         *
         * @param data token或消息
         */
        void onSuccess(String data);
    }

    /**
     * failure listener.
     */
    public interface OnFailureListener {
        /**
         * on failure
         *
         * @param msg 错误信息
         */
        void onFailure(String msg);
    }
}
