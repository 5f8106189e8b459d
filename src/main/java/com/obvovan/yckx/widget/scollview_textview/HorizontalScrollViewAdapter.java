/*
 * Turns a list of CateResponse classes into text chips for MyHorizontalScrollView. Each call to
 * getView builds a new padded, centred TextView with the class name. Its colour depends on whether
 * that class is checked.
 */
package com.obvovan.yckx.widget.scollview_textview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.bean.response.CateResponse;

import java.util.List;

/**
 * 分类标签: one chip a class, the checked one in the highlight colour.
 */
public class HorizontalScrollViewAdapter {
	private final Context mContext;
	private final List<CateResponse> mList;

	public HorizontalScrollViewAdapter(Context context, List<CateResponse> list) {
		mContext = context;
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView chip = new TextView(mContext);
		// The padding is 12dp on the sides and half that above and below. At density 2 that is
		// 24px and 12px.
		int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		chip.setPadding(padding, padding / 2, padding, padding / 2);
		chip.setGravity(Gravity.CENTER);
		chip.setText(mList.get(position).getName());
		// The colour is read at build time, so after changing a check flag the row must be built
		// again to show it.
		chip.setTextColor(mContext.getResources().getColor(
				mList.get(position).isCheck() ? R.color.tab_top_text_2 : R.color.tab_top_text_1));
		return chip;
	}
}
