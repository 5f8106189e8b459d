/*
 * Shows a list of Pictures items as a horizontal row of views inside a scroll view, with tighter
 * spacing than the circle variant. setListData stores the list, wraps it in a new ClubsItemAdapter
 * and rebuilds the row, attaching one shared click listener and one shared long-click listener to
 * each item view. Both handlers read the Pictures item stored on the touched view and forward it
 * to whichever callback was registered, if any.
 */
package com.obvovan.yckx.widget.hlistview_img_single;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvovan.yckx.R;
import com.obvovan.yckx.bean.response.Pictures;
import com.obvovan.yckx.widget.hlistview.UIUtils;

import java.util.ArrayList;

/**
 * 实现水平滚动条的效果
 */
public class ClubsHorizonScrollView extends HorizontalScrollView {
    public static final String TAG = "ClubsHorizonScrollView";

    private LinearLayout mClubContainerLayout;
    private ClubsItemAdapter mClubsItemAdapter;
    private ArrayList<Pictures> mClubsItemModelList = new ArrayList<>();
    /**
     * Left margin in dp between items, applied to the first item as well.
     */
    private final int mMarginLeftDp = 5;
    private Context mContext;
    public ClubsHorizonScrollView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ClubsHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView(){
        // The inflated layout becomes this scroll view's only allowed direct child, so item views
        // are added to the inner LinearLayout instead.
        LayoutInflater.from(mContext).inflate(R.layout.h_clubs_horizon_scrollview, this);
        mClubContainerLayout = (LinearLayout) findViewById(R.id.horizonscrollview_linearlayout);
    }


    public void setListData(ArrayList<Pictures> clubsItemModelList) {
        mClubsItemModelList = clubsItemModelList;
        // The adapter is rebuilt on every call, so addViews always reads the latest list; addViews
        // depends on it being non-null.
        mClubsItemAdapter = new ClubsItemAdapter(mContext, mClubsItemModelList);
        addViews();
    }
    public void setAdapter(){

    }

    private void addViews() {
        // Clearing first keeps repeated setListData calls from stacking copies of the row.
        mClubContainerLayout.removeAllViews(); //清空布局 重新绘制条目
        for (int i = 0; i < mClubsItemAdapter.getCount(); i++) {
            // Each view is requested with a null convertView, so none are recycled between
            // rebuilds.
            View currentView = mClubsItemAdapter.getView(i, null, null);
            currentView.setOnClickListener(onClickListener);
            currentView.setOnLongClickListener(onLongClickListener);
            LinearLayout.LayoutParams layoutParams = UIUtils.getLllp(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            layoutParams.leftMargin = UIUtils.dip2px(mContext, mMarginLeftDp);
            currentView.setLayoutParams(layoutParams);
            mClubContainerLayout.addView(currentView);
        }
    }
    /**
     * Stays null until setHLSingleIMGOnItemClickListener is called, and taps are ignored until
     * then.
     */
    private HLCircleOnItemSingleIMGClickListener onItemClickListener;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The item is taken from the view's tag under tag_clubsitem; if no tag was stored
            // there, the callback receives null.
            Pictures clubsItemModel = (Pictures) view.getTag(R.id.tag_clubsitem);
            if (onItemClickListener!=null){
                onItemClickListener.onclick(clubsItemModel);
            }
        }

    };


    public interface HLCircleOnItemSingleIMGClickListener{
        void onclick(Pictures item);
    }

    public void setHLSingleIMGOnItemClickListener(HLCircleOnItemSingleIMGClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Kept separate from the tap callback, so either can be set without the other.
     */
    private HLCiclcOnLongItemSingleIMGClickListener onLongItemClickListener;
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Pictures clubsItemModel = (Pictures) view.getTag(R.id.tag_clubsitem);
            if (onLongItemClickListener!=null){
                onLongItemClickListener.onLongClick(clubsItemModel);
            }
            // Returning true marks the long press as consumed, so releasing the finger afterwards
            // does not also fire the tap listener, even when no long-click callback is registered.
            return true;
        }
    };
    public interface HLCiclcOnLongItemSingleIMGClickListener{
        void onLongClick(Pictures item);
    }

    public void setHLCiclcOnLongItemSingleIMGClickListener(HLCiclcOnLongItemSingleIMGClickListener onLongItemClickListener){
        this.onLongItemClickListener = onLongItemClickListener;
    }
}
