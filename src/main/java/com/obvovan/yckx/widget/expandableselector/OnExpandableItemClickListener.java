package com.obvovan.yckx.widget.expandableselector;

import android.view.View;

/**
 * 收缩控件子项位置点击监听事件
 */
public interface OnExpandableItemClickListener {

    /**
     * @param position 触发此事件的子项索引
     * @param child    被点击的子项
     */
    void onExpandableItemClickListener(int position, View child);
}
