/* Stand-in for the AMap SDK (no AMap SDK or server here): the location client. No device or AMap
 * server gives a fix here, so it reports the one in the system property "amap.location"
 * ("latitude,longitude,city"), posted later on the main looper as the real client answers; without
 * the setting it reports an error (code 12) with no position.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	public static final String FIX_SETTING = "amap.location";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(fix());
				}
			}
		});
	}

	static AMapLocation fix() {
		String setting = System.getProperty(FIX_SETTING);
		if (setting == null) {
			return new AMapLocation(0, 0, null, 12, "定位失败: 没有定位信息");
		}
		String[] parts = setting.split(",");
		return new AMapLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), parts.length > 2 ? parts[2] : "", 0, "success");
	}

	public void stopLocation() {
		handler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
