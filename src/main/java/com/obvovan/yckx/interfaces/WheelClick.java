package com.obvovan.yckx.interfaces;

/**
 * The buttons of a wheel dialog (UIHelper.wheelDialog): left cancels, right confirms the item shown.
 */
public class WheelClick {

	private OnWheelClickInterface onWheelClickInterface;

	public void setOnWheelClickInterface(OnWheelClickInterface onWheelClickInterface) {
		this.onWheelClickInterface = onWheelClickInterface;
	}

	public OnWheelClickInterface getOnWheelClickInterface() {
		return onWheelClickInterface;
	}

	public interface OnWheelClickInterface {
		/** content is the item shown, position its index in the items */
		void onLeftClick(String content, int position);

		void onRightClick(String content, int position);
	}
}
