/*
 * Pairs each order status with a display label and a numeric code. Declaration order does not
 * follow the codes, because ALL (code 99, for queries) sits before FINISH (code 15). As a result,
 * ordinal() equals code minus one only for the first fourteen constants.
 */
package com.obvovan.yckx.config;

/**
 * 订单状态枚举
 *
 */
public enum OrderType {
    /**
     * 待付款
     */
    OBLIGATION("待付", 1),

    /**
     * 预付
     */
    PRE_PAY("预付", 2),

    /**
     * 已支付,等待接单
     */
    SENDING_ORDER("派单,即已支付", 3),

    /**
     * 已接单
     */
    ACCEPTED_ORDER("已接单", 4),
    /**
     * 已出发
     */
    DEPARTED("已出发", 5),
    /**
     * 洗车中
     */
    WASHING_CAR("清洗中", 6),
    /**
     * 待评论
     */
    WAIT_COMMENT("订单已完成待评论", 7),

    /**
     * 已评论
     */
    COMMENTED("已评论", 8),

    /**
     * 作废
     */
    INVALID("作废", 9),

    /**
     * 取消
     */
    CANCLE("取消", 10),

    /**
     * 退款中
     */
    REFUNDING("同意用户取消订单(退款中)", 11),
    /**
     * 已退款
     */
    REFUNDED("退款完成", 12),

    /**
     * 待使用
     */
    WAIT_USE("待使用", 13),

    /**
     * 已使用
     */
    USED("已使用", 14),

    /**
     * 全部(仅用于查询)
     */
    ALL("全部(仅用于查询,无其他意义)", 99),

    /**
     * 完成
     */
    FINISH("完成", 15),
    /**
     * Ends the constant list; Java allows the comma after FINISH before it.
     */
    ;

    //订单状态字符串
    private String statusStr;
    //订单状态数字
    private int statusInt;

    OrderType(String statusStr, int statusInt) {
        this.statusInt = statusInt;
        this.statusStr = statusStr;
    }

    public String getStatusStr() {
        return statusStr;
    }

    /**
     * Enum constants are shared singletons, so this setter, like setStatusInt, changes the value
     * for every user of that constant in the running app.
     */
    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public int getStatusInt() {
        return statusInt;
    }

    public void setStatusInt(int statusInt) {
        this.statusInt = statusInt;
    }

}
