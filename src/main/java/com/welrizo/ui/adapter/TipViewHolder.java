/*
 * Builds a tip row asking the logged-in user to complete their profile. needShowByType is true
 * while any of the business, personal or contact completion rates is below 100. setContent chooses
 * the text for the given Type, falling back to the first incomplete area, and sends taps on the
 * row to clazz.
 */
package com.welrizo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hm.app.sdk.tool.IntentTool;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.ui.activity.personal.PersonSettingActivity;

public class TipViewHolder {

	@ViewInject(R.id.tv_label)
	TextView tv_label;

	@ViewInject(R.id.tv_go)
	TextView tv_go;

	/**
	 * Not reset between setContent calls. A type whose rate is already 100 leaves the earlier text
	 * in place instead of reaching the fallback.
	 */
	String label = null;

	Context ct;

	public static boolean needShowByType(Type type) {
		return HMApp.USER.businessRate < 100
				|| HMApp.USER.personalRate < 100
				|| HMApp.USER.contactRate < 100;

	}

	public TipViewHolder(Context ct) {
		this.ct = ct;
	}

	public View getConvertView() {
		View convertView = LayoutInflater.from(ct).inflate(
				R.layout.item_tips, null);
		return convertView;
	}

	Class clazz = PersonSettingActivity.class;;

	public void setContent(View convertView, Type type) {
		switch (type) {
		// Refer checks businessRate, Marker checks personalRate, and Business and Circle both
		// check contactRate.
		case Refer: {
			if (HMApp.USER.businessRate < 100) {
				label = "想让您的材料让更多的需求方看见么？只需动动手指，简单几步操作补充您的商业信息便可实现哟：）";
			}
			break;
		}
		case Marker: {
			if (HMApp.USER.personalRate < 100) {
				label = "为了更好的获得搜材通功能的体验，请您移步去补充您的基本信息哦，让其他行业菁英更多的了解和认识您哟";
			}
			break;
		}
		case Business:
		case Circle: {
			if (HMApp.USER.contactRate < 100) {
				label = "为了让更多的用户找到并联系您，提高您的影响力，请移步前去补充您的联系方式";
			}
			break;
		}
		default:
			break;
		}
		// 走到这第二步的补充优先级
		if (label == null) {
			if (HMApp.USER.businessRate < 100) {
				label = "想让您的材料让更多的需求方看见么？只需动动手指，简单几步操作补充您的商业信息便可实现哟：）";
			} else if (HMApp.USER.personalRate < 100) {
				label = "为了更好的获得搜材通功能的体验，请您移步去补充您的基本信息哦，让其他行业菁英更多的了解和认识您哟";
			} else {
				label = "为了让更多的用户找到并联系您，提高您的影响力，请移步前去补充您的联系方式";
			}
		}

		tv_label.setText(label);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentTool.startActivity(ct, clazz);
			}
		});
	}

	public enum Type {
		Refer, Marker, Business, Circle
	}
}
