/*
 * Builds one image view per Pictures entry, for a horizontal strip of pictures. getCount reports
 * the number of positions, zero when the list is null, and getView inflates an item_clubs_img view
 * and loads the entry's path from the network, with a default image drawable in its place.
 */
package com.obvovan.yckx.widget.hlistview_img_single;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.util.UIHelper;

import java.util.ArrayList;

/**
 * 单张图片条目: one server picture; the view carries its Pictures under R.id.tag_clubsitem.
 */
public class ClubsItemAdapter {
	private Context mContext;
	private ArrayList<Pictures> mList;

	public ClubsItemAdapter(Context context, ArrayList<Pictures> list) {
		mContext = context;
		mList = list;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_clubs_img, parent, false);
		// Precondition: the list is non-null and 0 <= position < getCount().
		Pictures item = mList.get(position);
		UIHelper.imageNet(mContext, item.getPath(), (ImageView) view.findViewById(R.id.img), false, R.drawable.icon_imgs_default);
		view.setTag(R.id.tag_clubsitem, item);
		return view;
	}
}
