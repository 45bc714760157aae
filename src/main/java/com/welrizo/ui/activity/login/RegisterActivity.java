/*
 * Drives phone-number sign-up in three steps: request a code, post a validated registration, then
 * log in automatically with the same credentials. Taps go through onClick to doCode, doRegistert
 * or the terms page. Every HTTP reply arrives on the shared handler, keyed by the request code
 * given to Http2Service.doPost. The order is fixed: doRegistert refuses to run until a code reply
 * has set registerCodeDomain, and doLogin reuses the phone and pwd fields that doRegistert filled
 * in. A successful login stores the user in HMApp.USER and the database, opens MainTabActivity and
 * broadcasts a "reg" finish intent.
 */
package com.welrizo.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.MD5Tool;
import com.hm.app.sdk.tool.StringTool;
import com.hm.app.sdk.tool.ViewTool;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.database.biz.DaoService;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.login.HttpRegisterCodeDomain;
import com.welrizo.domain.login.HttpUserDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.base.WebActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 手机号码
     */
    @ViewInject(R.id.ed_phone)
    EditText ed_phone;

    /**
     * 验证码
     */
    @ViewInject(R.id.ed_check)
    EditText ed_check;

    /**
     * 密码
     */
    @ViewInject(R.id.ed_pwd)
    EditText ed_pwd;

    /**
     * 重复密码
     */
    @ViewInject(R.id.ed_repwd)
    EditText ed_repwd;

    /**
     * 姓名
     */
    @ViewInject(R.id.ed_name)
    EditText ed_name;

    /**
     * 公司
     */
    @ViewInject(R.id.ed_company)
    EditText ed_company;

    /**
     * 职位
     */
    @ViewInject(R.id.ed_job)
    EditText ed_job;

    /**
     * 邀请码
     */
    @ViewInject(R.id.ed_inviteCode)
    EditText ed_inviteCode;


    /**
     * 获取验证码
     */
    @ViewInject(R.id.tv_check)
    TextView tv_check;

    /**
     * 下一步
     */
    @ViewInject(R.id.tv_next)
    TextView tv_next;

    /**
     * Agreement checkbox image; tapping it or tv_checklabel toggles isAgree and swaps between the
     * checked and unchecked drawables.
     */
    @ViewInject(R.id.iv_check)
    ImageView iv_check;
    /**
     * 同意协议
     */
    @ViewInject(R.id.tv_checklabel)
    TextView tv_checklabel;

    /**
     * Tapping this opens the terms and privacy page in WebActivity.
     */
    @ViewInject(R.id.tv_link)
    TextView tv_link;

    @Override
    public void initView(Bundle savedInstanceState) {
        setSwpieBack();
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initUI() {
        initTitle("注册新帐号");
        // 获取验证码
        tv_check.setOnClickListener(this);
        // 下一步
        tv_next.setOnClickListener(this);

        // The label and the image share one branch in onClick, so either one flips agreement.
        tv_checklabel.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        tv_link.setOnClickListener(this);
    }

    /**
     * 获取验证码
     */
    private void doCode() {
        // 检查参数
        String phone = ed_phone.getText().toString().trim();
        // Stops before any request when StringTool.matePhoneNumber rejects the trimmed number,
        // then focuses and selects the phone field so it can be retyped at once.
        if (!StringTool.matePhoneNumber(phone)) {
            showTips(R.drawable.tips_warning, "手机号码不正确");
            ed_phone.requestFocus();
            ed_phone.selectAll();
        } else {
            ed_check.requestFocus();
            // 请求获取验证码
            showLoading(ct);
            // Sends the mobile number with type "1". The reply comes back to handler as
            // HTTP_REGISTER_CODE, and the resend countdown starts only when its status is 0.
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", phone);
            params.put("type", "1");
            Http2Service.doPost(HttpRegisterCodeDomain.class, HttpServicePath.SEND_MOBILE_VALIDATE_CODE, params, handler, HTTP_REGISTER_CODE);
        }
    }

    /**
     * 获取重新获取验证码
     */
    private void updateCode() {
        ed_check.requestFocus();

        // Keeps the button disabled for the 60-second countdown so another code cannot be
        // requested; onFinish enables it again and restores the label.
        tv_check.setEnabled(false);
        new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_check.setTextColor(0xff959595);
                // Integer division truncates the remaining time, e.g. 42,300 ms left shows as 42.
                tv_check.setText(String.format("重新获取(%d)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tv_check.setEnabled(true);
                tv_check.setTextColor(0xff2196f3);
                tv_check.setText("获取验证码");
            }

        }.start();
        // Clears any earlier code so the new one is typed into an empty field.
        ed_check.setText("");
    }

    /**
     * 注册代码
     */
    private void doRegistert() {
        // 检查参数
        if (registerCodeDomain == null) {
            // registerCodeDomain is set by any code reply in handler, whatever its status, so this
            // check only blocks registration until the first reply has arrived.
            showTips(R.drawable.tips_warning, "请先获取验证码");
            return;
        }

        // phone and pwd are stored in fields, not locals, because doLogin reads them again after
        // the registration reply. pwd is not trimmed, so leading or trailing spaces count toward
        // its length.
        phone = ed_phone.getText().toString().trim();
        String code = ed_check.getText().toString().trim();
        pwd = ed_pwd.getText().toString();
        String repwd = ed_repwd.getText().toString();

        if (!StringTool.matePhoneNumber(phone)) {
            showTips(R.drawable.tips_warning, "手机号码不正确");
            ed_phone.requestFocus();
            ed_phone.selectAll();
            ViewTool.showSoftInput(ed_phone);
        } else if (code.length() != 4) {
            showTips(R.drawable.tips_warning, "验证码为4位纯数字");
            ed_check.requestFocus();
            ed_check.selectAll();
            ViewTool.showSoftInput(ed_check);
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            showTips(R.drawable.tips_warning, "密码为6-20位字符");
            ed_pwd.requestFocus();
            ed_pwd.selectAll();
            ViewTool.showSoftInput(ed_pwd);
        } else if (!repwd.equals(pwd)) {
            showTips(R.drawable.tips_warning, "两次密码不一致");
            ed_repwd.requestFocus();
            ed_repwd.selectAll();
            ViewTool.showSoftInput(ed_repwd);
        } else {
            // Name, company and job are checked one at a time. Each empty field stops with its own
            // tip and gets focus, so only the first missing one is reported.
            String name = ed_name.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showTips(R.drawable.tips_warning, "请输入您的姓名");
                ed_name.requestFocus();
                ed_name.selectAll();
                ViewTool.showSoftInput(ed_name);
            } else {
                String company = ed_company.getText().toString().trim();
                if (TextUtils.isEmpty(company)) {
                    showTips(R.drawable.tips_warning, "请输入您所属公司");
                    ed_company.requestFocus();
                    ed_company.selectAll();
                    ViewTool.showSoftInput(ed_company);
                } else {
                    String job = ed_job.getText().toString().trim();
                    if (TextUtils.isEmpty(job)) {
                        showTips(R.drawable.tips_warning, "请输入您的职位");
                        ed_job.requestFocus();
                        ed_job.selectAll();
                        ViewTool.showSoftInput(ed_job);
                    } else {
                        // isAgree starts as true, so this tip appears only after the user has
                        // unchecked the agreement.
                        if (!isAgree) {
                            showTips(R.drawable.tips_warning, "请先阅读并同意《使用条款和隐私政策》！");
                        } else {
                            // 请求注册
                            showLoading(ct);
                            // The password goes out as an MD5 digest from MD5Tool; the code and
                            // the profile fields are sent as entered after trimming.
                            Map<String, String> params = new HashMap<String, String>();
                            // 注册手机号，必填
                            params.put("mobile", phone);
                            // 密码,注意采用MD5加密,必填
                            params.put("pwd", MD5Tool.stringMD5(pwd));
                            // 验证码,必填
                            params.put("validateCode", code);
                            // 姓名,必填
                            params.put("name", name);
                            // 公司,必填
                            params.put("company", company);
                            // 职位,必填
                            params.put("job", job);
                            // 邀请码,非必填
                            String inviteCode = ed_inviteCode.getText().toString();
                            // The invite code is sent untrimmed, under the key invitCode, and only
                            // when it is not empty.
                            if (!TextUtils.isEmpty(inviteCode)) {
                                params.put("invitCode", inviteCode);
                            }
                            // Request code 103 routes the reply to the registration case in
                            // handler.
                            Http2Service.doPost(HttpResultDomain.class, HttpServicePath.REGISTER, params, handler, 103);
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求登录
     */
    private void doLogin() {
        // Logs in with the phone and pwd saved by doRegistert, hashing pwd the same way as the
        // registration request. The reply arrives as HTTP_LOGIN_LOGIN.
        showLoading(ct);
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginName", phone);
        params.put("pwd", MD5Tool.stringMD5(pwd));
        params.put("type", "1");
        Http2Service.doPost(HttpUserDomain.class, HttpServicePath.LOGIN, params, handler, HTTP_LOGIN_LOGIN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                doCode();
                break;

            case R.id.tv_next:
                doRegistert();
                break;

            case R.id.tv_link:
                // Opens WebActivity with a fixed title and terms address, passed as the args_title
                // and args_url extras.
                Intent intent = new Intent(ct, WebActivity.class);
                intent.putExtra("args_title", "使用条款和隐私政策");
                intent.putExtra("args_url", "http://www.app-terms.example:9093/protocol.html");
                IntentTool.startActivity(ct, intent);
                break;

            case R.id.iv_check:
            case R.id.tv_checklabel:
                isAgree = !isAgree;
                iv_check.setImageResource(isAgree ? R.drawable.img_checked : R.drawable.img_uncheck);
                break;

            default:
                break;
        }
    }

    /************************************************************** Http Handler ***********************************************************************/
    String phone, pwd;
    boolean hasDone;

    /**
     * HTTP:获取验证码
     */
    final int HTTP_REGISTER_CODE = 0xff0001;
    /**
     * Holds the last code reply; it is null until the first reply, and doRegistert depends on it
     * being set.
     */
    HttpRegisterCodeDomain registerCodeDomain;

    /**
     * HTTP:注册后立即登录
     */
    final int HTTP_LOGIN_LOGIN = 1000;
    final int HTTP_LOGIN_IM = 1003;

    /**
     * Agreement defaults to accepted; onClick toggles it.
     */
    boolean isAgree = true;

    /**
     * Shared by all requests on this screen. Each reply first dismisses the loading indicator
     * started by showLoading, whether it succeeded or not, and is then handled by its request
     * code.
     */
    Handler handler = new Handler() {

        public void dispatchMessage(Message msg) {
            cancelLoading();
            switch (msg.what) {
                case HTTP_REGISTER_CODE:// 获取验证码
                    registerCodeDomain = (HttpRegisterCodeDomain) msg.obj;
                    // The server message is shown for both success and failure; only status 0
                    // starts the countdown.
                    showTips(R.drawable.tips_warning, registerCodeDomain.message);
                    if (registerCodeDomain.status == 0) {
                        updateCode();
                    }
                    break;

                case 103:// 注册
                    HttpResultDomain registerDomain = (HttpResultDomain) msg.obj;
                    if (registerDomain.status == 0) {
                        showTips(R.drawable.tips_success, "注册成功");
                        // Registration alone does not sign in, so a second request logs in with
                        // the same phone and password.
                        doLogin();
                    } else {
                        // Fail get data
                        showTips(R.drawable.tips_warning, registerDomain.message);
                    }
                    break;

                case HTTP_LOGIN_LOGIN:// 登陆
                    HttpUserDomain userDomain = (HttpUserDomain) msg.obj;
                    // The login goes on only when checkErrors accepts the reply; otherwise this
                    // case does nothing more.
                    if (HttpResultTool.checkErrors(ct, userDomain)) {
                        // The credentials are written into the returned user, with pwd hashed as
                        // MD5, before DaoService.saveUser persists it; LogoActivity later sends
                        // these stored values to log in again.
                        userDomain.data.loginName = phone;
                        userDomain.data.pwd = MD5Tool.stringMD5(pwd);
                        HMApp.USER = userDomain.data;
                        showToast("登录成功");
                        DaoService.saveUser(HMApp.USER);
                        IntentTool.startActivity(ct, MainTabActivity.class);
                        // Broadcasts action "reg" with type "finish" after starting
                        // MainTabActivity, then calls finish(500) on this screen.
                        Intent intent = new Intent("reg");
                        intent.putExtra("type", "finish");
                        sendBroadcast(intent);
                        finish(500);
                    }
                    break;

                case HTTP_LOGIN_IM:

                    break;

                default:
                    // Any other message code is passed to checkError from the base class.
                    checkError(msg);
                    break;
            }
        }
    };

}
