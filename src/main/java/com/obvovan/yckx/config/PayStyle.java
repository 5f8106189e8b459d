/*
 * Two payment methods as bare constants carrying no data.
 */
package com.obvovan.yckx.config;

/**
 * 支付方式
 *
 */
public enum PayStyle {
    alipy,
    wx;
}
