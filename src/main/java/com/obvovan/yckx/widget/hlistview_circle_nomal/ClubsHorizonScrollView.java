/*
 * Shows a horizontal row of LBSVisitor entries. The constructors inflate a layout into this view
 * and keep its inner LinearLayout. setListData wraps the given list in a ClubsItemAdapter and
 * rebuilds that LinearLayout from the adapter's row views. Every row shares one click handler,
 * which reads the LBSVisitor stored under tag_clubsitem on the clicked view and passes it to the
 * registered listener.
 */
package com.obvovan.yckx.widget.hlistview_circle_nomal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvovan.yckx.R;
import com.obvovan.yckx.bean.response.LBSVisitor;
import com.obvovan.yckx.widget.hlistview.UIUtils;

import java.util.ArrayList;

/**
 * 实现水平滚动条的效果: visitor and upvoter heads (LBSVisitor), as hlistview_circleview does for members.
 */
public class ClubsHorizonScrollView extends HorizontalScrollView {
    public static final String TAG = "ClubsHorizonScrollView";

    private LinearLayout mClubContainerLayout;
    private ClubsItemAdapter mClubsItemAdapter;
    private ArrayList<LBSVisitor> mClubsItemModelList = new ArrayList<>();
    private final int mMarginLeftDp = 10;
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
        LayoutInflater.from(mContext).inflate(R.layout.h_clubs_horizon_scrollview, this);
        mClubContainerLayout = (LinearLayout) findViewById(R.id.horizonscrollview_linearlayout);
    }


    /**
     * The given list is kept by reference, not copied. Each call replaces both the list and the
     * adapter, then rebuilds every child view.
     */
    public void setListData(ArrayList<LBSVisitor> clubsItemModelList) {
        mClubsItemModelList = clubsItemModelList;
        mClubsItemAdapter = new ClubsItemAdapter(mContext, mClubsItemModelList);
        addViews();
    }

    private void addViews() {
        mClubContainerLayout.removeAllViews(); //清空布局 重新绘制条目
        for (int i = 0; i < mClubsItemAdapter.getCount(); i++) {
            // No view is offered for reuse and no parent is given to the adapter.
            View currentView = mClubsItemAdapter.getView(i, null, null);
            currentView.setOnClickListener(onClickListener);
            LinearLayout.LayoutParams layoutParams = UIUtils.getLllp(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            // The margin goes on every item, the first included, so the row starts with a gap.
            layoutParams.leftMargin = UIUtils.dip2px(mContext, mMarginLeftDp);
            currentView.setLayoutParams(layoutParams);
            mClubContainerLayout.addView(currentView);
        }
    }
    private HLCircleOnItemNormalClickListener onItemClickListener;
    /**
     * Shared by all row views. A click before a listener is registered is ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast gives null when the view has no tag under this key, and that null reaches
            // the listener.
            LBSVisitor clubsItemModel = (LBSVisitor) view.getTag(R.id.tag_clubsitem);
            if (onItemClickListener!=null){
                onItemClickListener.onclick(clubsItemModel);
            }
        }

    };
    public interface HLCircleOnItemNormalClickListener{
        void onclick(LBSVisitor item);
    }

    /**
     * This can be called before or after setListData, since the handler reads the field only at
     * click time.
     */
    public void setHLCircleOnItemClickListener(HLCircleOnItemNormalClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
