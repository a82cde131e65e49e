/* Stand-in for the Easemob chat SDK: a location message body (address and coordinates). */
package com.easemob.chat;

import android.os.Parcel;

public class LocationMessageBody extends MessageBody {

	private String address;
	private double latitude;
	private double longitude;

	public LocationMessageBody(String address, double latitude, double longitude) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	EMMessage.Type type() {
		return EMMessage.Type.LOCATION;
	}

	@Override
	void writeTo(Parcel out) {
		out.writeString(address);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}
}
