/*
 * A BaseView carrying one ARGB colour, either set directly or resolved from a colour resource
 * through the view's resources.
 */
package com.ads;

public class ColorItem extends BaseView{

	private int color;
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public void setColorRes(int color) {
		// Stores the resolved color value, not the resource id passed in.
		this.color = this.getResources().getColor(color);
	}
}
