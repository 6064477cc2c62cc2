// Stand-in for the share SDK's one-click share hook: lets the caller change the parameters for
// the chosen platform before they are shared.
package com.cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
