// Stand-in for the RongCloud IM SDK (native code and Rong servers).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/** Stand-in for RongCloud IM's images extension of the input panel (see InputProvider). */
public class ImageInputProvider extends InputProvider.ExtendProvider {

	public ImageInputProvider(RongContext context) {
		super(context);
	}
}
