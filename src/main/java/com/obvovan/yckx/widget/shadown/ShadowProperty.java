package com.obvovan.yckx.widget.shadown;

/**
 * 阴影参数: the colour of a view's shadow, its blur radius and how far down it falls (pixels).
 */
public class ShadowProperty {
	private int shadowColor;
	private int shadowRadius;
	private int shadowDy;

	public int getShadowColor() {
		return shadowColor;
	}

	public ShadowProperty setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
		return this;
	}

	public int getShadowRadius() {
		return shadowRadius;
	}

	public ShadowProperty setShadowRadius(int shadowRadius) {
		this.shadowRadius = shadowRadius;
		return this;
	}

	public int getShadowDy() {
		return shadowDy;
	}

	public ShadowProperty setShadowDy(int shadowDy) {
		this.shadowDy = shadowDy;
		return this;
	}
}
