/* Stand-in for the AMap search SDK (no AMap SDK or server here): keyword search on the place list, a page
 * at a time, answered later on the main looper with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	public static class Query {
		final String keyword;
		int pageSize = 20;
		int pageNum;

		/**
		 * The type and city are ignored here, while AMap's query uses them to narrow the search;
		 * only the keyword picks places.
		 */
		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
		}

		public void requireSubPois(boolean require) {
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int code);

		void onPoiItemSearched(PoiItem item, int code);
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		List<PoiItem> found = Places.search(query.keyword);
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		final PoiResult result = new PoiResult(new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + query.pageSize))), query);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 1000);
				}
			}
		});
	}
}
