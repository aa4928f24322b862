/*
 * Holds the selected and unselected image strings for one vehicle group id; with no constructor,
 * all three start null and are set one by one.
 */
package com.daltavel.transpro.pojo;

public class VehicleImagFinal {
	private String viSelectedImage, viUnselectedImage, viVehicleGroupId;

	public String getViVehicleGroupId() {
		return viVehicleGroupId;
	}

	public void setViVehicleGroupId(String viVehicleGroupId) {
		this.viVehicleGroupId = viVehicleGroupId;
	}

	public String getViUnselectedImage() {
		return viUnselectedImage;
	}

	public void setViUnselectedImage(String viUnselectedImage) {
		this.viUnselectedImage = viUnselectedImage;
	}

	public String getViSelectedImage() {
		return viSelectedImage;
	}

	public void setViSelectedImage(String viSelectedImage) {
		this.viSelectedImage = viSelectedImage;
	}

}
