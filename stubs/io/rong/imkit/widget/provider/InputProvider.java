// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * Stand-in for RongCloud IM's input panel providers (io.rong.imkit, not on Maven Central): the
 * extensions (voice call, image, camera) a conversation's input panel offers. The app's chat screen
 * has no such panel; RongIM only keeps them.
 */
public abstract class InputProvider {
	protected final RongContext context;

	public InputProvider(RongContext context) {
		this.context = context;
	}

	public abstract static class ExtendProvider extends InputProvider {

		public ExtendProvider(RongContext context) {
			super(context);
		}
	}
}
