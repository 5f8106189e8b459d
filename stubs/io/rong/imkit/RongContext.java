// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imkit;

/** Stand-in for RongCloud IM's kit context (io.rong.imkit, not on Maven Central): what input providers are made with. */
public class RongContext {
	private static final RongContext instance = new RongContext();

	public static RongContext getInstance() {
		return instance;
	}
}
