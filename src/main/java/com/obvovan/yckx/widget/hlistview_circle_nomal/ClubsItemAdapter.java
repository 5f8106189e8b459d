/*
 * Builds one head-and-nickname view per LBSVisitor in the list, for a horizontal strip of
 * visitors. getCount reports the number of positions, zero when the list is null, and getView
 * inflates an item_clubs_menber view for one position, loads the visitor's head image from the
 * network with a default head drawable, and sets the nickname text.
 */
package com.obvovan.yckx.widget.hlistview_circle_nomal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovan.yckx.R;
import com.obvovan.yckx.bean.response.LBSVisitor;
import com.obvovan.yckx.util.UIHelper;

import java.util.ArrayList;

/**
 * 访客头像条目: head and nickname; the view carries its visitor under R.id.tag_clubsitem.
 */
public class ClubsItemAdapter {
	private Context mContext;
	private ArrayList<LBSVisitor> mList;

	public ClubsItemAdapter(Context context, ArrayList<LBSVisitor> list) {
		mContext = context;
		mList = list;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_clubs_menber, parent, false);
		// Precondition: the list is non-null and 0 <= position < getCount().
		LBSVisitor item = mList.get(position);
		UIHelper.imageNet(mContext, item.getHeadImage(), (ImageView) view.findViewById(R.id.img_head), false, R.drawable.icon_head_defalt);
		((TextView) view.findViewById(R.id.tv_nickName)).setText(item.getNickname());
		view.setTag(R.id.tag_clubsitem, item);
		return view;
	}
}
