/*
 * Carries one vehicle group's image record as seven package-private String fields with get/set
 * pairs. The implicit constructor sets nothing, so every field is null until its setter runs.
 */
package com.daltavel.transpro.pojo;

public class ImageUploadModel {
	
	/**
	 * Fields are package-private, so classes in this package can read or write them directly
	 * without going through the setters.
	 */
	String groupVehicleId;
	String groupVehicleName;
	/**
	 * sortOrder is kept as text, so ordering by it directly compares characters and puts "10"
	 * before "9".
	 */
	String sortOrder;
	String isUpdate;
	 String encodedAppsImages;
	 String encodedSelectedAppsImages;
	 String updateDate;
	

	

	public String getGroupVehicleId() {
		return groupVehicleId;
	}

	public void setGroupVehicleId(String groupVehicleId) {
		this.groupVehicleId = groupVehicleId;
	}

	public String getGroupVehicleName() {
		return groupVehicleName;
	}

	public void setGroupVehicleName(String groupVehicleName) {
		this.groupVehicleName = groupVehicleName;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getEncodedAppsImages() {
		return encodedAppsImages;
	}

	public void setEncodedAppsImages(String encodedAppsImages) {
		this.encodedAppsImages = encodedAppsImages;
	}

	public String getEncodedSelectedAppsImages() {
		return encodedSelectedAppsImages;
	}

	public void setEncodedSelectedAppsImages(String encodedSelectedAppsImages) {
		this.encodedSelectedAppsImages = encodedSelectedAppsImages;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	

}
