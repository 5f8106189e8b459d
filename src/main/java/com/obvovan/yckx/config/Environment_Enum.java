package com.obvovan.yckx.config;

/**
 * 运行环境
 *
 */
public enum Environment_Enum {
    /**
     * 内部测试环境
     */
    TEST,
    /**
     * 正式运行环境
     */
    OFFICIAL
}
