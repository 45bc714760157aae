/*
 * Shows a paged list of inquiry push records in one of two modes, chosen by the "args_title"
 * extra: pushes sent or pushes received. intentData checks the extra, and loadInitData sends the
 * matching paged POST. Results come back as messages on the shared handler, which fills
 * loadDataList, builds the adapter and appends later pages. Each row is rendered for the current
 * mode, and its taps open other screens, download and play an audio clip, or send a reply request
 * whose success opens a chat prefilled with the inquiry text. The fields dataPersion, reply and
 * pushID carry state from a row tap to the handler's later response.
 */
package com.welrizo.ui.activity.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.pullrefresh.PauseOnScrollListener;
import com.hm.app.sdk.view5.floatingaction.FloatingActionButton;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CompatibilityTool;
import com.welrizo.comm.uitl.RecorderUtil;
import com.welrizo.domain.HttpImageDomain;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseListFragmentActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.helper.PhotoHelper;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * page, pageSize, what, ct, inflater, actualListView and the refresh and paging helpers used below
 * come from BaseListFragmentActivity.
 */
public class InquiryListActivity extends BaseListFragmentActivity {

	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;
	@ViewInject(R.id.lv_action)
	FloatingActionButton lv_action;
	private String pushID;
	/**
	 * Row whose reply button was last tapped; the handler reads it when the reply response
	 * arrives, to build the chat contact and message, then marks it status 1.
	 */
	private HttpResultDomaInquiryPushList.InquiryPushList dataPersion;
	private Aapter adapter;
	/**
	 * Backs the adapter; a first-page response (code 100) replaces it and a load-more response
	 * (code 102) appends to it.
	 */
	List<HttpResultDomaInquiryPushList.InquiryPushList> loadDataList = new ArrayList<HttpResultDomaInquiryPushList.InquiryPushList>();
	/**
	 * Holds only the latest extra page; it is cleared and replaced on each 102 response.
	 */
	List<HttpResultDomaInquiryPushList.InquiryPushList> loadMoreList = new ArrayList<HttpResultDomaInquiryPushList.InquiryPushList>();
	/**
	 * Path of the last downloaded clip, taken from the download response.
	 */
	String path;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_inquity_list);
	}

	@Override
	public boolean intentData() {
		String key = "args_title";
		args_title = getIntent().getStringExtra(key);
		// Finishes early without the title, because every later step compares args_title with the
		// two mode strings and would throw on null.
		boolean isCanContinue = args_title != null;
		if (!isCanContinue) {
			showToast("参数不完整");
			finish();
		}
		return isCanContinue;
	}

	@Override
	protected void loadInitData() {
		// Only these two exact titles start a query; any other non-null title loads nothing and
		// leaves the list empty.
		if (args_title.equals("发送的推送")) {
			queryPush();
			iv_title_right.setVisibility(View.VISIBLE);
		} else if (args_title.equals("收到的推送")) {
			queryByPush();
			iv_title_right.setVisibility(View.GONE);
			// Received mode also asks the main tab to refresh its push count; any exception from
			// that is printed and ignored, so the list still loads.
			try {
				MainTabActivity.getInstance().setPushNumberStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initUI() {
		initTitle(args_title);
	}

	@Override
	protected void initTitle(String title) {
		// The add icon is wired in every mode, but loadInitData shows it only in sent mode;
		// tapping it opens InquiryAddActivity and closes this list.
		iv_title_right.setImageResource(R.drawable.icon_add);
		iv_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentTool.startActivity(ct, InquiryAddActivity.class);
				finish();
			}
		});
		super.initTitle(title);
	}

	/**
	 * Runs on each first-page response, building a fresh adapter over the current loadDataList;
	 * the floating button refreshes the list and scrolls back to the top.
	 */
	private void initList() {
		adapter = new Aapter();
		actualListView.setAdapter(adapter);
		lv_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.notifyDataSetChanged();
				actualListView.setSelection(0);
			}
		});
		actualListView.setOnScrollListener(new PauseOnScrollListener(
				mPullRefreshListView, lv_action, false, false));
		actualListView.setDividerHeight(16);
	}

	/**
	 * The two queries send the same page parameters and reply under the shared what code, so one
	 * handler branch serves both; only the endpoint differs.
	 */
	public void queryPush() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		Http2Service.doPost(HttpResultDomaInquiryPushList.class,
				HttpServicePath.QUERY_PUSH, params, handler, what);

	}

	public void queryByPush() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		Http2Service.doPost(HttpResultDomaInquiryPushList.class,
				HttpServicePath.QUERY_BY_PUSH, params, handler, what);
	}

	/**
	 * The response arrives as REPLY_BY_PUSH_CODE on the main-thread handler, so the caller can
	 * still set dataPersion and reply right after this call, before the response is dispatched.
	 */
	public void replyByPush(String id) {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		Http2Service.doPost(HttpResultDomain.class, HttpServicePath.REPLY_BY_PUSH,
				params, handler, REPLY_BY_PUSH_CODE);
	}

	/**
	 * getItem returns the position rather than the row; rows are read straight from loadDataList.
	 */
	public class Aapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loadDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = inflater.inflate(R.layout.item_push_query, null);
				ViewUtils.inject(holderView, convertView);
				// Keeps the button label from the freshly inflated layout, so a recycled view can
				// be reset before its status-specific text is applied.
				holderView.replyLabel = holderView.bt_reply.getText();
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			holderView.setContent(position);
			return convertView;
		}

		/**
		 * Collects each image's bigUrl in order; an empty list gives an empty result.
		 */
		public List<String> convertList(List<HttpImageDomain> list) {
			List<String> idList = new ArrayList<String>();
			for (HttpImageDomain obj : list) {
				idList.add(obj.bigUrl);
			}
			return idList;
		}

		public class HolderView {

			@ViewInject(R.id.iv_head)
			ImageView iv_head;
			@ViewInject(R.id.tv_content)
			TextView tv_content;
			@ViewInject(R.id.tv_pushNumber)
			TextView tv_pushNumber;
			@ViewInject(R.id.tv_replyNumber)
			TextView tv_replyNumber;
			@ViewInject(R.id.tv_name)
			TextView tv_name;
			@ViewInject(R.id.tv_power)
			TextView tv_power;
			@ViewInject(R.id.tv_direcation)
			TextView tv_direcation;
			@ViewInject(R.id.tv_desc)
			TextView tv_desc;
			@ViewInject(R.id.ll_imgs)
			LinearLayout ll_imgs;
			@ViewInject(R.id.tv_pushTime)
			TextView tv_pushTime;
			@ViewInject(R.id.tv_pushToTime)
			TextView tv_pushToTime;
			@ViewInject(R.id.ll_push)
			LinearLayout ll_push;
			@ViewInject(R.id.ll_byPush)
			LinearLayout ll_byPush;
			@ViewInject(R.id.bt_reply)
			RippleButton bt_reply;
			@ViewInject(R.id.tv_push_doing)
			TextView tv_push_doing;
			@ViewInject(R.id.ll_push_result)
			LinearLayout ll_push_result;
			@ViewInject(R.id.ll_personInfo)
			LinearLayout ll_personInfo;
			@ViewInject(R.id.ll_replay)
			LinearLayout ll_replay;
			@ViewInject(R.id.tv_audioTime)
			TextView tv_audioTime;
			@ViewInject(R.id.rl_paly)
			RelativeLayout rl_paly;
			/**
			 * Row currently bound to this holder; the click listeners read this field at click
			 * time, so a recycled view acts on the row it now shows.
			 */
			HttpResultDomaInquiryPushList.InquiryPushList data;
			CharSequence replyLabel;

			public void setContent(int position) {
				data = loadDataList.get(position);
				if (data != null) {
					// Without ready-made content, builds a labelled multi-line text: name, level
					// and purpose always appear (a null prints as "null"), and the other fields
					// appear only when non-empty. For example, name "Steel" with count "5" gives
					// lines for name, count, level and purpose.
					if (!TextUtils.isEmpty(data.content)) {
						tv_content.setText(data.content);
					} else {
						String content = "材料名称：" + data.name + "\n";
						if (!TextUtils.isEmpty(data.summary)) {
							content += "规格型号：" + data.summary + "\n";
						}
						if (!TextUtils.isEmpty(data.count)) {
							content += "数量：" + data.count + "\n";
						}
						content += "档次：" + data.level + "\n";
						if (!TextUtils.isEmpty(data.brand)) {
							content += "品牌：" + data.brand + "\n";
						}
						content += "用途：" + data.purpose + "\n";
						if (!TextUtils.isEmpty(data.getCost())) {
							content += "费用说明：" + data.getCost() + "\n";
						}
						if (!TextUtils.isEmpty(data.otherSummary)) {
							content += "其它说明：" + data.otherSummary;
						}
						tv_content.setText(content);
					}
					// Sent mode shows push and reply counts and the time; tapping the block opens
					// the results screen only for status 2.
					if (args_title.equals("发送的推送")) {
						// 推送数控制
						ll_push.setVisibility(View.VISIBLE);
						tv_pushNumber.setText(data.byPushCount + "");
						tv_replyNumber.setText(data.replyCount + "");
						tv_pushTime.setText(data.time);
						// 一个条目的布局
						ll_push.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (data.status == 2) {
									Intent inn = new Intent(ct,
											InquiryResultActivity.class);
									inn.putExtra("args_id", data.id);
									IntentTool.startActivity(ct, inn);
								}

							}
						});

					} else if (args_title.equals("收到的推送")) {
						// Received mode shows the sender's profile; gender picks the placeholder
						// image, and company and job appear only when both are non-null.
						ll_byPush.setVisibility(View.VISIBLE);
						// 人员信息
						HMImageLoader.displayImage(data.portrait, iv_head,
								data.isMan() ? R.drawable.iv_head_man
										: R.drawable.iv_head_woman);
						tv_name.setText(data.personalName);
						tv_power.setText(data.power + "");
						if (data.company != null && data.job != null) {
							tv_desc.setText(data.company + " " + data.job);
						} else {
							tv_desc.setText("");
						}
						if (data.jobDirection != null) {
							tv_direcation.setText(data.jobDirection.catalogName
									+ "-" + data.jobDirection.name);
						} else {
							tv_direcation.setText("");
						}
						tv_pushToTime.setText(data.date);
					}
					// 回复状态
					bt_reply.setText(replyLabel);
					if (data.status == 1
							&& args_title.equals("收到的推送")) {
						bt_reply.setText("查看");
					} else if (args_title.equals("发送的推送")) {
						// 推送与问询的状态
						tv_push_doing.setVisibility(View.VISIBLE);
						// Status 4 shows the result block only when byPushCount is above zero;
						// with zero pushes, only the status text stays visible.
						switch (data.status) {
						case 1:// 推送中
							tv_push_doing.setText("推送中    ");
							ll_push_result.setVisibility(View.GONE);
							break;
						case 2:// 推送完成
							tv_push_doing.setText("推送完成");
							ll_push_result.setVisibility(View.VISIBLE);
							ll_replay.setVisibility(View.VISIBLE);
							break;
						case 3:// 搜材通人工服务
							tv_push_doing.setText("搜材通人工服务中");
							ll_push_result.setVisibility(View.GONE);
							ll_replay.setVisibility(View.INVISIBLE);
							break;
						case 4:// 搜材通人工服务完成
							tv_push_doing.setText("搜材通人工服务完成    ");
							if (data.byPushCount == 0) {
								tv_push_doing.setVisibility(View.VISIBLE);
								ll_push_result.setVisibility(View.GONE);
								ll_replay.setVisibility(View.INVISIBLE);
							} else {
								tv_push_doing.setVisibility(View.GONE);
								ll_push_result.setVisibility(View.VISIBLE);
								ll_replay.setVisibility(View.VISIBLE);
							}
							break;
						default:
							break;
						}
					}
					// Lays out the row's images, using 90% of CompatibilityTool.SCREEN_HEIGHT as
					// the size argument.
					PhotoHelper.setPhotoLayout(ct, ll_imgs,
							(int) (CompatibilityTool.SCREEN_HEIGHT * 0.9),
							data.images, null);

					// 音频处理的地方
					if (data.audio == null) {
						// The play control appears only when an audio reference exists; a tap
						// downloads the clip and records the row id in pushID.
						rl_paly.setVisibility(View.GONE);
					} else {
						rl_paly.setVisibility(View.VISIBLE);
						tv_audioTime.setText(data.audioTime + "s");
						rl_paly.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dowonaldAudio(data.audio, data.id);
								pushID = data.id;
							}

						});

					}
					ll_personInfo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ct,
									PersonInfoActivity.class);
							intent.putExtra("args_id", data.personalId);
							IntentTool.startActivity(ct, intent);
						}
					});
					// Status 1 means the row was already replied to, so the tap opens the chat
					// directly; otherwise a reply request is sent and the row and button are kept
					// for the handler.
					bt_reply.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (data.status == 1) {
								Intent intent = new Intent(
										ct,
										ChattingActivity.class);
								intent.putExtra("recipients", data.mobile);
								IntentTool.startActivity(ct, intent);
							} else {
								replyByPush(data.id);
								dataPersion = data;
								reply = bt_reply;
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Codes for the reply and audio-download responses; they are separate from 100, 102 and 199
	 * handled below.
	 */
	final int REPLY_BY_PUSH_CODE = 78;
	final int REPLY_AUDIO_CODE = 79;
	/**
	 * Shared player for every clip the handler plays.
	 */
	RecorderUtil recorderUtil = RecorderUtil.getInstance(ct);
	RippleButton reply;

	/**
	 * 获取附件
	 */
	public void dowonaldAudio(String fileName, String id) {
		// The target is the audio directory plus the row id plus ".amr", so every tap on the same
		// row maps to the same file path.
		showLoading(ct);
		String path = FileUtils.getAudioPath(HMApp.PATH) + id + ".amr";
		Http2Service.downloadAudio(ct, fileName, handler, REPLY_AUDIO_CODE,
				path);
	}

	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Every message first stops the refresh, progress and loading indicators, whatever its
			// code, and only then branches.
			onPullDownUpRefreshComplete();
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case REPLY_BY_PUSH_CODE:
				HttpResultDomain replyPush = (HttpResultDomain) msg.obj;
				// Acts only when the request succeeded and a row was kept; it stores the sender as
				// a local contact and opens a chat addressed to their mobile.
				if (HttpResultTool.checkErrors(ct, replyPush)
						&& dataPersion != null) {
					ClientUser clientUser = new ClientUser(dataPersion.mobile,
							dataPersion.personalName, dataPersion.portrait,dataPersion.getPosition());
					ECContacts contacts = new ECContacts(clientUser);
					ContactSqlManager.insertContactIgnore(contacts);
					Intent intent = new Intent(ct, ChattingActivity.class);
					intent.putExtra("recipients", dataPersion.mobile);
					intent.putExtra("contact_user", dataPersion.personalName);
					intent.putExtra("contact_head", dataPersion.portrait);
					String msg_content = "";
					// Uses the row's content plus a newline; if that is empty it builds a labelled
					// list like the row's, except that level is also skipped when empty and each
					// line ends in a newline. Content "need rebar" becomes "你咨询内容是：\n\nneed
					// rebar\n\n请问你在吗?".
					msg_content = null == dataPersion.content ? "" : dataPersion.content;
					if (TextUtils.isEmpty(msg_content)) {
						msg_content += "材料名称：" + dataPersion.name + "\n";
						if (!TextUtils.isEmpty(dataPersion.summary)) {
							msg_content += "规格型号：" + dataPersion.summary
									+ "\n";
						}
						if (!TextUtils.isEmpty(dataPersion.count)) {
							msg_content += "数量：" + dataPersion.count + "\n";
						}
						if (!TextUtils.isEmpty(dataPersion.level)) {
							msg_content += "档次：" + dataPersion.level + "\n";
						}
						if (!TextUtils.isEmpty(dataPersion.brand)) {
							msg_content += "品牌：" + dataPersion.brand + "\n";
						}
						msg_content += "用途：" + dataPersion.purpose + "\n";
						if (!TextUtils.isEmpty(dataPersion.getCost())) {
							msg_content += "费用说明：" + dataPersion.getCost() + "\n";
						}
						if (!TextUtils.isEmpty(dataPersion.otherSummary)) {
							msg_content += "其它说明：" + dataPersion.otherSummary
									+ "\n";
						}
					} else {
						msg_content = msg_content + "\n";
					}
					intent.putExtra("contact_message",
							"你咨询内容是：\n\n" + msg_content + "\n请问你在吗?");
					ct.startActivity(intent);
					// Updates the kept button and row to status 1, so the next tap opens the chat
					// instead of sending another reply.
					reply.setText("查看");
					dataPersion.status = 1;
				}
				break;
			case REPLY_AUDIO_CODE:// 下载音频文件
				// The download response carries the saved file's path, which is played at once.
				path = msg.obj.toString();
				recorderUtil.voicePlay(path);
				break;
			case 100:
				HttpResultDomaInquiryPushList inquriyData = (HttpResultDomaInquiryPushList) msg.obj;
				if (HttpResultTool.checkErrors(ct, inquriyData)) {
					// Replaces the list, turning null into empty, reports the count for paging,
					// then builds a new adapter; an empty result shows a tip.
					loadDataList = inquriyData.data;
					if (loadDataList == null) loadDataList = new ArrayList<>();
					hasMoreData(loadDataList.size());
					initList();
					if (loadDataList.size() == 0) {
						showTips(R.drawable.tips_error, "没有找到相关数据");
					}
				}
				break;
			case 199:
				// Plays the file named after the last tapped row's id without downloading it
				// again.
				recorderUtil.voicePlay(FileUtils.getAudioPath(HMApp.PATH)
						+ pushID + ".amr");
				break;
			case 102:
				HttpResultDomaInquiryPushList loadMoreDomain = (HttpResultDomaInquiryPushList) msg.obj;
				if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
					// An empty extra page ends load-more with no more data; a non-empty one is
					// appended to the adapter built on the first page; a failure flags a load-more
					// error and shows the server message.
					if (loadMoreList != null) {
						loadMoreList.clear();
					}
					loadMoreList = ((HttpResultDomaInquiryPushList) loadMoreDomain).data;
					if (loadMoreList == null || loadMoreList.size() == 0) {
						showToast("没有更多");
						onPullDownUpRefreshComplete(false);
						return;
					} else {
						loadDataList.addAll(loadMoreList);
						adapter.notifyDataSetChanged();
					}
				} else {
					loadMoreError(true);
					showToast(loadMoreDomain.message);
				}

				break;
			default:
				// Any other code goes to the base class's checkError.
				checkError(msg);
				break;
			}
		}
	};

}
