// Stand-in for ShareSDK (no share service here).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare, copied into apps as source; not on
 * Maven Central). No share panel or share service exists here: the setters fill the share and
 * show() records it, in the order shown (getShown()).
 */
public class OnekeyShare {
	private static final List<HashMap<String, Object>> shown = Collections
			.synchronizedList(new ArrayList<HashMap<String, Object>>());

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void show(Context context) {
		shown.add(new HashMap<String, Object>(params));
	}

	/** Every share shown so far, each as its parameters (title, text, url, imagePath, ...). */
	public static List<HashMap<String, Object>> getShown() {
		synchronized (shown) {
			return new ArrayList<HashMap<String, Object>>(shown);
		}
	}
}
