/*
 * Shows adapter strings as a vertical picker whose current item sits in a centred band, with an
 * optional label drawn after it. Touches go to a GestureDetector: a drag calls doScroll directly,
 * and a fling starts the Scroller and a ScrollRunnable that feeds doScroll one frame at a time.
 * When the fling ends, or the finger is lifted without one, justify() runs a short scroll that
 * lands on the nearest item. scrollingOffset, currentItem, lastScrollY and scrollId are shared by
 * these paths. Changing listeners hear every index change; scrolling listeners hear once when a
 * move starts and once when it finishes.
 */
package com.hm.app.sdk.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of text items with the current item in its middle band. Dragging moves the
 * items and a fling keeps them turning; when the wheel stops it settles on the nearest item. A
 * cyclic wheel wraps from its last item to its first; a plain one stops at both ends.
 */
public class WheelView extends View {
	/** 字体大小，单位像素，0 表示按控件的默认值 */
	public int TEXT_SIZE = 0;

	/**
	 * Sets the measured height and, in onDraw, how many rows lie on each side of the middle.
	 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/**
	 * Length in milliseconds of the settling scroll that justify() starts.
	 */
	private static final int SCROLLING_DURATION = 300;
	// 滚动时每帧的间隔
	private static final int FRAME_DELAY = 16;
	private static final int VALUE_TEXT_COLOR = 0xF0000000;
	private static final int ITEMS_TEXT_COLOR = 0xFF999999;

	/**
	 * A null adapter counts as zero items, so drawing shows only the band lines and touches do
	 * nothing.
	 */
	private WheelAdapter adapter;
	/**
	 * Kept within 0..count-1 by setCurrentItem whenever the adapter has items.
	 */
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	private String label;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint linePaint;

	// 正在拖动或滚动
	private boolean isScrollingPerformed;
	// 当前项相对正中的偏移，向下为正
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The Scroller's y at the previous frame. It is reset to 0 before every startScroll and fling,
	 * so each frame's delta is currY minus this value.
	 */
	private int lastScrollY;
	// 每次按下加一，旧的滚动帧见到后就停下
	private int scrollId;

	/**
	 * Listeners are called in the order they were added; adding the same one twice makes it hear
	 * each event twice.
	 */
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// gestureListener is set by its field initializer, which runs before any constructor body,
		// so it is never null here.
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press off, a finger held still and then moved still produces onScroll calls
		// instead of ending the drag.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.rgb(0xC6, 0xC6, 0xC6));
		// At least 1 pixel, so the band lines show on low-density screens.
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	/**
	 * Sets the items. The current index is kept when the new adapter still has it, otherwise it
	 * moves to the nearest end.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Example: with currentItem 7 and a new adapter of 5 items, the index moves to 4 and
		// listeners hear 7 to 4. An empty adapter leaves the index as it is.
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the item at index. A cyclic wheel wraps an index out of range, a plain wheel
	 * takes the nearest end. Changing listeners hear of a real change only.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Example with count 10: -3 becomes 7 and 12 becomes 2.
				index = ((index % count) + count) % count;
			} else {
				index = index < 0 ? 0 : count - 1;
			}
		}
		// Setting the same index neither notifies nor redraws.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getTextSize() {
		if (TEXT_SIZE > 0) {
			return TEXT_SIZE;
		}
		// Scaled by scaledDensity, so the default follows the user's font-size setting.
		return (int) (18 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** 每一项的高度：字高的两倍 */
	private int getItemHeight() {
		// For example, a 54px text size gives 108px rows.
		return getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textSize = getTextSize();
		itemsPaint.setTextSize(textSize);
		valuePaint.setTextSize(textSize);

		int width;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
			// One "0" width per character of the longest item (at least one), plus one text size
			// of margin on each side.
			width = (int) (valuePaint.measureText("0") * Math.max(maxLength, 1)) + textSize * 2;
			if (label != null) {
				width += (int) valuePaint.measureText(label);
			}
			width += getPaddingLeft() + getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
			}
		}

		int height;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// For example, 5 rows of 108px give 540px plus padding.
			height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		int textSize = getTextSize();
		// Text sizes are set again because TEXT_SIZE may have changed since the last measure.
		itemsPaint.setTextSize(textSize);
		valuePaint.setTextSize(textSize);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;

		// 中间选中区域的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}

		// Text is placed on its baseline, a little below the middle of its row.
		float baseline = -(valuePaint.descent() + valuePaint.ascent()) / 2f;
		// One extra row on each side is drawn so rows sliding in during a scroll are already
		// there. For example, 5 visible items give rows -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i sits i row heights from the middle, moved by the scroll offset.
			float y = centerY + i * itemHeight + scrollingOffset;
			if (i == 0) {
				canvas.drawText(text, centerX, y + baseline, valuePaint);
				if (label != null) {
					// 单位写在数值的右边
					float textWidth = valuePaint.measureText(text);
					// valuePaint is shared with the centred value text, so its alignment goes back
					// to CENTER right after the label.
					valuePaint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(label, centerX + textWidth / 2f + textSize / 4f, y + baseline, valuePaint);
					valuePaint.setTextAlign(Paint.Align.CENTER);
				}
			} else {
				// 离中间越远越淡
				float fade = 1f - Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f + itemHeight));
				itemsPaint.setAlpha((int) (255 * fade));
				canvas.drawText(text, centerX, y + baseline, itemsPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty wheel still consumes touches so the parent does not get them.
		if (getItemsCount() == 0) {
			return true;
		}
		// When the lift ends in a fling, onFling returns true and settling is left to the fling's
		// runnable; otherwise the wheel settles here.
		if (!gestureDetector.onTouchEvent(event)) {
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				justify();
			}
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels. Each whole item height passed moves the current item by
	 * one; a plain wheel stops at its ends and ends a fling there.
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero. Example with 100px rows: offset 0 plus delta 250
		// gives 2 steps, so the item two above becomes current and 50px remain.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// A plain wheel takes only the steps that reach the first item.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		// The whole steps taken are removed, leaving the part of a row not yet passed.
		scrollingOffset = offset - steps * itemHeight;
		// At either end of a plain wheel, movement past the end is dropped and a running fling is
		// stopped, so the end item stays in the band.
		if (!isCyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	private void startScrolling() {
		// The flag makes the started and finished calls come in pairs, once per movement.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** 滚动停止后对齐到最近的一项 */
	private void justify() {
		int itemHeight = getItemHeight();
		int distance;
		// Example with 100px rows: offset 60 moves 40 onward to the next item, -70 moves -30, and
		// 20 moves back by -20.
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		} else {
			distance = -scrollingOffset;
		}
		// Already aligned: the movement ends at once, with no animation.
		if (distance == 0) {
			finishScrolling();
			return;
		}
		startScrolling();
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
		// The runnable records the current scrollId, so a touch that comes later stops it.
		postDelayed(new ScrollRunnable(true), FRAME_DELAY);
	}

	/** Runs one frame of a fling or of justify(), then posts itself until the scroller ends. */
	private class ScrollRunnable implements Runnable {
		private final boolean justifying;
		/**
		 * Taken from scrollId when the runnable is created; onDown increments scrollId, so frames
		 * from an earlier touch stop without posting again.
		 */
		private final int id = scrollId;

		ScrollRunnable(boolean justifying) {
			this.justifying = justifying;
		}

		@Override
		public void run() {
			if (id != scrollId || !isScrollingPerformed) {
				return;
			}
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// Also ends when doScroll has force-finished the scroller at an end of a plain wheel.
			if (more && !scroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else if (justifying) {
				// Leaves the current item exactly in the band before listeners hear that scrolling
				// finished.
				scrollingOffset = 0;
				finishScrolling();
			} else {
				// A finished fling goes on to settle, and justify posts its own runnable.
				justify();
			}
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops a running fling where it is.
			scroller.forceFinished(true);
			scrollId++;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous y minus the current y, so it is negated; moving the finger
			// down gives a positive delta and earlier items.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			// The y bounds are set so wide that the Scroller does not stop the fling; doScroll
			// handles the ends of a plain wheel.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
			postDelayed(new ScrollRunnable(false), FRAME_DELAY);
			return true;
		}
	};
}
