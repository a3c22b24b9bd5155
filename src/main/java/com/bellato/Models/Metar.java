/*
 * Holds one weather report's decoded values behind plain getter and setter pairs that neither
 * check nor convert anything. Display color works as a small state: minsON or warningON overwrite
 * color, and minsOFF copies holdColor back, so holdColor has to be set first or color falls back
 * to 0. The min and warn lists start empty. Like the layers and icons arrays, they are returned
 * and accepted by reference, never copied.
 */
package com.bellato.Models;

import java.util.ArrayList;
import java.util.List;

public class Metar {
	int windSpeed = 0;
	int windDirection=0;
	double hg=0.0;
    /**
     * No initializer, so it reads 0 until set, just like the fields given an explicit 0.
     */
    int ceiling;
	double viz;
    int gust = 0;
    int temp_f = 0;
    int temp_c = 0;
    int dew_f = 0;
    int dew_c = 0;
    /**
     * Starts null, as do the other String and array fields, until its setter runs.
     */
    String raw;
    int statCode;
    String statMessage;
    int issueTime;
	String[] layers;
    WxIcon[] icons;
    /**
     * Overwritten outright by setColor, minsON and warningON alike.
     */
    int color;
    String wxtext;
    String windRaw;
    double da;
    double trend;
    int trend_pa;
    List<String> min =  new ArrayList<String>();
    List<String> warn = new ArrayList<String>();
    /**
     * Defaults to 0 until setHoldColor runs.
     */
    int holdColor;

    /**
     * Leaves holdColor alone, so with holdColor 5, minsON(9) then minsOFF() ends with color 5.
     */
    public void minsON(int color) {
        this.color = color;
    }

    public void warningON(int color) {
        this.color = color;
    }

    /**
     * Restores color only; the min and warn lists keep their entries.
     */
    public void minsOFF() {
        this.color = holdColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }


    public String getRaw() {
		return raw;
	}
	public void setRaw(String raw) {
		this.raw = raw;
	}
	public int getWindSpeed() {
		return windSpeed;
	}
	public void setWindSpeed(int windSpeed) {
		this.windSpeed = windSpeed;
	}
	public int getWindDirection() {
		return windDirection;
	}
	public void setWindDirection(int windDirection) {
		this.windDirection = windDirection;
	}
	public double getHg() {
		return hg;
	}
	public void setHg(double hg) {
		this.hg = hg;
	}
	public String getStatMessage() {
		return statMessage;
	}
	public void setStatMessage(String statMessage) {
		this.statMessage = statMessage;
	}
	public int getStatCode() {
		return statCode;
	}
	public void setStatCode(int statCode) {
		this.statCode = statCode;
	}
	public int getIssueTime() {
		return issueTime;
	}
	public void setIssueTime(int issueTime) {
		this.issueTime = issueTime;
	}
	public int getCeiling() {
		return ceiling;
	}
	public void setCeiling(int ceiling) {
		this.ceiling = ceiling;
	}
	public double getViz() {
		return viz;
	}
	public void setViz(double viz) {
		this.viz = viz;
	}
	public int getGust() {
		return gust;
	}
	public void setGust(int gust) {
		this.gust = gust;
	}
	public int getTemp_f() {
		return temp_f;
	}
	public void setTemp_f(int temp_f) {
		this.temp_f = temp_f;
	}
	public int getTemp_c() {
		return temp_c;
	}
	public void setTemp_c(int temp_c) {
		this.temp_c = temp_c;
	}
	public int getDew_f() {
		return dew_f;
	}
	public void setDew_f(int dew_f) {
		this.dew_f = dew_f;
	}
	public int getDew_c() {
		return dew_c;
	}
	public void setDew_c(int dew_c) {
		this.dew_c = dew_c;
	}
	public String[] getLayers() {
		return layers;
	}
	public void setLayers(String[] layers) {
		this.layers = layers;
	}
	public WxIcon[] getIcons() {
		return icons;
	}
	public void setIcons(WxIcon[] icons) {
		this.icons = icons;
	}
	public String getWxtext() {
		return wxtext;
	}
	public void setWxtext(String wxtext) {
		this.wxtext = wxtext;
	}
	public String getWindRaw() {
		return windRaw;
	}
	public void setWindRaw(String windRaw) {
		this.windRaw = windRaw;
	}

	public double getDa() {
		return da;
	}

	/**
	 * The int argument is widened into the double field, so setDa(1500) makes getDa return 1500.0.
	 */
	public void setDa(int da) {
		this.da = da;
	}

	public double getTrend() {
		return trend;
	}

	public void setTrend(double trend) {
		this.trend = trend;
	}

	public int getTrend_pa() {
		return trend_pa;
	}

	public void setTrend_pa(int trend_pa) {
		this.trend_pa = trend_pa;
	}

    public List<String> getMin() {
        return min;
    }

    public void setMin(List<String> min) {
        this.min = min;
    }

    public List<String> getWarn() {
        return warn;
    }

    public void setWarn(List<String> warn) {
        this.warn = warn;
    }

    public int getHoldColor() {
        return holdColor;
    }

    public void setHoldColor(int holdColor) {
        this.holdColor = holdColor;
    }
}
