/*
 * Runs two paid flows for the hosting activity: access to chat or phone consultation with another
 * user, and buying one info-price record. ensure_call asks the server whether access is already
 * paid, and the shared Handler routes each reply by its request code to open a chat, offer to
 * dial, show a pay or recharge dialog, or report an error. A paid consultation goes through
 * doConsultPay, whose reply again leads to chat or phone. buyQefer offers a count or wallet
 * payment, confirms it in an HTML dialog and posts the purchase; on success it adjusts the global
 * user's balance and hands the result to the caller. All state sits on one static instance that
 * getInstance rebinds to the current activity, so it must be called before each flow.
 */
package com.welrizo.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.activity.BaseFragmentActivity;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.SystemTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.hm.app.sdk.view5.materialdesign.widgets.Dialog;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.CommUtil;
import com.welrizo.database.table.User;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.pay.HttpGoodsDomain;
import com.welrizo.domain.pay.HttpQueryPayDomain;
import com.welrizo.ui.activity.personal.payservice.BagServiceActivity;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import java.util.HashMap;
import java.util.Map;

public class PayHelper {
    /**
     * Receives the ENSURE_CALL reply after this class has acted on it, only when the error check
     * passes and the reply carries data.
     */
    public interface QueryCallback {
        void call(HttpQueryPayDomain domain);
    }

    public interface BuyCallBack {
        void call(HttpGoodsDomain domain, boolean online);
    }

    /**
     * Receives the data string of a successful BUY_QEFER reply.
     */
    public interface BuyQeferCallBack {
        void call(String qeferId);
    }

    /**
     * Reply type for BUY_QEFER; data is the string handed to qeferCallBack.
     */
    class BuyResultDoman extends HttpResultDomain {
        private static final long serialVersionUID = 1L;
        public String data;
    }

    /**
     * Selects both the endpoint in ensure_call and the follow-up screen, goChat for Chat or
     * goPhone for Phone.
     */
    public enum TYPE {
        Chat, Phone
    }

    public PayHelper() {
    }

    User user;
    TYPE type;
    String qeferId;
    String title;
    QueryCallback callback;
    BuyQeferCallBack qeferCallBack;
    BaseFragmentActivity activity;
    /**
     * Single shared instance; every flow writes its state into these fields, so two flows running
     * at once overwrite each other's user, type and callbacks.
     */
    static PayHelper helper;

    /**
     * The cast requires a BaseFragmentActivity and throws ClassCastException for any other
     * Context. Only callback, user, qeferId and title are reset; type, qeferCallBack and
     * qeferBuyType keep the values from the previous flow until a new flow sets them.
     */
    public static PayHelper getInstance(Context context) {
        if (helper == null) {
            helper = new PayHelper();
        }
        helper.activity = (BaseFragmentActivity) context;
        helper.callback = null;
        helper.user = null;
        helper.qeferId = null;
        helper.title = null;
        return helper;
    }

    public void ensure_call(User user, TYPE type) {
        PayHelper.this.ensure_call(user, type, null);
    }

    /**
     * user must be non-null because its personalId is read. The reply comes back through the
     * handler and decides whether to open the chat or call, or to ask for payment.
     */
    public void ensure_call(User user, TYPE type, QueryCallback back) {
        this.user = user;
        this.type = type;
        activity.showLoading(activity);
        // Defaults to the chat endpoint; the switch replaces it for Phone.
        String url = HttpServicePath.ENSURE_CHAT_CALL;
        switch (type) {
            case Chat:
                url = HttpServicePath.ENSURE_CHAT_CALL;
                break;
            case Phone:
                url = HttpServicePath.ENSURE_PHONE_CALL;
                break;
        }
        callback = back;
        Map<String, String> p = new HashMap<String, String>();
        p.put("otherPersonalId", user.personalId);
        // Request code 1 is the same value as ENSURE_CALL, which is how the handler recognises
        // this reply.
        Http2Service.doPost(HttpQueryPayDomain.class, url, p, handler, 1);
    }

    /**
     * Request codes passed to Http2Service.doPost and read back as msg.what.
     */
    final int ENSURE_CALL = 1, BUY_CALL = 2, BUY_QEFER = 3;

    /**
     * Overrides dispatchMessage, so every reply is handled here and the loading indicator is
     * cancelled for every one, including unknown codes that fall to checkError.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            activity.cancelLoading();
            switch (msg.what) {
                case ENSURE_CALL: {
                    HttpQueryPayDomain domain = (HttpQueryPayDomain) msg.obj;
                    if (HttpResultTool.checkErrors(activity, domain)) {
                        if (domain.data != null) {
                            // Three outcomes: the other side has switched the service off, access
                            // is already paid and the screen opens directly, or payment is still
                            // needed and the pay dialog appears. The callback runs after any of
                            // the three.
                            if (!domain.data.acceptCall) {
                                activity.showTips(R.drawable.tips_error,
                                        "对方已经关闭" + (type == TYPE.Chat ? "在线" : "电话") + "咨询服务");
                            } else {
                                if (domain.data.ensureCall) {
                                    if (type == TYPE.Chat) {
                                        goChat();
                                    } else {
                                        goPhone();
                                    }
                                } else {
                                    ensurePayDialog(domain);
                                }
                            }
                            if (callback != null) {
                                callback.call(domain);
                            }
                        }
                    }

                }
                    break;
                case BUY_CALL: {
                    HttpResultDomain domain = (HttpResultDomain) msg.obj;
                    // The server message is shown as a toast before the error check, so it is
                    // shown on failure too.
                    activity.showToast(domain.message);
                    if (HttpResultTool.checkErrors(activity, domain)) {
                        if (type == TYPE.Chat) {
                            goChat();
                        } else {
                            goPhone();
                        }
                    }
                }
                    break;
                case BUY_QEFER: {
                    BuyResultDoman domain = (BuyResultDoman) msg.obj;
                    activity.showToast(domain.message);
                    if (HttpResultTool.checkErrors(activity, domain)) {
                        if (qeferCallBack != null) {
                            // Mirrors the server deduction locally: type "1" spends one query from
                            // referCount, any other type subtracts referPrice from wallet. For
                            // example, wallet 20 and referPrice 5 leave wallet 15. Nothing is
                            // deducted when no callback was given.
                            if ("1".equals(qeferBuyType)) {
                                HMApp.USER.referCount--;
                            } else {
                                HMApp.USER.wallet -= HMApp.USER.referPrice;
                            }
                            qeferCallBack.call(domain.data);
                        }
                    }
                }
                    break;
                default:
                    activity.checkError(msg);
                    break;
            }
        }
    };

    /**
     * Builds the confirm dialog from the ENSURE_CALL reply. The offline notice shows only for a
     * chat with a user who is not online. On accept, a price above the wallet opens the recharge
     * dialog instead of paying; for example, price 10 and wallet 5 go to recharge, while price 5
     * and wallet 5 pay.
     */
    private void ensurePayDialog(final HttpQueryPayDomain domain) {
        View pay_include_view = activity.inflater.inflate(
                R.layout.include_pay_online_other, null);
        final Dialog dialog = new Dialog(activity, "支付", pay_include_view);
        dialog.show();
        dialog.setOnCancelButtonClickListener("取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        TextView tv_price = (TextView) pay_include_view
                .findViewById(R.id.tv_price);
        TextView tv_money = (TextView) pay_include_view
                .findViewById(R.id.tv_money);
        TextView tv_title_label = (TextView) pay_include_view
                .findViewById(R.id.tv_title_label);
        TextView tv_offline = (TextView) pay_include_view
                .findViewById(R.id.tv_offline);

        tv_title_label.setText("对方设定了"
                + (type == TYPE.Chat ? "在线" : "电话") + "咨询服务费用");
        tv_price.setText(domain.data.getPrice());
        tv_money.setText(domain.data.getWallet());
        tv_offline.setVisibility((user.online || type == TYPE.Phone) ? View.GONE
                : View.VISIBLE);
        dialog.setOnAcceptButtonClickListener("确认支付",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (domain.data.price > domain.data.wallet) {
                            showRecharge(domain);
                        } else {
                            // Sends 1 for Chat and 0 for Phone as the server's type code.
                            doConsultPay(type == TYPE.Chat ? 1 : 0);
                        }
                    }
                });
    }

    /**
     * Shows the price and balance and offers the wallet screen, passing getDiff as "args_value" to
     * BagServiceActivity.
     */
    public void showRecharge(final HttpQueryPayDomain domain) {
        View pay_include_view = activity.inflater.inflate(
                R.layout.include_pay_online_recharge, null);

        TextView tv_price = (TextView) pay_include_view
                .findViewById(R.id.tv_price);
        TextView tv_money = (TextView) pay_include_view
                .findViewById(R.id.tv_money);
        TextView tv_unit = (TextView) pay_include_view.findViewById(R.id.tv_unit);

        tv_price.setText(domain.data.getPrice());
        tv_money.setText(domain.data.getWallet());
        final Dialog dialog = new Dialog(activity, "支付", pay_include_view);
        dialog.show();
        dialog.setOnCancelButtonClickListener("取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setOnAcceptButtonClickListener("前往充值",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, BagServiceActivity.class);
                        intent.putExtra("args_value", domain.data.getDiff());
                        IntentTool.startActivity(activity, intent);
                    }
                });

    }

    /**
     * The parameter carries the consultation type code, not an amount, and is sent as "type". Its
     * reply arrives as BUY_CALL and opens chat or phone on success.
     */
    private void doConsultPay(int price) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("otherPersonalId", user.personalId);
        p.put("type", String.valueOf(price));
        Http2Service.doPost(HttpResultDomain.class, HttpServicePath.BUY_CALL, p,
                handler, BUY_CALL);
    }

    /**
     * Stops with a warning while the IM connection flag is false. The contact is stored locally
     * before the chat opens, and CLEAR_TOP brings an existing chat screen to the front instead of
     * stacking a new one.
     */
    private void goChat() {
        if (user != null) {
            if (!CommUtil.IS_IM_LOGIN) {
                activity.showTips(R.drawable.tips_warning, "连接聊天服务器失败，请稍候再试");
                return;
            }
            ClientUser clientUser = new ClientUser(user.mobile, user.personalName,
                    user.portrait, user.getPosition());
            ECContacts contact = new ECContacts(clientUser);
            ContactSqlManager.insertContactIgnore(contact);
            Intent intent = new Intent(activity, ChattingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("recipients", user.mobile);
            intent.putExtra("contact_user", user.personalName);
            intent.putExtra("contact_head", user.portrait);
            intent.putExtra("contact_position", user.getPosition());
            activity.startActivity(intent);
        }
    }

    /**
     * Asks for confirmation in an action sheet before dialling user.mobile.
     */
    private void goPhone() {
        if (user != null) {
            new ActionSheetDialog(activity)
                    .builder()
                    .setTitle("拨打电话？")
                    .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    SystemTool.callTel(activity, user.mobile);
                                }
                            }).show();
        }
    }

    /**
     * Set just before a purchase request so the BUY_QEFER reply knows which balance to adjust: "1"
     * for query count, "2" for wallet.
     */
    String qeferBuyType;

    /**
     * Stores title, id and callback for the sheet handlers and the confirm dialog, then lets the
     * user choose a payment by query count or by wallet.
     */
    public void buyQefer(String title, String qeferId, BuyQeferCallBack callBack) {
        this.title = title;
        this.qeferId = qeferId;
        this.qeferCallBack = callBack;
        new ActionSheetDialog(activity).builder()
                .setTitle("购买 " + title)
                .addSheetItem("信息价条数购买", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        buyQeferByCount();
                    }
                }).addSheetItem("搜材通钱包购买", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                buyQeferByWallet();
            }
        }).show();
    }

    /**
     * Builds HTML text stating that one query will be deducted and showing the current referCount,
     * then confirms with type "1".
     */
    private void buyQeferByCount() {
        String msg = "<br/>" +
                "<font color=#9d9d9d>即将扣除您账户中:</font>" +
                "<br/><br/>";
        msg += "<font color=#9d9d9d>信息价查询服务: -</font><font color=#ff8224>1</font><font color=#9d9d9d>条</font>" +
                "<br/><br/>";
        msg += "<font color=#9d9d9d>当前剩余:</font><font color=#ff8224>"
                + HMApp.USER.referCount + "</font>" + "<font color=#9d9d9d>"
                + "条</font><br/>";
        showQeferPay(msg, (HMApp.USER.referCount - 1) > -1 ? "确认支付" : "前往充值", "1");
    }

    /**
     * Builds HTML text with the title, referPrice and wallet balance from the global user, then
     * confirms with type "2".
     */
    private void buyQeferByWallet() {
        String msg = "<br/><font size=\"3\" color=\"#212121\">即将购买</font>" +
                "<br/><font size=\"1\" color=\"#ff5722\">"
                + title
                + "</font><br/><br/>";
        msg += "<font size=\"3\" color=\"#212121\"> 价格：</font><font size=\"3\" color=\"#ff5722\"> "
                + HMApp.USER.referPrice
                + " </font><font size=\"3\" color=\"#212121\"> &nbsp;元，从搜材通余额支付</font><br/><br/>";

        msg += "<font size=\"3\" color=\"#212121\"> 搜材通余额：</font><font size=\"3\" color=\"#ff5722\">"
                + HMApp.USER.wallet
                + " 元</font><br/><br/>";
        showQeferPay(msg, (HMApp.USER.referCount - 1) > -1 ? "确认支付" : "前往充值", "2");
    }

    /**
     * Renders the HTML text through Html.fromHtml into a 14sp TextView used as the dialog body.
     * The accept button posts the purchase with the given type.
     */
    private void showQeferPay(String msg, String accept, final String type) {
        TextView webView = new TextView(activity);
        webView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        webView.setText(Html.fromHtml(msg));
        final Dialog dialog = new Dialog(activity, "请确认", webView);
        dialog.show();
        dialog.setOnAcceptButtonClickListener("购买",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // qeferId is cleared by getInstance, so the purchase is only sent while
                        // the id stored by the public buyQefer is still set.
                        if (qeferId != null)
                            buyQefer(qeferId, type);
                    }
                });
        dialog.setOnCancelButtonClickListener("取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
    }

    /**
     * priceId is the stored qeferId. qeferBuyType is recorded before the post so the handler reads
     * the matching type when the reply arrives.
     */
    private void buyQefer(String priceId, String type) {
        activity.showLoading(activity);
        this.qeferBuyType = type;
        Map<String, String> p = new HashMap<String, String>();
        p.put("priceId", priceId);
        p.put("type", type);
        Http2Service.doPost(BuyResultDoman.class, HttpServicePath.BUY_REFER_PRICE, p, handler,
                BUY_QEFER);
    }
}
