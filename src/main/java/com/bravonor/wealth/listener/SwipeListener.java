/*
 * Contract of six callbacks, each receiving the ZSwipeItem involved; onHandRelease also gets two
 * float velocities and onUpdate two int offsets.
 */
package com.bravonor.wealth.listener;

import com.bravonor.wealth.view.ZSwipeItem;

public interface SwipeListener {
	
	void onClose(ZSwipeItem layout);
	void onHandRelease(ZSwipeItem layout, float xVel, float yVel);
	void onOpen(ZSwipeItem layout);
	void onStartClose(ZSwipeItem layout);
	void onStartOpen(ZSwipeItem layout);
	void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);
	
}
