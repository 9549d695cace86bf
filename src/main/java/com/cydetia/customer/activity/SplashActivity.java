/*
 * Launch screen that animates the logo in, starts a background data sync and runs an update check.
 * When that check finishes, it routes the user to the first-run login home, the login screen or
 * the home screen. The route depends on the cached isFirstRun flag and on whether the stored
 * access token is valid and can still be refreshed. A username passed as a query parameter of the
 * launching URI is kept in mUsername and forwarded to whichever screen is opened. Choosing to
 * install an update exits the whole app instead.
 */
package com.cydetia.customer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.customer.R;
import com.cydetia.customer.activity.base.BaseFActivity;
import com.cydetia.customer.activity.base.BaseMActivity;
import com.cydetia.customer.app.UpdateManager;
import com.cydetia.customer.loginReg.activity.LoginHomeActivity;
import com.cydetia.customer.loginReg.activity.LoginImmeActivity;
import com.cydetia.customer.service.CydeTiaCustomerService;
import com.cydetia.customer.service.ServiceFactory;
import com.cydetia.customer.util.StringUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

/**
 * App启动界面
 */
public class SplashActivity extends BaseMActivity implements View.OnClickListener {

    Animation showAction, hideAction;
    private ImageView first_mainimg;
    /**
     * Defaults to true and is overwritten from CacheAppData in processLogic before onFinish reads
     * it.
     */
    private boolean isfirstrun = true;

    CydeTiaCustomerService djcService = null;

    /**
     * Null unless the activity was started with a data URI, and it stays null or empty if that URI
     * has no username parameter.
     */
    String mUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void getView() {
        first_mainimg = (ImageView) findViewById(R.id.first_mainimg);
    }

    @Override
    protected void setView() {
        first_mainimg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the splash screen and is then also handed to the superclass; the menu
            // key returns false at once and skips the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_MENU:
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void processLogic() {
        djcService = new CydeTiaCustomerService(mContext);

        FileUtil.initAppFolder(SplashActivity.this);
        isfirstrun = CacheAppData.readBoolean(this, "isFirstRun", true);
        showAction = AnimationUtils.loadAnimation(this, R.anim.my_animation);
        showAction.setDuration(500);
        first_mainimg.setAnimation(showAction);

        // 获得传过来的username
        Uri uri = getIntent().getData();
        if (uri != null) {
            mUsername = uri.getQueryParameter("username");
        }

        // 信息同步
        ServiceFactory.getSynchService(mContext).basic(
                new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>(errorHandler) {
                    @Override
                    public void onSuccess(MBasicTransInfo result) {
                        super.onSuccess(result);
                        // The sync result is only logged, and the navigation below neither waits
                        // for it nor depends on it.
                        Logger.D(SplashActivity.class.toString(), "信息同步成功：\n" + JSONUtil.toJSON(result));
                    }

                });

        UpdateManager updateManager = new UpdateManager(new UpdateManager.OnOperateListener() {

            @Override
            public void onInstall() {
                mApplication.exitApp();
            }

            @Override
            public void onFinish() {
                Intent intent;

                // A first run always goes to LoginHomeActivity without looking at the token.
                if (isfirstrun) {
                    intent = new Intent(SplashActivity.this, LoginHomeActivity.class);
                } else {
                    final AccessToken token = AccessTokenKeeper.read(mContext);

                    if (AccessTokenKeeper.check(token)) {
                        // canRefresh gives -1, 0 or another value: -1 sends the user back to login
                        // with a toast, 0 refreshes the token and goes home, and anything else
                        // goes home directly.
                        int can = AccessTokenKeeper.canRefresh(token);
                        if (can == -1) {

                            ToastUtil.showMessage(mContext, "由于您长时间未登录，请重新登录！");
                            // 由于Token过期,跳到登录界面
                            intent = new Intent(mContext, LoginImmeActivity.class);
                            // showBack -1 is passed to the login screen on both token-failure
                            // paths.
                            intent.putExtra("showBack", -1);

                        } else if (can == 0) {
                            // The refresh runs asynchronously and HomeActivity is started right
                            // away without waiting for it; the new token is cached only if the
                            // call succeeds.
                            ServiceFactory.getOauthService(mContext).refresh(token.getRefresh_token(),
                                    new DefaultDataCallbackHandler<Void, Void, AccessToken>(errorHandler) {

                                        @Override
                                        public void onSuccess(AccessToken result) {
                                            CacheUserData.keepToken(mContext, result);
                                        }
                                    });

                            BaseFActivity.setHomeMenu();
                            intent = new Intent(SplashActivity.this, HomeActivity.class);
                        } else {
                            BaseFActivity.setHomeMenu();
                            intent = new Intent(SplashActivity.this, HomeActivity.class);
                        }
                    } else {
                        // Token无效,跳到登录界面
                        intent = new Intent(mContext, LoginImmeActivity.class);
                        intent.putExtra("showBack", -1);

                    }
                }
                // For example, a launch URI ending in ?username=abc adds the extra username=abc to
                // whichever intent was chosen above.
                if (!StringUtil.isEmpty(mUsername)) {
                    intent.putExtra("username", mUsername);
                }
                startActivity(intent);

                // finish removes the splash screen, so pressing Back on the next screen does not
                // return to it.
                finish();

            }
        }, true);
        updateManager.checkAppUpdate(mContext, false);
    }

}
