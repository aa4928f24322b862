/*
 * Describes one vehicle group as shown in the app: its id and name, a light and a dark Bitmap, and
 * booking type, ETA, visibility, city, update and selection values kept as strings. All values are
 * supplied at once through the twelve-argument constructor, and each field can later be replaced
 * through its setter. Nothing is parsed or checked.
 */
package com.daltavel.transpro.pojo;

import android.graphics.Bitmap;

public class VehicleModule {
	private String GroupVehicleId;
	private String GroupVehicleName;
	/**
	 * Both Bitmaps are stored by reference, so their pixel memory stays reachable for as long as
	 * this object is.
	 */
	private Bitmap imageLightColor;
	private Bitmap imageDarkColor;
	private String BookingTypeId;
	private String ETA;
	/**
	 * ETA and ETAValue are separate strings, and nothing here keeps them consistent with each
	 * other.
	 */
	private String ETAValue;
	private String ShowVehicleOnApps;
	private String CityId;
	private String UpdateDate;
	private String selected;
    private String AppsImagesId;


	/**
	 * Arguments map one-to-one onto the fields in declaration order. Ten of the twelve are
	 * Strings, so mixing up neighbours such as eTA and eTAValue, or cityId and updateDate,
	 * compiles and only shows up as wrong data.
	 */
	public VehicleModule(String groupVehicleId, String groupVehicleName,
			Bitmap imageLightColor, Bitmap imageDarkColor,
			String bookingTypeId, String eTA, String eTAValue,
			String showVehicleOnApps, String cityId, String updateDate,
			String selected, String appsImagesId) {
		this.GroupVehicleId = groupVehicleId;
		this.GroupVehicleName = groupVehicleName;
		this.imageLightColor = imageLightColor;
		this.imageDarkColor = imageDarkColor;
		this.BookingTypeId = bookingTypeId;
		this.ETA = eTA;
		this.ETAValue = eTAValue;
		this.ShowVehicleOnApps = showVehicleOnApps;
		this.CityId = cityId;
		this.UpdateDate = updateDate;
		this.selected = selected;
		this.AppsImagesId = appsImagesId;
	}

	public String getGroupVehicleId() {
		return GroupVehicleId;
	}

	public void setGroupVehicleId(String groupVehicleId) {
		GroupVehicleId = groupVehicleId;
	}

	public String getGroupVehicleName() {
		return GroupVehicleName;
	}

	public void setGroupVehicleName(String groupVehicleName) {
		GroupVehicleName = groupVehicleName;
	}

	public Bitmap getImageLightColor() {
		return imageLightColor;
	}

	public void setImageLightColor(Bitmap imageLightColor) {
		this.imageLightColor = imageLightColor;
	}

	public Bitmap getImageDarkColor() {
		return imageDarkColor;
	}

	public void setImageDarkColor(Bitmap imageDarkColor) {
		this.imageDarkColor = imageDarkColor;
	}

	public String getBookingTypeId() {
		return BookingTypeId;
	}

	public void setBookingTypeId(String bookingTypeId) {
		BookingTypeId = bookingTypeId;
	}

	public String getETA() {
		return ETA;
	}

	public void setETA(String eTA) {
		ETA = eTA;
	}

	public String getETAValue() {
		return ETAValue;
	}

	public void setETAValue(String eTAValue) {
		ETAValue = eTAValue;
	}

	public String getShowVehicleOnApps() {
		return ShowVehicleOnApps;
	}

	public void setShowVehicleOnApps(String showVehicleOnApps) {
		ShowVehicleOnApps = showVehicleOnApps;
	}

	public String getCityId() {
		return CityId;
	}

	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public String getUpdateDate() {
		return UpdateDate;
	}

	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getAppsImagesId() {
		return AppsImagesId;
	}

	public void setAppsImagesId(String appsImagesId) {
		AppsImagesId = appsImagesId;
	}

}
