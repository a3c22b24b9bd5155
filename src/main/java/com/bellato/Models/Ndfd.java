/*
 * Holds one time slot's weather values behind plain accessors that do no checking. Most numeric
 * fields start at sentinel values so an unfilled field can be told from a real one, while strings,
 * arrays and lists start as noted below. Color follows the same state pattern as Metar: minsON,
 * altON and warningON each overwrite color, and minsOFF restores holdColor, which must be set
 * beforehand or color becomes 0.
 */
package com.bellato.Models;

import java.util.ArrayList;
import java.util.List;

public class Ndfd {
    int idx;
    /**
     * -999 marks unset here and in wd, cloud, temp, temp_c, diff and diff_c. Real temperatures and
     * differences can be negative, so test for exactly -999, not for below zero.
     */
    int ws = -999;
    int wd = -999;
    /**
     * Starts at 0, not -999, so unset reads the same as a real zero.
     */
    int gu = 0;
    String windStr;
    /**
     * Empty string, not null, while windStr, icons and layers start null.
     */
    String wxtext = "";
    WxIcon icons[];
    int cloud = -999;
    int temp = -999;
    int temp_c = -999;
    int diff = -999;
    int diff_c = -999;
    int color;
    int tempColor;
    /**
     * No initializer, so it reads 0 until set.
     */
    int st;
    int et;
    /**
     * The three hour fields use -9 as their unset marker; localHour is a double, so it can hold a
     * value like 5.5.
     */
    int zuluHour = -9;
    double localHour = -9;
    int deviceHour = -9;
    /**
     * Starts empty and, like min, is returned and replaced by reference.
     */
    List<String> warn = new ArrayList<String>();
    List<String> min  = new ArrayList<String>();
    int holdColor;
    String layers[];

    public void minsON(int color) {
        this.color = color;
    }

    public void altON(int color) {
        this.color = color;
    }

    public void minsOFF() {
        this.color = holdColor;
    }

    public void warningON(int color) {
        this.color = color;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getHoldColor() {
        return holdColor;
    }

    public void setHoldColor(int holdColor) {
        this.holdColor = holdColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTempColor() {
        return tempColor;
    }

    public void setTempColor(int tempColor) {
        this.tempColor = tempColor;
    }

    public WxIcon[] getIcons() {
		return icons;
	}
	public void setIcons(WxIcon[] icons) {
		this.icons = icons;
	}
	public int getWs() {
		return ws;
	}
	public void setWs(int ws) {
		this.ws = ws;
	}
	public int getWd() {
		return wd;
	}
	public void setWd(int wd) {
		this.wd = wd;
	}
	public int getGu() {
		return gu;
	}
	public void setGu(int gu) {
		this.gu = gu;
	}
	public String getWxtext() {
		return wxtext;
	}
	public void setWxtext(String wxtext) {
		this.wxtext = wxtext;
	}
	public String getWindStr() {
		return windStr;
	}
	public void setWindStr(String windStr) {
		this.windStr = windStr;
	}
	public int getCloud() {
		return cloud;
	}
	public void setCloud(int cloud) {
		this.cloud = cloud;
	}
	public int getTemp() {
		return temp;
	}
	public void setTemp(int temp) {
		this.temp = temp;
	}
    public String[] getLayers() {
        return layers;
    }

    public void setLayers(String[] layers) {
        this.layers = layers;
    }

    public int getTemp_c() {
		return temp_c;
	}
	public void setTemp_c(int temp_c) {
		this.temp_c = temp_c;
	}
	public int getDiff() {
		return diff;
	}
	public void setDiff(int diff) {
		this.diff = diff;
	}
	public int getDiff_c() {
		return diff_c;
	}
	public void setDiff_c(int diff_c) {
		this.diff_c = diff_c;
	}

	public int getSt() {
		return st;
	}

	public void setSt(int st) {
		this.st = st;
	}

	public int getEt() {
		return et;
	}

	public void setEt(int et) {
		this.et = et;
	}

    public List<String> getWarn() {
        return warn;
    }

    public void setWarn(List<String> warn) {
        this.warn = warn;
    }

    public List<String> getMin() {
        return min;
    }

    public void setMin(List<String> min) {
        this.min = min;
    }

    public int getZuluHour() {
        return zuluHour;
    }

    public void setZuluHour(int hour) {
        this.zuluHour = hour;
    }

    public double getLocalHour() {
        return localHour;
    }

    public void setLocalHour(double localHour) {
        this.localHour = localHour;
    }

    public int getDeviceHour() {
        return deviceHour;
    }

    public void setDeviceHour(int deviceHour) {
        this.deviceHour = deviceHour;
    }
}
