/*
 * A list row that slides its second child, the surface, sideways to reveal its first child, the
 * bottom view. The bottom view either moves along with the surface (PullOut) or stays fixed
 * beneath it. ViewDragHelper drives finger drags and the settle animation through
 * mDragHelperCallback and computeScroll, while open and close jump straight to an end position.
 * Both paths report through dispatchStart, dispatchUpdate and dispatchSettled, which keep mOpen
 * and mMoving and give listeners one start call, then position updates, then one open or close
 * call. onTouchEvent also detects taps: a tap closes an open row or becomes an item click on the
 * enclosing AdapterView.
 */
package com.bravonor.wealth.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.bravonor.wealth.enums.DragEdge;
import com.bravonor.wealth.enums.ShowMode;
import com.bravonor.wealth.listener.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @filename:ZSwipeItem
 * @Description:可侧滑的列表行。第一个子View是底部（如删除按钮），第二个是表面
 */
public class ZSwipeItem extends FrameLayout {

	private ViewDragHelper mDragHelper;
	private DragEdge mDragEdge = DragEdge.Right;
	private ShowMode mShowMode = ShowMode.PullOut;
	private List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();

	// 最后停稳的状态，以及是否已发出onStartOpen/onStartClose还没停稳
	private boolean mOpen = false;
	private boolean mMoving = false;

	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mTap;

	public ZSwipeItem(Context context) {
		this(context, null);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, mDragHelperCallback);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the surface can be captured, so touches on the bottom view never start a drag.
			return child == getSurfaceView();
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A nonzero range lets ViewDragHelper treat horizontal movement past the touch slop as
			// a drag, so it can take over from clickable children.
			return getBottomView().getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int openLeft = getOpenLeft();
			// Keeps left between 0 and the open position, whatever sign the open position has.
			// Example: a 200 px bottom with the right edge gives openLeft -200 and a range of
			// -200..0; with the left edge the range is 0..200.
			return Math.max(Math.min(0, openLeft), Math.min(Math.max(0, openLeft), left));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			if (mShowMode == ShowMode.PullOut) {
				// In PullOut mode the bottom moves by the same dx, so it stays attached to the
				// surface edge.
				getBottomView().offsetLeftAndRight(dx);
			}
			dispatchStart();
			dispatchUpdate();
			// Reaching either end position ends the movement and reports open or close. Positions
			// in between only produce updates.
			if (left == 0) {
				dispatchSettled(false);
			} else if (left == getOpenLeft()) {
				dispatchSettled(true);
			}
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			for (SwipeListener l : mSwipeListeners) {
				l.onHandRelease(ZSwipeItem.this, xvel, yvel);
			}
			// 拉过底部宽度的一半就打开，否则关上
			boolean open = Math.abs(releasedChild.getLeft()) > getBottomView().getWidth() / 2;
			mDragHelper.settleCapturedViewAt(open ? getOpenLeft() : 0, releasedChild.getTop());
			// computeScroll then advances the settle animation frame by frame.
			ViewCompat.postInvalidateOnAnimation(ZSwipeItem.this);
		}
	};

	private View getBottomView() {
		return getChildAt(0);
	}

	private View getSurfaceView() {
		return getChildAt(1);
	}

	// 打开时表面的left
	private int getOpenLeft() {
		// Uses the measured width, so the result is only meaningful after the view has been
		// measured.
		int width = getBottomView().getMeasuredWidth();
		return mDragEdge == DragEdge.Left ? width : -width;
	}

	public void addSwipeListener(SwipeListener l) {
		mSwipeListeners.add(l);
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void open() {
		jumpTo(true);
	}

	public void close() {
		jumpTo(false);
	}

	// 直接摆到打开或关上的位置
	private void jumpTo(boolean open) {
		// 先停下还在进行的滑动
		mDragHelper.abort();
		// Returns early only when the row is already at rest in the requested state. A row in
		// mid-movement is still moved.
		if (open == mOpen && !mMoving) {
			return;
		}
		int dx = (open ? getOpenLeft() : 0) - getSurfaceView().getLeft();
		// Moves the views directly, with no animation.
		getSurfaceView().offsetLeftAndRight(dx);
		if (mShowMode == ShowMode.PullOut) {
			getBottomView().offsetLeftAndRight(dx);
		}
		dispatchStart();
		dispatchUpdate();
		dispatchSettled(open);
		invalidate();
	}

	private void dispatchStart() {
		// Only the first position change of a movement notifies listeners, and the direction comes
		// from the state the movement started in.
		if (!mMoving) {
			mMoving = true;
			for (SwipeListener l : mSwipeListeners) {
				if (mOpen) {
					l.onStartClose(this);
				} else {
					l.onStartOpen(this);
				}
			}
		}
	}

	private void dispatchUpdate() {
		for (SwipeListener l : mSwipeListeners) {
			l.onUpdate(this, getSurfaceView().getLeft(), getSurfaceView().getTop());
		}
	}

	private void dispatchSettled(boolean open) {
		// Clearing mMoving lets the next movement send a new start call.
		mMoving = false;
		mOpen = open;
		for (SwipeListener l : mSwipeListeners) {
			if (open) {
				l.onOpen(this);
			} else {
				l.onClose(this);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, height = b - t;
		View bottom = getBottomView();
		int bottomWidth = bottom.getMeasuredWidth();
		// Uses mOpen, so a relayout keeps an open row open instead of snapping it closed.
		int surfaceLeft = mOpen ? getOpenLeft() : 0;
		getSurfaceView().layout(surfaceLeft, 0, surfaceLeft + width, height);
		int bottomLeft;
		if (mShowMode == ShowMode.PullOut) {
			// 底部贴着表面一起拉出
			bottomLeft = mDragEdge == DragEdge.Left ? surfaceLeft - bottomWidth : surfaceLeft + width;
		} else {
			// 底部固定在边上，被表面盖住
			bottomLeft = mDragEdge == DragEdge.Left ? 0 : width - bottomWidth;
		}
		// Example with a 400 px row, a 100 px bottom and the right edge: in PullOut the closed
		// bottom sits at 400..500, just off the row, and the open one at 300..400. The other mode
		// always places it at 300..400, under the surface.
		bottom.layout(bottomLeft, 0, bottomLeft + bottomWidth, height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mTap = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - mDownX), dy = Math.abs(event.getY() - mDownY);
			// Movement beyond the slop on either axis cancels the tap.
			if (dx > mTouchSlop || dy > mTouchSlop) {
				mTap = false;
			}
			// 横向拖动时不让列表拦截
			if (dx > mTouchSlop && dx > dy) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		// The helper sees every event, including those before any drag starts, so it can capture
		// the surface once the slop is passed.
		mDragHelper.processTouchEvent(event);
		// A tap on an open row closes it instead of counting as a click.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mTap) {
			if (mOpen) {
				close();
			} else {
				performAdapterViewItemClick();
			}
		}
		// Returning true keeps the rest of the gesture coming here, even when no child handled the
		// down event.
		return true;
	}

	// 点击关着的表面时交给列表的onItemClick
	private void performAdapterViewItemClick() {
		ViewParent parent = getParent();
		// Walks up to the nearest AdapterView ancestor. A row with no such ancestor sends no
		// click.
		while (parent != null && !(parent instanceof AdapterView)) {
			parent = parent.getParent();
		}
		if (parent != null) {
			AdapterView<?> view = (AdapterView<?>) parent;
			// When the adapter view reports INVALID_POSITION for this row, no click is sent.
			int position = view.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				view.performItemClick(this, position, view.getItemIdAtPosition(position));
			}
		}
	}

	@Override
	public void computeScroll() {
		// Advances a settle started by settleCapturedViewAt and requests another frame until the
		// settle finishes.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
