/*
 * Carries a chosen province, city and district between pages as a Parcelable. Any field may be
 * null, since writeString and readString pass null through.
 */
package com.obvovan.yckx.db.city;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城市: the province, city and district chosen in CitySelect1Activity.
 */
public class City implements Parcelable {
	private String province;
	private String city;
	private String district;

	public City() {
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	@Override
	public int describeContents() {
		// The parcel holds no file descriptors, so there are no special contents to report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The three strings are written in this order, and CREATOR reads them back in the same
		// order; reordering either side swaps the fields.
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(district);
	}

	public static final Creator<City> CREATOR = new Creator<City>() {
		@Override
		public City createFromParcel(Parcel source) {
			City city = new City();
			city.province = source.readString();
			city.city = source.readString();
			city.district = source.readString();
			return city;
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};
}
