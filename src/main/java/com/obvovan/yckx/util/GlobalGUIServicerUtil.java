/*
 * Keeps a process-wide key/value store in one static HashMap. Every read, write and clear
 * synchronizes on that map.
 */
package com.obvovan.yckx.util;

import java.util.HashMap;

/**
 * 全局Ui交互的控制Service
 */
public class GlobalGUIServicerUtil {
	/** 保存独立服务的对象 **/
	private static final HashMap serviceHasmap = new HashMap();

	/**
	 * 设置缓存
	 */
	public static void setGloubalServiceSession(String key, Object value) {
		synchronized (serviceHasmap) {
			serviceHasmap.put(key, value);
		}
	}

	/**
	 * 得到缓存
	 */
	public static Object getGloubalServiceSession(String key) {
		synchronized (serviceHasmap) {
			return serviceHasmap.get(key);
		}
	}

	/**
	 * 清楚全局的缓存
	 */
	public static void clearCurrentSession() {
		synchronized (serviceHasmap) {
			serviceHasmap.clear();
		}
	}
}
