/*
 * Holds one vehicle entry as four strings (model name, image URL, seat text and a model id), which
 * the adapter reads through the getters to fill a list row.
 */
package com.daltavel.transpro.recyclerpojo;

public class VichelPojo {
    private String model;
    private String imgUrl;
    private String seats;
    private String VehicleModelId;

    public VichelPojo()
    {}
    /**
     * Arguments are taken as model, seats, imgUrl, id, which is not the field order; all are
     * strings, so swapping seats and imgUrl at a call site still compiles.
     */
    public VichelPojo(String model, String seats, String imgUrl,String VehicleModelId) {
        this.model = model;
        this.imgUrl = imgUrl;
        this.seats = seats;
        this.VehicleModelId=VehicleModelId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }


    public String getVehicleModelId() {
        return VehicleModelId;
    }

    public void setVehicleModelId(String vehicleModelId) {
        VehicleModelId = vehicleModelId;
    }
}
