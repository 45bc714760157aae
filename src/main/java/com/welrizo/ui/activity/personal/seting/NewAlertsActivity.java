/*
 * Shows four switches that are each stored as a boolean in shared preferences. initUI attaches one
 * shared listener to all four and then initSwitch loads the saved states. Each toggle writes the
 * key for that switch and shows a toast.
 */
package com.welrizo.ui.activity.personal.seting;

import android.os.Bundle;

import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.hm.app.sdk.view5.materialdesign.views.Switch;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

/**
 * 设置----新消息通知
 *
 */
public class NewAlertsActivity extends BaseFragmentActivity {
	@ViewInject(R.id.switch1)
	Switch switch1;
	@ViewInject(R.id.switch2)
	Switch switch2;
	@ViewInject(R.id.switch3)
	Switch switch3;
	@ViewInject(R.id.switch4)
	Switch switch4;
	/**
	 * 新消息 声音 震动 免打扰
	 */
	private Switch.OnCheckListener CheckListener = new Switch.OnCheckListener() {
		@Override
		public void onCheck(Switch view, boolean check) {
			// The view id picks the key: switch1 args_new_alerts, switch2 args_vibration, switch3
			// args_voice, switch4 args_disturb. The toast appears after the switch even for an id
			// not listed.
			switch (view.getId()) {
				case R.id.switch1:
					SharedPreferencesTool.setEditor(getApplicationContext(),
							"args_new_alerts", check);
					break;
				case R.id.switch2:
					SharedPreferencesTool.setEditor(ct, "args_vibration",
							check);
					break;
				case R.id.switch3:
					SharedPreferencesTool
							.setEditor(ct, "args_voice", check);
					break;
				case R.id.switch4:
					SharedPreferencesTool.setEditor(ct,
							"args_disturb", check);
					break;
			}
			showToast("操作成功");
		}
	};

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_alerts);

	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle("新消息通知");
		switch1.setOncheckListener(CheckListener);
		switch2.setOncheckListener(CheckListener);
		switch3.setOncheckListener(CheckListener);
		switch4.setOncheckListener(CheckListener);

		initSwitch();
	}

	/**
	 * 初始化开关
	 */
	public void initSwitch() {
		// Defaults apply when a key was never saved: true for the first three, false for
		// args_disturb.
		switch1.setChecked(SharedPreferencesTool.getSharedPreferences(getApplicationContext(), "args_new_alerts", true));
		switch2.setChecked(SharedPreferencesTool.getSharedPreferences(ct, "args_vibration", true));
		switch3.setChecked(SharedPreferencesTool.getSharedPreferences(ct, "args_voice", true));
		switch4.setChecked(SharedPreferencesTool.getSharedPreferences(ct, "args_disturb",
				false));
	}
}
