// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/** Stand-in for RongCloud IM's voice call extension of the input panel (see InputProvider). */
public class VoIPInputProvider extends InputProvider.ExtendProvider {

	public VoIPInputProvider(RongContext context) {
		super(context);
	}
}
