// Stand-in for the ShareSDK one-click share screen (OnekeyShare): keeps what would be shared and,
// when shown, keeps itself as the last share shown; it opens no screen and reaches no platform.
// As a PlatformActionListener it is told how a share ended and keeps nothing of it.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare implements PlatformActionListener {

	/** The last share shown, or null. */
	public static OnekeyShare lastShown;

	public String title;
	public String url;
	public String text;
	public String imagePath;
	public String filePath;
	public PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The title link is dropped in this stub, unlike OnekeyShare, which passes it on with the
	 * share; setSiteUrl, setComment and setNotification likewise keep nothing.
	 */
	public void setTitleUrl(String titleUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setComment(String comment) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setNotification(int icon, String title) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		lastShown = this;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}
}
