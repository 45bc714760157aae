/*
 * Builds an image carousel from a list of picture addresses and runs it. The constructor stores
 * the inputs and the image options. initAdView then inflates the pager with its dot row, gives it
 * an adapter that makes one image per address, and hooks paging, dragging and attach events to the
 * dots and the timer. The timer is a single autoPlay runnable on a main-thread handler:
 * startAutoPlay always removes it before posting, so at most one is queued, and each run posts
 * itself again. ad_viewpager and ll_points stay null until initAdView runs.
 */
package com.hm.app.sdk.business.ad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.hm.app.sdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * An image carousel: the pictures of urlList in a pager, a dot per picture under them, and a turn
 * to the next picture every few seconds while the carousel is on screen and not being dragged. A
 * tap on a picture reports its index in urlList.
 */
public class AdTool {
	/** 自动翻页的间隔 */
	private static final int AUTO_PLAY_DELAY = 4000;

	private Context context;
	private ScaleType scaleType;
	private ArrayList<String> urlList;
	private AdOnClickCallBack callBack;
	private ViewPager ad_viewpager;
	private LinearLayout ll_points;
	private DisplayImageOptions options;
	private Handler handler = new Handler();

	public AdTool(Context context, ScaleType scaleType, ArrayList<String> urlList, AdOnClickCallBack callBack) {
		this.context = context;
		this.scaleType = scaleType;
		// A null list is treated as empty, so the pager shows nothing and autoplay never starts.
		this.urlList = urlList != null ? urlList : new ArrayList<String>();
		this.callBack = callBack;
		// One light grey drawable shows while loading, for an empty address and on failure;
		// pictures are kept in the memory and disc caches.
		ColorDrawable empty = new ColorDrawable(0xFFEEEEEE);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(empty)
				.showImageForEmptyUri(empty)
				.showImageOnFail(empty)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	/**
	 * Adds the carousel to parent, filling it. Callers that build it again first empty parent.
	 */
	public void initAdView(ViewGroup parent) {
		// With attachToRoot false, the view joins parent further down, with explicit fill layout
		// params.
		View view = LayoutInflater.from(context).inflate(R.layout.ad_view, parent, false);
		ad_viewpager = (ViewPager) view.findViewById(R.id.ad_viewpager);
		ll_points = (LinearLayout) view.findViewById(R.id.ll_points);
		initPoints();
		ad_viewpager.setAdapter(new AdAdapter());
		ad_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPoint(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 拖动时停止自动翻页，松手后重新计时
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					stopAutoPlay();
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					startAutoPlay();
				}
			}
		});
		// The listener is added before the view joins parent, which may already be on screen.
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				startAutoPlay();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				stopAutoPlay();
			}
		});
		parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** One dot per picture; none for a single picture. */
	private void initPoints() {
		ll_points.removeAllViews();
		if (urlList.size() <= 1) {
			return;
		}
		float density = context.getResources().getDisplayMetrics().density;
		// Dots are 8 dp with 4 dp on each side; at density 2 that gives 16 px dots 16 px apart.
		int size = (int) (8 * density);
		int margin = (int) (4 * density);
		for (int i = 0; i < urlList.size(); i++) {
			View point = new View(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = margin;
			params.rightMargin = margin;
			ll_points.addView(point, params);
		}
		// The pager starts at item 0, so dot 0 turns red at once.
		setPoint(0);
	}

	private void setPoint(int position) {
		for (int i = 0; i < ll_points.getChildCount(); i++) {
			// Red marks the current page and white the rest; with no dots the loop does nothing.
			ll_points.getChildAt(i).setBackgroundResource(i == position ? R.drawable.shape_point_red : R.drawable.shape_point_white);
		}
	}

	private Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			int count = urlList.size();
			if (count > 1) {
				// Wraps from the last page to the first, so with 3 pictures the order is 0, 1, 2,
				// 0. When this animated turn settles to idle, the listener's startAutoPlay removes
				// the post below and queues a fresh one, so the interval counts from the end of
				// the turn.
				ad_viewpager.setCurrentItem((ad_viewpager.getCurrentItem() + 1) % count, true);
				handler.postDelayed(this, AUTO_PLAY_DELAY);
			}
		}
	};

	private void startAutoPlay() {
		// Removing first keeps a single pending turn even when attach and idle events both call
		// this.
		handler.removeCallbacks(autoPlay);
		if (urlList.size() > 1) {
			handler.postDelayed(autoPlay, AUTO_PLAY_DELAY);
		}
	}

	private void stopAutoPlay() {
		handler.removeCallbacks(autoPlay);
	}

	private class AdAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(scaleType);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						callBack.setOnAdClickListener(position);
					}
				}
			});
			container.addView(imageView);
			// The grey drawable shows until ImageLoader delivers the picture for this page's
			// address.
			ImageLoader.getInstance().displayImage(urlList.get(position), imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A page the pager drops is removed; coming back to it builds a new ImageView and
			// loads the picture again, from cache when one is kept.
			container.removeView((View) object);
		}
	}

	/**
	 * Receives the index in urlList of the tapped picture.
	 */
	public interface AdOnClickCallBack {
		void setOnAdClickListener(int index);
	}
}
