/*
 * Callback receiving a picked time as two strings.
 */
package com.github.jjobes.slidedatetimepicker;

public abstract class SlideTimeListener {
	public abstract void onTimeSet(String time,String shijianchuo);
}
