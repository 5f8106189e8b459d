/*
 * An enum with no constants, since the lone semicolon ends an empty list.
 */
package com.obvovan.yckx.config;

/**
 * Intent页面跳转请求标识
 *
 */
public enum PageType {

    ;
}
