/*
 * Asks the server whether a newer app version exists and, if one is reported, offers to download
 * it. doCheckVersion posts the installed version code along with the handler and
 * ACTION_CheckVersion. The response comes back as a message whose object is an
 * HttpAppVersionResult. The handler then clears any loading indicator and either shows the update
 * dialog or, for checks started with tips on, shows the server's message.
 */
package com.welrizo.ui.helper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.activity.BaseFragmentActivity;
import com.hm.app.sdk.tool.DeviceInfoTool;
import com.hm.app.sdk.tool.FileTool;
import com.hm.app.sdk.view.AlertDialog;
import com.welrizo.R;
import com.welrizo.android.service.DownloadService;
import com.welrizo.business.http.Http2Service;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.domain.HttpAppVersionResult;

import java.util.HashMap;
import java.util.Map;

public class VersionHelper {

	BaseFragmentActivity ct;
	/**
	 * Message code that routes the version response to its case in the handler; any other code
	 * goes to checkError.
	 */
	final int ACTION_CheckVersion = -16777213;
	Handler handler;
	boolean showCheckVersionTips;

	public static VersionHelper getInstance(BaseFragmentActivity ct) {
		// Creates a new helper on every call and stores it in the static field, so a previous
		// instance is replaced rather than reused.
		return helper = new VersionHelper(ct);
	}

	static VersionHelper helper;

	public VersionHelper(BaseFragmentActivity ct) {
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				ct.cancelLoading();
				switch (msg.what) {
				case ACTION_CheckVersion:
					HttpAppVersionResult versionResult = (HttpAppVersionResult) msg.obj;
					if (versionResult.status == 0) {
						checkVersion(versionResult);
					} else {
						// When status is not 0, silent checks show nothing; only checks started
						// with tips on show the server message.
						if (showCheckVersionTips) {
							ct.showTips(R.drawable.tips_success, versionResult.message);
						}
					}
					break;
				default:
					ct.checkError(msg);
					break;
				}
			}
		};
		this.ct = ct;
	}

	/**
	 * 检查新版本
	 */
	public void doCheckVersion(boolean showCheckVersionTips) {
		// The flag is stored for the handler, which runs later, so overlapping calls all use the
		// latest value.
		this.showCheckVersionTips = showCheckVersionTips;
		if (showCheckVersionTips) {
			ct.showLoading(ct);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", DeviceInfoTool.getVersion(ct) + "");
		Http2Service.doPost(HttpAppVersionResult.class, HttpServicePath.VERSION_UP, params, handler, ACTION_CheckVersion);
	}

	// 提示是否升级
	private void checkVersion(final HttpAppVersionResult versionResult) {
		if (versionResult != null) {
			new AlertDialog(ct).builder().setCancelable(true).setTitle("发现新版本：" + versionResult.data.version).setMsg(versionResult.data.content).setNegativeButton("下次再说", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).setPositiveButton("立即更新", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FileTool.mkdirFile(PathUtil.cacheMainPath);
					// The cache directory is created first so the download has a place to write
					// updata.apk.
					DownloadService.downNewFile(versionResult.data.url, PathUtil.cacheMainPath + "/updata.apk", 10000, ct.getString(R.string.app_name));
					ct.showToast(ct.getString(R.string.app_name) + "升级中,请稍后...");
				}
			}).show();
		}
	}

}
