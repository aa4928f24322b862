/*
 * Pairs a string value with a Drawable. The constructor and setter keep the Drawable reference
 * itself, so changes to that Drawable's state, such as its bounds or alpha, are seen by every
 * holder.
 */
package com.daltavel.transpro.pojo;

import android.graphics.drawable.Drawable;

public class VehicleImaheDarkColor {
	String value;
	Drawable imageDark;

    public VehicleImaheDarkColor(String value, Drawable imageDark) {
        this.value = value;
        this.imageDark = imageDark;
    }

    public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Drawable getImageDark() {
		return imageDark;
	}

	public void setImageDark(Drawable imageDark) {
		this.imageDark = imageDark;
	}
	
	

}
