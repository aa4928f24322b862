/*
 * Describes one trip type as six String values, all supplied together through the constructor and
 * each replaceable later by its setter.
 */
package com.daltavel.transpro.pojo;

public class TripTypeModule {
	 private String	tripId; 
	 private String	tripeType; 
	 /**
	  * Flags such as isOutstation and IsVehicleDropList are held as strings, not booleans, so
	  * callers compare text values.
	  */
	 private String	isOutstation; 
	 private String	typeId; 
	 /**
	  * BookingNotBeforeHours is also a String; any numeric use needs parsing by the caller, which
	  * throws NumberFormatException on non-numeric text.
	  */
	 private String	BookingNotBeforeHours; 
	 private String	IsVehicleDropList; 
	 
	 
	 
	/**
	 * Stores the arguments as given, with no checks, so null is accepted for any of them. All six
	 * are Strings, so swapping two arguments at a call site still compiles, and call sites must
	 * follow this exact order.
	 */
	public TripTypeModule(String tripId, String tripeType, String isOutstation,
			String typeId, String bookingNotBeforeHours,
			String isVehicleDropList) {
		super();
		this.tripId = tripId;
		this.tripeType = tripeType;
		this.isOutstation = isOutstation;
		this.typeId = typeId;
		BookingNotBeforeHours = bookingNotBeforeHours;
		IsVehicleDropList = isVehicleDropList;
	}



	public String getTripId() {
		return tripId;
	}



	public void setTripId(String tripId) {
		this.tripId = tripId;
	}



	public String getTripeType() {
		return tripeType;
	}



	public void setTripeType(String tripeType) {
		this.tripeType = tripeType;
	}



	public String getIsOutstation() {
		return isOutstation;
	}



	public void setIsOutstation(String isOutstation) {
		this.isOutstation = isOutstation;
	}



	public String getTypeId() {
		return typeId;
	}



	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}



	public String getBookingNotBeforeHours() {
		return BookingNotBeforeHours;
	}



	public void setBookingNotBeforeHours(String bookingNotBeforeHours) {
		BookingNotBeforeHours = bookingNotBeforeHours;
	}



	public String getIsVehicleDropList() {
		return IsVehicleDropList;
	}



	public void setIsVehicleDropList(String isVehicleDropList) {
		IsVehicleDropList = isVehicleDropList;
	}



	
	
}
