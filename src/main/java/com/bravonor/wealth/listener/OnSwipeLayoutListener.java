/*
 * Single-method contract that onLayout calls with the ZSwipeItem involved.
 */
package com.bravonor.wealth.listener;

import com.bravonor.wealth.view.ZSwipeItem;

public interface OnSwipeLayoutListener {
		
	void onLayout(ZSwipeItem layout);
	
}
