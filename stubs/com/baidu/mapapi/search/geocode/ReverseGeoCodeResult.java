package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu geocoding SDK: the address of a point, with the administrative names in
 * the service's form ("浙江省", "杭州市"; "北京市" for both of a municipality). The city table has
 * no districts, so district is "". With no city to answer, the address and its detail are null.
 */
public class ReverseGeoCodeResult {

	private final String address;
	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(String address, AddressComponent addressDetail) {
		this.address = address;
		this.addressDetail = addressDetail;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
	}
}
