/*
 * Carries a list of per-vehicle report rows, each a licence plate and a mileage kept as text,
 * between screens as a Parcelable. The outer bean writes the list with writeTypedList and rebuilds
 * it with createTypedArrayList using ChartData.CREATOR, while each ChartData writes and reads its
 * own two strings.
 */
package com.lornera.passengersystem.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 行驶报表数据，经 Intent 的 KEY_OBJECT 传给报表界面（ChartActivity）。
 */
public class ChartParseBean implements Parcelable {
	/**
	 * Null until setData is called; a null list is written as a null marker and comes back as null
	 * rather than as an empty list.
	 */
	private List<ChartData> data;

	public ChartParseBean() {
	}

	protected ChartParseBean(Parcel in) {
		// Each element is rebuilt by ChartData.CREATOR, so it must match how
		// ChartData.writeToParcel wrote it.
		data = in.createTypedArrayList(ChartData.CREATOR);
	}

	public List<ChartData> getData() {
		return data;
	}

	public void setData(List<ChartData> data) {
		this.data = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(data);
	}

	public static final Creator<ChartParseBean> CREATOR = new Creator<ChartParseBean>() {
		@Override
		public ChartParseBean createFromParcel(Parcel in) {
			return new ChartParseBean(in);
		}

		@Override
		public ChartParseBean[] newArray(int size) {
			return new ChartParseBean[size];
		}
	};

	/**
	 * 一辆车的报表数据。
	 */
	public static class ChartData implements Parcelable {
		private String vehicleLicence; // 车牌号
		private String mileage; // 里程（公里）

		public ChartData() {
		}

		/**
		 * Reads the two strings in the order writeToParcel writes them, licence first; if the
		 * orders differed, the mileage would land in the plate field.
		 */
		protected ChartData(Parcel in) {
			vehicleLicence = in.readString();
			mileage = in.readString();
		}

		public String getVehicleLicence() {
			return vehicleLicence;
		}

		public void setVehicleLicence(String vehicleLicence) {
			this.vehicleLicence = vehicleLicence;
		}

		public String getMileage() {
			return mileage;
		}

		public void setMileage(String mileage) {
			this.mileage = mileage;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(vehicleLicence);
			dest.writeString(mileage);
		}

		public static final Creator<ChartData> CREATOR = new Creator<ChartData>() {
			@Override
			public ChartData createFromParcel(Parcel in) {
				return new ChartData(in);
			}

			@Override
			public ChartData[] newArray(int size) {
				return new ChartData[size];
			}
		};
	}
}
