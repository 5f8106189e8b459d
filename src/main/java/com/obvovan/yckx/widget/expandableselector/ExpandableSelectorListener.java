package com.obvovan.yckx.widget.expandableselector;

/**
 * @Description 控件展开和收起的监听器
 */
public interface ExpandableSelectorListener {

    /**
     * 当控件开始展开时调用
     */
    public void onExpand();
    /**
     * 当控件完全展开时时调用
     */
    public void onExpanded();
    /**
     * 当控件开始收起时调用
     */
    public void onCollapse();
    /**
     * 当控件完全收起时调用
     */
    public void onCollapsed();
}
