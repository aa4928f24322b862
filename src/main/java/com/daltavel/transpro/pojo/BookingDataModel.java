/*
 * Holds one booking's display data as plain get/set pairs: passenger and contact details, driver
 * and vehicle details, pickup and drop text, status and payment fields. Nothing is validated or
 * converted; each setter stores its argument as given. Getters return null until set, or 0 for the
 * three numeric fields. Implementing Serializable lets whole instances be written with Java
 * serialization, for example as an Intent or Bundle extra.
 */
package com.daltavel.transpro.pojo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or retyping a field changes that value, and instances serialized under the old shape
 * then fail to read back.
 */
public class BookingDataModel implements Serializable {
	 private String	BookTypeNew; 
	 private String	bookingId; 
	 private String	DriverName; 
	 private String	DriverNumber; 
	 private String	EmailID; 
	 private String	Instructions; 
	 private String	Mobile; 
	 private String	Name; 
	 private String	PNR; 
	 private String	VehicleDetails; 
	 private String	VehicleModelAlloted; 
	 private String	VehicleName; 
	 private String	VehicleNumber; 
	    private String DriverImage;
	    /**
	     * rowNumber, payStatusCode and TotalRemainAmount are primitives, so they read 0 rather
	     * than null when never set.
	     */
	    private int rowNumber;
	    
	     private String pickUpDateTime;
	     private String pickUpAddress;
	     private String	status; 
	     private String	custDropAdd; 
		private int payStatusCode;
		private double TotalRemainAmount;

    public String getCustDropAdd() {
		return custDropAdd;
	}

	public void setCustDropAdd(String custDropAdd) {
		this.custDropAdd = custDropAdd;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPickUpAddress() {
		return pickUpAddress;
	}

	public void setPickUpAddress(String pickUpAddress) {
		this.pickUpAddress = pickUpAddress;
	}

	public String getPickUpDateTime() {
		return pickUpDateTime;
	}

	public void setPickUpDateTime(String pickUpDateTime) {
		this.pickUpDateTime = pickUpDateTime;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	public String getBookingId() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public String getBookTypeNew() {
		return BookTypeNew;
	}


	/**
	 * Capitalised fields such as BookTypeNew are assigned without "this." because the parameter
	 * names start in lower case and so never shadow them.
	 */
	public void setBookTypeNew(String bookTypeNew) {
		BookTypeNew = bookTypeNew;
	}


	public String getDriverName() {
		return DriverName;
	}


	public void setDriverName(String driverName) {
		DriverName = driverName;
	}


	public String getDriverNumber() {
		return DriverNumber;
	}


	public void setDriverNumber(String driverNumber) {
		DriverNumber = driverNumber;
	}


	public String getEmailID() {
		return EmailID;
	}


	public void setEmailID(String emailID) {
		EmailID = emailID;
	}


	public String getInstructions() {
		return Instructions;
	}


	public void setInstructions(String instructions) {
		Instructions = instructions;
	}


	public String getMobile() {
		return Mobile;
	}


	public void setMobile(String mobile) {
		Mobile = mobile;
	}


	public String getName() {
		return Name;
	}


	public void setName(String name) {
		Name = name;
	}


	public String getPNR() {
		return PNR;
	}


	public void setPNR(String pNR) {
		PNR = pNR;
	}


	public String getVehicleDetails() {
		return VehicleDetails;
	}


	public void setVehicleDetails(String vehicleDetails) {
		VehicleDetails = vehicleDetails;
	}


	public String getVehicleModelAlloted() {
		return VehicleModelAlloted;
	}


	public void setVehicleModelAlloted(String vehicleModelAlloted) {
		VehicleModelAlloted = vehicleModelAlloted;
	}


	public String getVehicleName() {
		return VehicleName;
	}


	public void setVehicleName(String vehicleName) {
		VehicleName = vehicleName;
	}


	public String getVehicleNumber() {
		return VehicleNumber;
	}


	public void setVehicleNumber(String vehicleNumber) {
		VehicleNumber = vehicleNumber;
	}


	public String getDriverImage() {
		return DriverImage;
	}


	public void setDriverImage(String driverImage) {
		DriverImage = driverImage;
	}



	public int getPayStatusCode() {
		return payStatusCode;
	}

	public void setPayStatusCode(int payStatusCode) {
		this.payStatusCode = payStatusCode;
	}



	public double getTotalRemainAmount() {
		return TotalRemainAmount;
	}

	public void setTotalRemainAmount(double totalRemainAmount) {
		TotalRemainAmount = totalRemainAmount;
	}

	
}
