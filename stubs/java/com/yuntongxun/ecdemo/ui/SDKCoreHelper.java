// Stand-in for the IM demo's SDK login helper: "logs in" the ClientUser that CCPAppManager holds and reports it to the connect listener.
package com.yuntongxun.ecdemo.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * There is no chat server: login succeeds for any user with an account id, and messages go to
 * the in-memory MessageStore.
 */
public class SDKCoreHelper {

	public interface OnConnectListener {
		void onConnect();

		void onDisconnect(ECError error);
	}

	private static SDKCoreHelper sInstance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnConnectListener mConnectListener;
	private boolean connected;

	public static SDKCoreHelper getInstance() {
		if (sInstance == null) {
			sInstance = new SDKCoreHelper();
		}
		return sInstance;
	}

	public void setConnectListener(OnConnectListener listener) {
		mConnectListener = listener;
	}

	/**
	 * The result reaches the listener on the main thread after this call returns.
	 */
	public static void init(Context context, ECInitParams.LoginMode mode) {
		if (CCPAppManager.getContext() == null) {
			CCPAppManager.setContext(context);
		}
		final SDKCoreHelper helper = getInstance();
		helper.handler.post(new Runnable() {
			@Override
			public void run() {
				ClientUser user = CCPAppManager.getClientUser();
				helper.connected = user != null && !TextUtils.isEmpty(user.getUserId());
				if (helper.mConnectListener == null) {
					return;
				}
				if (helper.connected) {
					helper.mConnectListener.onConnect();
				} else {
					helper.mConnectListener.onDisconnect(new ECError(-1, "no chat user"));
				}
			}
		});
	}

	public static boolean isConnected() {
		return getInstance().connected && CCPAppManager.getClientUser() != null;
	}

	/**
	 * Drops the listener, so a later login reports only to the listener set for it.
	 */
	public void onLogout() {
		mConnectListener = null;
	}

	/**
	 * Ends the chat login and forgets the chat user; with notice, a listener still set hears of it.
	 */
	public static void logout(boolean notice) {
		SDKCoreHelper helper = getInstance();
		helper.connected = false;
		CCPAppManager.setClientUser(null);
		if (notice && helper.mConnectListener != null) {
			helper.mConnectListener.onDisconnect(new ECError(0, "logout"));
		}
	}
}
