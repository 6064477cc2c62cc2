package com.bravonor.wealth.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravonor.wealth.enums.Mode;
import com.bravonor.wealth.listener.SwipeListener;
import com.bravonor.wealth.view.ZSwipeItem;

import java.util.HashSet;
import java.util.Set;

/**
 * @filename:BaseSwipeAdapter
 * @Description:可侧滑行的适配基类，记住打开的行，Single模式下同时只开一行
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	private Mode mode = Mode.Single;
	// 打开的行的位置，以及已生成的行
	private Set<Integer> mOpenPositions = new HashSet<Integer>();
	private Set<ZSwipeItem> mShownLayouts = new HashSet<ZSwipeItem>();

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = generateView(position, parent);
		}
		int swipeResourceId = getSwipeLayoutResourceId(position);
		ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(swipeResourceId);
		OnSwipeItemListener listener = (OnSwipeItemListener) swipeItem.getTag(swipeResourceId);
		if (listener == null) {
			listener = new OnSwipeItemListener();
			swipeItem.setTag(swipeResourceId, listener);
			swipeItem.addSwipeListener(listener);
			mShownLayouts.add(swipeItem);
		}
		// 复用的行换了位置，按新位置恢复开关状态
		listener.position = position;
		fillValues(position, convertView);
		if (mOpenPositions.contains(position)) {
			swipeItem.open();
		} else {
			swipeItem.close();
		}
		return convertView;
	}

	class OnSwipeItemListener implements SwipeListener {
		int position;

		@Override
		public void onStartOpen(ZSwipeItem layout) {
			if (mode == Mode.Single) {
				mOpenPositions.clear();
				for (ZSwipeItem item : mShownLayouts) {
					if (item != layout) {
						item.close();
					}
				}
			}
		}

		@Override
		public void onOpen(ZSwipeItem layout) {
			mOpenPositions.add(position);
		}

		@Override
		public void onClose(ZSwipeItem layout) {
			mOpenPositions.remove(position);
		}

		@Override
		public void onStartClose(ZSwipeItem layout) {
		}

		@Override
		public void onHandRelease(ZSwipeItem layout, float xVel, float yVel) {
		}

		@Override
		public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
		}
	}
}
