/*
 * Carries update information, a content text, a url and two int version numbers, on top of
 * BaseResponse. It relies on the implicit no-argument constructor and setters, so unset strings
 * read as empty and unset numbers as 0.
 */
package com.obvovan.yckx.bean.response;

import com.obvovan.yckx.bean.BaseResponse;

import java.io.Serializable;

public class VersionResponse extends BaseResponse implements Serializable {
	private String content="";
	private String url="";
	private int forceUpgradeVersion;
	private int latestVersion;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getForceUpgradeVersion() {
		return forceUpgradeVersion;
	}

	public void setForceUpgradeVersion(int forceUpgradeVersion) {
		this.forceUpgradeVersion = forceUpgradeVersion;
	}

	public int getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(int latestVersion) {
		this.latestVersion = latestVersion;
	}

	/**
	 * Prints all four fields; content and url show as empty text until set.
	 */
	@Override
	public String toString() {
		return "VersionResponse [content=" + content + ", url=" + url
				+ ", forceUpgradeVersion=" + forceUpgradeVersion
				+ ", latestVersion=" + latestVersion + "]";
	}

}
