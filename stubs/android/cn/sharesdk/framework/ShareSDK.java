// Stand-in for the share SDK's entry point: the app starts and stops it around the main screen.
// The stand-in talks to no service, so there is nothing to set up or release.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
