/*
 * Runs the launch screen: it starts location, loads material types in the background, and after
 * one second decides where to go. A first launch goes to the guide pages, a launch with no saved
 * user goes to LoginActivity, and a saved user is put in HMApp.USER and logged in again. The login
 * reply on handler opens MainTabActivity on success and LoginActivity in every other case.
 * dataHandler only fills MaterialTypeTool.types and CityTool.areas and never navigates.
 */
package com.welrizo.ui.activity.logo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CityTool;
import com.welrizo.comm.tool.CompatibilityTool;
import com.welrizo.comm.tool.MaterialTypeTool;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.database.biz.DaoService;
import com.welrizo.database.table.User;
import com.welrizo.domain.HttpObjectList;
import com.welrizo.domain.login.HttpUserDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.login.LoginActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动类
 */
public class LogoActivity extends BaseFragmentActivity {
    boolean hasDone;

    /************************************************************** Http Handler *********************************************************************/
    /**
     * HTTP:登录
     */
    final int HTTP_LOGIN_LOGIN = 0xff0001;
    final int HTTP_LOGIN_IM = 1003;

    /**
     * A successful login returns early. A failed login or any other message falls through to open
     * LoginActivity, so the screen always moves on once a reply arrives.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case HTTP_LOGIN_LOGIN:// 登陆
                    HttpUserDomain userDomain = (HttpUserDomain) msg.obj;
                    if (HttpResultTool.checkErrors(ct, userDomain)) {
                        // The stored loginName and pwd are copied onto the returned user before
                        // HMApp.USER is replaced, which keeps the credentials that doLogin sent.
                        userDomain.data.loginName = HMApp.USER.loginName;
                        userDomain.data.pwd = HMApp.USER.pwd;
                        HMApp.USER = userDomain.data;
                        IntentTool.startActivity(LogoActivity.this, MainTabActivity.class);
                        finish(500);
                        return;
                    }
                    break;

                default:
                    checkError(msg);
                    break;
            }
            IntentTool.startActivity(LogoActivity.this, LoginActivity.class);
            finish(500);
        }
    };

    public int appStatus = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logo);
    }

    final int LOAD_MATERIAL = 10000;
    final int LOAD_AREA = 10001;

    @Override
    public void initUI() {
        // 启动定位
        locationProvider.onRequestLocation();

        // 在后台加载素材
        Http2Service.doPost(HttpObjectList.class, HttpServicePath.Query_All_MaterialType, new HashMap<String, String>(), dataHandler, LOAD_MATERIAL);

        // 延时1秒
        UIHandler.postDelayed(new Runnable() {
            // Runs one second after initUI, whether or not the material request has finished.
            public void run() {
                // 适配分辨率，强制设置
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                // Passes the real screen width and height together with the fixed pair 1366, 768
                // to CompatibilityTool.init before any further screen opens.
                CompatibilityTool.init(metric.widthPixels, metric.heightPixels, 1366, 768);
                // 判断是否第一次启动
                if (SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_GUIDE_FIRST_START, true)) { // 如果是第一次启动，跳转应用引导页
                    SharedPreferencesTool.setEditor(ct, PathUtil.SP_GUIDE_FIRST_START, false);
                    IntentTool.startActivity(ct, LogoSwitchActivity.class);
                    finish(500);
                } else {// 检查是否已经登录，已经登录则进行登录请求
                    // A saved user from DaoService is logged in again; it becomes HMApp.USER first
                    // so that doLogin can read its credentials.
                    User user = DaoService.findUser();
                    if (user == null) {
                        IntentTool.startActivity(LogoActivity.this, LoginActivity.class);
                        finish(500);
                    } else {
                        HMApp.USER = user;
                        doLogin();
                    }
                }
            }
        }, 1000);
    }

    /**
     * Sends the stored pwd unchanged, without hashing it again; RegisterActivity saves it already
     * as an MD5 digest.
     */
    private void doLogin() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginName", HMApp.USER.loginName);
        params.put("pwd", HMApp.USER.pwd);
        params.put("type", "1");
        Http2Service.doPost(HttpUserDomain.class, HttpServicePath.LOGIN, params, handler, HTTP_LOGIN_LOGIN);
    }

    /**
     * Results are kept only when checkErrors accepts them; failures and unknown codes are dropped
     * without a tip or any navigation.
     */
    Handler dataHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case LOAD_MATERIAL:// 获取素材
                    HttpObjectList list = (HttpObjectList) msg.obj;
                    if (HttpResultTool.checkErrors(ct, list)) {
                        MaterialTypeTool.types = list.data;
                    }
                    break;

                case LOAD_AREA:// 获取区域
                    HttpObjectList areasList = (HttpObjectList) msg.obj;
                    if (HttpResultTool.checkErrors(ct, areasList)) {
                        CityTool.areas = areasList.data;
                    }
                    break;

                default:
                    break;
            }

        }
    };
}
