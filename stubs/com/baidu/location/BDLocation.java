package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Baidu location SDK: one position fix as LocationClient delivers it. Parcelable,
 * because the app sends it along in broadcasts.
 */
public class BDLocation implements Parcelable {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private int locType;
	private float radius;
	private float direction;
	private float speed;
	private int satelliteNumber;
	private String time;
	private String addrStr;

	/**
	 * Package-private, with no setters, so only this package or a Parcel makes a fix; the real
	 * SDK's BDLocation has a public constructor and setters such as setLatitude.
	 */
	BDLocation(double latitude, double longitude, int locType, float radius, String time, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
		this.radius = radius;
		this.time = time;
		this.addrStr = addrStr;
	}

	private BDLocation(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
		locType = in.readInt();
		radius = in.readFloat();
		direction = in.readFloat();
		speed = in.readFloat();
		satelliteNumber = in.readInt();
		time = in.readString();
		addrStr = in.readString();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public String getTime() {
		return time;
	}

	public String getAddrStr() {
		return addrStr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeInt(locType);
		out.writeFloat(radius);
		out.writeFloat(direction);
		out.writeFloat(speed);
		out.writeInt(satelliteNumber);
		out.writeString(time);
		out.writeString(addrStr);
	}

	public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>() {

		@Override
		public BDLocation createFromParcel(Parcel in) {
			return new BDLocation(in);
		}

		@Override
		public BDLocation[] newArray(int size) {
			return new BDLocation[size];
		}
	};
}
