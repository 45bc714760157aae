/*
 * Shows one post with its comments: a detail request keyed by the "args_id" extra fills a header
 * row, then paged comment requests fill the list below it. loadInitData picks the request by
 * whether activeDataDomain is set, so the handler's INIT_HEAD branch, which stores that reply and
 * builds the header, turns the next call into a comment fetch. Replies arrive on one Handler keyed
 * by message code: 100 replaces the comment list and 102 appends a further page. The adapter and
 * its row holders all read the shared loadDataList, and finish hands the loaded post back to the
 * caller as the "data" result.
 */
package com.welrizo.ui.activity.active;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.pullrefresh.PauseOnScrollListener;
import com.hm.app.sdk.view5.floatingaction.FloatingActionButton;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.queryBlog.HttpActiveDataDomain;
import com.welrizo.domain.queryBlog.HttpActiveDomain;
import com.welrizo.domain.queryBlog.HttpCommentListDomain;
import com.welrizo.ui.activity.base.BaseListFragmentActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.adapter.ActiveViewHolder;
import com.welrizo.ui.widget.MTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyOfActiveDetailActivity extends BaseListFragmentActivity
{

	@ViewInject(R.id.tv_name)
	TextView				tv_name;

	@ViewInject(R.id.tv_desc)
	TextView				tv_desc;

	@ViewInject(R.id.tv_time)
	TextView				tv_time;

	@ViewInject(R.id.iv_head)
	ImageView				iv_head;

	@ViewInject(R.id.layout_item)
	View					layout_item;

	@ViewInject(R.id.layout_content)
	LinearLayout			layout_content;

	@ViewInject(R.id.tv_agree)
	MaterialTextView					tv_agree;

	@ViewInject(R.id.tv_comment)
	MaterialTextView					tv_comment;

	@ViewInject(R.id.tv_share)
	MaterialTextView					tv_share;

	int						width;

	ListAdapter				adapter;

	HttpActiveDomain.HttpActiveData	data;

	public static ListView	lv;

	@ViewInject(R.id.lv_action)
	FloatingActionButton					lv_action;

	ActiveViewHolder		headHolder;

	final int				INIT_HEAD		= 1000;

	final int				COMMEND_BLOG	= 1;

	final int				ADD_BLOG_COMMENT	= 2;

	String					args_id;

	HttpActiveDataDomain	activeDataDomain;

	@Override
	public void initView(Bundle savedInstanceState)
	{
		setSwpieBack();
		setContentView(R.layout.activity_active_detail);
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) ct).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		// Width left after an 81dp margin; for example, if 81dp comes to 243px, a 1080px-wide
		// screen leaves 837px.
		width = metric.widthPixels - ViewTool.dip2px(ct, 81);

	}

	@Override
	public boolean intentData()
	{
		args_id = getIntent().getStringExtra("args_id");

		// Without an id no request can be built, so the activity shows a toast and closes, and the
		// false return tells the caller to stop setting up.
		boolean hasId = args_id != null;

		if (!hasId)
		{
			showToast("参数不完整");
			finish();
		}

		return hasId;

	}

	@Override
	public void initUI()
	{
		initTitle("商圈");
	}

	private void setUI()
	{
		initList();
	}

	private void initHead()
	{
		// The adapter is created here rather than in setUI because the header holder needs it now,
		// while the list only binds it later when the first comment page arrives.
		this.adapter = new ListAdapter();
		View headView = inflater.inflate(R.layout.item_active_main, null);
		headHolder = new ActiveViewHolder(ct, adapter);
		ViewUtils.inject(headHolder, headView);
		headHolder.setContent(headView, data, true, true, false);
		// A long press on the header opens a dialog that reuses a photo picker layout: the middle
		// entry and its divider are hidden, the first entry becomes copy and the third just closes
		// the dialog.
		headView.setOnLongClickListener(new OnLongClickListener()
		{
			
			@Override
			public boolean onLongClick(View v)
			{
				View layout = LayoutInflater.from(ct).inflate(R.layout.dialog_poto_picture, null);
				final Dialog dialog = new Dialog(ct, R.style.check_photodailog_style);
				layout.findViewById(R.id.textView2).setVisibility(View.GONE);
				layout.findViewById(R.id.v_line).setVisibility(View.GONE);
				TextView tv1 = (TextView) layout.findViewById(R.id.textView1);
				TextView tv3 = (TextView) layout.findViewById(R.id.textView3);
				tv1.setText("复制");
				((FrameLayout.LayoutParams)tv1.getLayoutParams()).leftMargin = 60;
				((FrameLayout.LayoutParams)tv3.getLayoutParams()).leftMargin = 60;
				tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				tv3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				tv1.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{	
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
						// Copies the post body from the shared data field, which the INIT_HEAD
						// reply set before this header was built.
						cmb.setText(data.content);
						
						showTips(R.drawable.tips_success, "已成功复制到剪切板");
						
						dialog.dismiss();
					}
				});
				tv3.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				dialog.setContentView(layout);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.show();
				return true;
			}
		});
		// Adds the header, then switches to comment paging with page 1 and reply code 100; since
		// activeDataDomain is now set, this loadInitData call sends the comment request instead of
		// the detail one.
		actualListView.addHeaderView(headView);
		page = 1;
		what = 100;
		loadInitData();
	}

	private void initList()
	{
		// Publishes the list through a static field, so each new instance of this screen
		// overwrites it.
		lv = actualListView;
		// Runs on every code-100 reply, so the adapter and both listeners are bound again each
		// time the first page reloads.
		actualListView.setAdapter(adapter);
		lv_action.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The floating button jumps back to the top of the list; PauseOnScrollListener is
				// given both the pull-refresh view and this button.
				actualListView.setSelection(0);
			}
		});
		

		actualListView.setOnScrollListener(new PauseOnScrollListener(
				mPullRefreshListView, lv_action));
		actualListView.setEmptyView(null);
	}


	@Override
	protected void loadInitData()
	{
		// blogId goes with both requests, while page and pageSize are sent only with the comment
		// request; after the header is built that is page 1 answered with code 100.
		Map<String, String> params = new HashMap<String, String>();
		params.put("blogId", args_id);
		if (activeDataDomain == null)
		{
			Http2Service.doPost(HttpActiveDataDomain.class,
					HttpServicePath.QUERY_BLOG_DETAIL, params, handler,
					INIT_HEAD);
		}
		else
		{
			params.put("page", String.valueOf(page));
			params.put("pageSize", String.valueOf(pageSize));
			Http2Service.doPost(HttpCommentListDomain.class,
					HttpServicePath.QUERY_BLOG_COMMENT, params, handler,
					what);
		}
	}

	@Override
	public void finish()
	{
		Intent intent = new Intent();
		// Returns the loaded post as "data"; when intentData fails, data is still null at this
		// point and null is what gets returned.
		intent.putExtra("data", data);
		setResult(RESULT_OK, intent);
		System.out.println("data" + data);
		
		super.finish();
	}

	/**
	 * loadDataList backs the adapter; loadMoreList holds only the latest extra page until its rows
	 * are copied into loadDataList.
	 */
	List<HttpActiveDomain.HttpActiveData.HttpComment>	loadDataList		= new ArrayList<HttpActiveDomain.HttpActiveData.HttpComment>();
	List<HttpActiveDomain.HttpActiveData.HttpComment>	loadMoreList	= new ArrayList<HttpActiveDomain.HttpActiveData.HttpComment>();

	Handler					handler				= new Handler()
												{

													@Override
													public void dispatchMessage(
															Message msg)
													{
														// INIT_HEAD skips the refresh and progress teardown
														// here because a comment request follows a successful
														// one, and that reply ends the loading state.
														if (msg.what != INIT_HEAD)
														{
															onPullDownUpRefreshComplete();
															setProgerssDismiss(500);
															cancelLoading();
														}
														switch (msg.what)
														{
														case INIT_HEAD:
															activeDataDomain = (HttpActiveDataDomain) msg.obj;
															if (HttpResultTool.checkErrors(
																	ct,
																	activeDataDomain))
															{
																data = activeDataDomain.data;
																initHead();

															}
															else
															{
																// On failure the stored reply is cleared so the next
																// loadInitData retries the detail request, and the
																// loading state is ended here because the check at
																// the top skipped it for INIT_HEAD.
																activeDataDomain = null;
																onPullDownUpRefreshComplete();
																setProgerssDismiss(500);
																cancelLoading();
															}

															break;
														case 100:

															HttpCommentListDomain commentListDomain = (HttpCommentListDomain) msg.obj;

															if (HttpResultTool
																	.checkErrors(
																			ct,
																			commentListDomain))
															{
																// Replaces rather than appends, so reloading page 1
																// drops every page added before.
																loadDataList = commentListDomain.data;

																// hasMoreData is given the row count of this page.
																hasMoreData(loadDataList
																		.size());

																setUI();
																findViewById(
																		R.id.ll_empty)
																		.setVisibility(
																				View.GONE);
																// With no comments the back-to-top button is hidden;
																// otherwise it is shown.
																if (loadDataList
																		.size() == 0)
																{
																	lv_action.setVisibility(View.GONE);
																}
																else
																{
																	lv_action.setVisibility(View.VISIBLE);
																}
															}
															break;

														case 102:

															HttpCommentListDomain loadMoreDomain = (HttpCommentListDomain) msg.obj;
															if (HttpResultTool
																	.checkErrors(
																			ct,
																			loadMoreDomain))
															{
																// Clearing the previous page is harmless because its
																// rows were already copied into loadDataList by
																// addAll.
																if (loadMoreList != null)
																{
																	loadMoreList
																			.clear();
																}
																loadMoreList = loadMoreDomain.data;

																// A missing or empty page ends paging: the toast
																// reports nothing more, the refresh completes with
																// false, and the return skips the adapter
																// notification.
																if (loadMoreList == null
																		|| loadMoreList
																				.size() == 0)
																{
																	showToast("没有更多");
																	onPullDownUpRefreshComplete(false);
																	return;
																}
																loadDataList
																		.addAll(loadMoreList);
																adapter.notifyDataSetChanged();
															}
															else
															{
																// A failed page calls loadMoreError(true) and shows
																// the server's message as a toast.
																loadMoreError(true);
																showToast(loadMoreDomain.message);
															}
															break;
														default:
															// Any other code goes to checkError and the screen
															// closes after 500 ms.
															checkError(msg);
															if (msg.what != INIT_HEAD)
															{
																finish(500);
															}
															break;
														}
													}
												};

	/**
	 * Rows come straight from loadDataList; getItem and getItemId both return the position, so
	 * callers index loadDataList themselves.
	 */
	public class ListAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{

			return loadDataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public void refresh()
		{
			// Waits 1000 ms on uiHandler before calling loadNewData.
			uiHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					loadNewData();
				}
			}, 1000);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{

			// A recycled row reuses the holder stored in its tag; a new row is inflated and
			// injected once, then tagged.
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_active_detail,
						null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.setContent(convertView, position);
			// The listener is replaced on every bind so it reads this row's current position;
			// tapping a comment opens the header's comment box aimed at its author, with a reply
			// prefix naming them.
			convertView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					headHolder.showComment(loadDataList.get(position).getCreatePersonalId(), "回复 " + loadDataList.get(position).getCreatePersonalName()+"：");
				}
			});
			return convertView;
		}

		class ViewHolder
		{
			@ViewInject(R.id.iv_head)
			ImageView			iv_head;

			@ViewInject(R.id.tv_name)
			TextView			tv_name;

			@ViewInject(R.id.tv_desc)
			TextView			tv_desc;

			@ViewInject(R.id.tv_time)
			TextView			tv_time;

			@ViewInject(R.id.tv_content)
			MTextView			tv_content;

			@ViewInject(R.id.layout_head)
			RelativeLayout		layout_head;

			@ViewInject(R.id.tv_reply)
			TextView			tv_reply;

			public void setContent(View convertView, int position)
			{
				// When createPersonal is null, no portrait is loaded and the description is left
				// empty, so a comment without author details still binds.
				final HttpActiveDomain.HttpActiveData.HttpComment data = loadDataList.get(position);
				tv_name.setText(data.getCreatePersonalName());
				if (data.createPersonal != null)
				{
					HMImageLoader.displayImage(data.createPersonal.portrait, iv_head);
				}
				tv_desc.setText(data.createPersonal == null ? ""
						: data.createPersonal.getPosition());
				tv_time.setText(data.createTime);
				tv_content.setMText(data.content);

				// A reply target adds a coloured "reply to name:" line built as HTML; otherwise
				// the line is hidden so a recycled row shows no stale target.
				if (data.replayPersonalId != null)
				{
					String html = "";
					html += "<font size=\"3\" color=\"#212121\"> 回复 </font><font size=\"3\" color=\"#5477A7\">" + data.replayPersonalName + "";
					html += "</font>";
					html += "<font size=\"3\" color=\"#212121\">：</font>";
					tv_reply.setText(Html.fromHtml(html));
					tv_reply.setVisibility(View.VISIBLE);
				}
				else
				{
					tv_reply.setVisibility(View.GONE);
				}
				// Both listeners capture this bind's comment: the reply line opens the replied-to
				// person and the head area opens the author.
				tv_reply.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(ct, PersonInfoActivity.class);
						intent.putExtra("args_id",
								data.replayPersonalId);
						IntentTool.startActivity(ct, intent);

					}
				});

				layout_head.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(ct, PersonInfoActivity.class);
						intent.putExtra("args_id",
								data.createPersonalId);
						IntentTool.startActivity(ct, intent);

					}
				});
			}

		}

	}



}
