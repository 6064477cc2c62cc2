/*
 * A ListView with a pull-to-refresh header as its first row and a load-more footer as its last.
 * onTouchEvent turns vertical drags at the top of the list into header height; on release it
 * either starts a refresh or collapses the header. Scrolling to the end or tapping the footer
 * starts a load-more. The mPullRefreshing and mPullLoading flags keep each action from starting
 * twice until the owner calls stopRefresh or stopLoadMore. Callbacks go to the IXListViewListener
 * set through setXListViewListener.
 */
package com.bravonor.wealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravonor.wealth.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @filename:XListView
 * @Description:下拉刷新、加载更多的ListView。头部是列表的第一行，底部是最后一行
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉距离与头部拉出高度之比
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 marks that no touch position has been recorded for the current gesture.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部：高度随下拉变化的容器，内容高度固定
	private View mHeaderContainer;
	private TextView mHeaderHintTextView, mHeaderTimeTextView;
	/**
	 * Fixed pixel height of the header content, read from its layout. Pulling the header beyond
	 * this height arms a refresh.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	// 底部
	private TextView mFooterHintTextView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		InitView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitView(context);
	}

	private void InitView(Context context) {
		setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部、底部都不可选，点击不会走到列表的onItemClick
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = header.findViewById(R.id.xlistview_header_container);
		mHeaderHintTextView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeTextView = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHintTextView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterHintTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer starts hidden, with load-more disabled, until the owner enables it.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 底部只在true时显示并可加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHintTextView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			// The flag is cleared before resetHeaderHeight, so the header collapses to 0 instead
			// of staying at content height.
			mPullRefreshing = false;
			mHeaderHintTextView.setText("下拉刷新");
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// Only resets the footer text. Footer visibility is left to setPullLoadEnable.
			mFooterHintTextView.setText("查看更多");
		}
	}

	public void setRefreshTime(long time) {
		// time is in epoch milliseconds and is shown as 24-hour time in the default time zone.
		mHeaderTimeTextView.setText("上次更新：" + new SimpleDateFormat("HH:mm:ss").format(new Date(time)));
	}

	private int getVisiableHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisiableHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Negative heights, from dragging up past zero, are clamped to 0. An unchanged height
		// skips the relayout.
		if (height < 0) {
			height = 0;
		}
		if (lp.height != height) {
			lp.height = height;
			mHeaderContainer.setLayoutParams(lp);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The cast truncates toward zero, so a step of 111.1 px adds 111. While a refresh runs,
		// the hint text stays as it is.
		setVisiableHeight((int) delta + getVisiableHeight());
		if (!mPullRefreshing) {
			mHeaderHintTextView.setText(getVisiableHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
		}
	}

	// 正在刷新时停在内容高度，否则收起
	private void resetHeaderHeight() {
		setVisiableHeight(mPullRefreshing ? mHeaderHeight : 0);
	}

	private void startLoadMore() {
		// Called from both the footer click and onScroll. The mPullLoading flag stops repeated
		// scroll callbacks from calling onLoadMore again before stopLoadMore.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHintTextView.setText("正在加载");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 行内控件接住了ACTION_DOWN时，这里从第一个ACTION_MOVE开始算
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Works only at the top of the list. The header grows when the finger moves down, and
			// once it is showing, an upward move shrinks it. For example, moving 180 px down adds
			// 180 / 1.8 = 100 px of header.
			if (getFirstVisiblePosition() == 0 && (getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so the next gesture starts from a fresh position.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release with more than the content height showing starts a refresh and leaves
				// the header at content height. Otherwise the header collapses, or stays at
				// content height if a refresh is already running.
				if (!mPullRefreshing && getVisiableHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHintTextView.setText("正在刷新");
					resetHeaderHeight();
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					resetHeaderHeight();
				}
			}
			break;
		default:
			break;
		}
		// Every event also reaches ListView, so the list scrolls normally alongside the header
		// changes.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滑到最后一行时加载更多
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	/**
	 * onRefresh fires on a pull release, and onLoadMore fires from the footer or from reaching the
	 * end. The view stays in its refreshing or loading state until stopRefresh or stopLoadMore is
	 * called.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
