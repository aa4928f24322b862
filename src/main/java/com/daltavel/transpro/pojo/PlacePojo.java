package com.daltavel.transpro.pojo;

/**
 * A saved drop place. Stored with Gson and read back as JSON keys "address", "lat" and "lon", so
 * the field names must stay as they are.
 */
public class PlacePojo {

    String address;
    double lat;
    double lon;

    /**
     * Takes a CharSequence so a Place's address can be passed as it is; it is kept as text.
     */
    public void setAddress(CharSequence address) {
        // Stored as a String so Gson writes "address" as plain JSON text, whatever CharSequence
        // type was passed. Null stays null.
        this.address = address == null ? null : address.toString();
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
