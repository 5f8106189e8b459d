/* Stand-in for the AMap search SDK (no AMap SDK or server here): an input tips query. */
package com.amap.api.services.help;

public class InputtipsQuery {
	final String keyword;

	public InputtipsQuery(String keyword, String city) {
		this.keyword = keyword;
	}

	public void setCityLimit(boolean cityLimit) {
	}
}
