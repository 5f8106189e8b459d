// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/** Stand-in for RongCloud IM's camera extension of the input panel (see InputProvider). */
public class CameraInputProvider extends InputProvider.ExtendProvider {

	public CameraInputProvider(RongContext context) {
		super(context);
	}
}
