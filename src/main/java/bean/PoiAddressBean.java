/*
 * Holds one place, with its uid, name, address and coordinates. It is Serializable, so it can be
 * put into an Intent as an extra, and it is the row type for the saved-address lists.
 */
package bean;

import java.io.Serializable;

/**
 * 一个地址（POI）：uid、名称、地址、经纬度；也是本地数据库里保存（收藏）的地址
 */
public class PoiAddressBean implements Serializable {

	private String uid;
	private String name;
	private String address;
	/**
	 * Primitive coordinates read as 0.0 when unset.
	 */
	private double lat;
	private double lon;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
