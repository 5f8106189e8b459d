package com.obvovan.yckx.config;

/**
 * 动态类型
 *
 */
public enum DynamicCate {
    /**
     * 广告动态
     */
    dynamic,
    /**
     * 祝福动态
     */
    support,
    /**
     * 求助动态
     */
    request,
    /**
     * 公开动态
     */
    open;


}
