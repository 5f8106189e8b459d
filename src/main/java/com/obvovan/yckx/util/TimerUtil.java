package com.obvovan.yckx.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时: calls doInRunTime once a second on the main thread with the seconds left (from the set
 * time down to 1), then donInFinishTime(0).
 */
public abstract class TimerUtil {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int time;

	public abstract void doInRunTime(int time);

	public abstract void donInFinishTime(int time);

	public void setTime(int time) {
		this.time = time;
	}

	public void startRunning() {
		tick(time);
	}

	private void tick(final int left) {
		if (left <= 0) {
			donInFinishTime(0);
			return;
		}
		doInRunTime(left);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tick(left - 1);
			}
		}, 1000);
	}
}
