package com.daltavel.transpro.pojo;

/**
 * One country row of the ISD spinner: its text and its flag drawable id (0 when there is none).
 */
public class ItemData {

    String text;
    /**
     * Passed as is to setCompoundDrawablesWithIntrinsicBounds, where 0 means no drawable.
     */
    int imageId;

    public ItemData(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    public String getText() {
        return text;
    }

    public int getImageId() {
        return imageId;
    }
}
