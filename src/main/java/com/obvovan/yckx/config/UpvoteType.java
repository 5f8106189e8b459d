package com.obvovan.yckx.config;

/**
 * 点赞类型
 *
 */
public enum UpvoteType {
    /**
     * 产品
     */
    producuts,
    /**
     * 洗车员
     */
    washer,
    /**
     * 评价
     */
    praise;

}
