package com.welmerel;

/**
 * The weather service's answer for one place: the current conditions and the daily forecast,
 * today first.
 */
public class WeatherResponse {

	private Weather currently;

	private WeatherBlock daily;

	public Weather getCurrently() {
		return currently;
	}

	public WeatherBlock getDaily() {
		return daily;
	}
}
