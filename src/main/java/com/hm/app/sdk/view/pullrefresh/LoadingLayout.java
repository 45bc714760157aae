/*
 * One class serves as both header and footer of the pull views; the constructor flag picks the
 * layout and which child views exist. setState is the single place that maps a state to hint text
 * and visibility. The header only changes its text, while the footer also shows or hides its
 * content and its progress bar. mState is kept so PullToRefreshBase can decide on release whether
 * to refresh or load.
 */
package com.hm.app.sdk.view.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hm.app.sdk.R;

/**
 * The header (pull_to_refresh_header) or footer (pull_to_load_footer) row of a pull list. Its
 * content has a fixed height; the header is shown by giving this frame a height, the footer by
 * showing or hiding the content.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * Fixed at construction. Only the header has mTimeView, and only the footer has mProgressBar.
	 */
	private final boolean isHeader;
	private View mContent;
	private TextView mHintView;
	private TextView mTimeView;
	private View mProgressBar;
	private State mState = State.NONE;

	//  空闲时尾部显示的文字，为空时空闲的尾部隐藏
	private CharSequence mIdleText;

	public LoadingLayout(Context context, boolean isHeader) {
		super(context);
		this.isHeader = isHeader;
		if (isHeader) {
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, true);
			mContent = findViewById(R.id.pull_to_refresh_header_content);
			mHintView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
			mTimeView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		} else {
			LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, this, true);
			mContent = findViewById(R.id.pull_to_load_footer_content);
			mHintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
			mProgressBar = findViewById(R.id.pull_to_load_footer_progressbar);
		}
		// Puts the view in its idle look. No idle text is set yet, so a new footer starts hidden.
		setState(State.RESET);
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public int getContentSize() {
		// Uses the fixed height from the content's layout params rather than a measured size, so
		// the value is known even while the header is collapsed to height 0.
		return mContent.getLayoutParams().height;
	}

	@Override
	public void setState(State state) {
		mState = state;
		if (isHeader) {
			switch (state) {
			case RELEASE_TO_REFRESH:
				mHintView.setText("松开立即刷新");
				break;
			case REFRESHING:
				mHintView.setText("正在刷新...");
				break;
			default:
				mHintView.setText("下拉可以刷新");
				break;
			}
			return;
		}
		// The progress bar shows only while LOADING; every other footer state hides it first.
		mProgressBar.setVisibility(state == State.LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case PULL_TO_REFRESH:
			showFooter("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			showFooter("松开加载更多");
			break;
		case LOADING:
			showFooter("正在加载...");
			break;
		case NO_MORE_DATA:
			showFooter("没有更多数据了");
			break;
		default:
			// RESET / NONE：空闲
			if (TextUtils.isEmpty(mIdleText)) {
				mContent.setVisibility(View.GONE);
			} else {
				showFooter(mIdleText);
			}
			break;
		}
	}

	private void showFooter(CharSequence text) {
		mHintView.setText(text);
		mContent.setVisibility(View.VISIBLE);
	}

	//  尾部显示加载失败，轻触重新加载
	public void showLoadError() {
		// mState is left unchanged, so the footer keeps its error text until the next setState.
		mProgressBar.setVisibility(View.GONE);
		showFooter("加载失败，轻触重新加载");
	}

	//  隐藏尾部（只有一页时不提示没有更多）
	public void hideFooter() {
		// Sets the state without calling setState, so the idle text is not shown and the footer
		// stays hidden until the next setState call.
		mState = State.RESET;
		mContent.setVisibility(View.GONE);
	}

	public void setIdleText(CharSequence text) {
		mIdleText = text;
		// The text is re-applied only in an idle state, so it never replaces a loading or
		// no-more-data hint.
		if (!isHeader && (mState == State.RESET || mState == State.NONE)) {
			setState(mState);
		}
	}

	@Override
	public void onPull(float scale) {
		// Scale is pull distance over content height. For a 60 px header, pulling it to 66 px
		// gives 1.1, which becomes RELEASE_TO_REFRESH; 30 px gives 0.5, which stays
		// PULL_TO_REFRESH.
		setState(scale >= 1f ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		if (mTimeView != null) {
			mTimeView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
			mTimeView.setText("最后更新：" + label);
		}
	}
}
