/*
 * Holds a list of Weather entries and returns it through getData.
 */
package com.welmerel;

import java.util.List;

public final class WeatherBlock {

	private List<Weather> data;

	public List<Weather> getData() {
		return data;
	}
}
