package com.welmerel;

/**
 * One weather report: the current conditions (condition and temp) or one day's forecast
 * (condition, minTemp, maxTemp, rainProbability). Values the service does not send stay null.
 * The condition is an icon name such as "clear-day", "partly-cloudy-night", "rain" or "fog"
 * (see WeatherUtil.getWeatherResource).
 */
public class Weather {

	private String condition;

	private Double temp;

	private Double minTemp;

	private Double maxTemp;

	/**
	 * From 0 to 1.
	 */
	private Double rainProbability;

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public Double getTemp() {
		return temp;
	}

	public void setTemp(Double temp) {
		this.temp = temp;
	}

	public Double getMinTemp() {
		return minTemp;
	}

	public Double getMaxTemp() {
		return maxTemp;
	}

	public Double getRainProbability() {
		return rainProbability;
	}
}
