/*
 * Display modes for weather data, with Off as the first constant.
 */
package com.bellato.Models;

public enum WeatherMode {
	Off,
	Airmets,
	Surface,
	Outlook,
	Radar,
	Wx,
	Temp,
	Wind;
}
