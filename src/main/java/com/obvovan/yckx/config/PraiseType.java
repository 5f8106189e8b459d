package com.obvovan.yckx.config;

/**
 * 评价类型
 *
 */
public enum  PraiseType {
    /**
     * 商店
     */
    company,
    /**
     * 商品
     */
    producuts,
    /**
     * 洗车员
     */
    washer,
    /**
     * 动态
     */
    dynamic;

}
