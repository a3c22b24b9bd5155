/*
 * Holds the text parts and boolean flags that describe one weather icon. Each value is exposed
 * through a plain getter and setter, with no validation and no derived values.
 */
package com.bellato.Models;

public class WxIcon {
	/**
	 * No constructor is declared, so every String field starts null and every flag starts false.
	 * Anyone reading getEnding, getIcons, getLab, getIce, getTurb or getDesc must allow for null
	 * until the matching setter runs.
	 */
	String ending;
	boolean vicinity;
	String icons;
	boolean ts;
	String lab;
	String ice;
	String turb;
	boolean blowing;
	boolean freezing;
	boolean patches;
	String desc;
	
	public String getEnding() {
		return ending;
	}
	
	public void setEnding(String ending) {
		this.ending = ending;
	}
	
	public boolean isVicinity() {
		return vicinity;
	}
	
	public void setVicinity(boolean vicinity) {
		this.vicinity = vicinity;
	}
	
	public String getIcons() {
		return icons;
	}
	
	public void setIcons(String icons) {
		this.icons = icons;
	}
	
	public boolean isTs() {
		return ts;
	}
	
	public void setTs(boolean ts) {
		this.ts = ts;
	}
	
	public String getLab() {
		return lab;
	}
	
	public void setLab(String lab) {
		this.lab = lab;
	}
	
	public String getIce() {
		return ice;
	}
	
	public void setIce(String ice) {
		this.ice = ice;
	}
	
	public String getTurb() {
		return turb;
	}
	
	public void setTurb(String turb) {
		this.turb = turb;
	}
	
	public boolean isBlowing() {
		return blowing;
	}
	
	public void setBlowing(boolean blowing) {
		this.blowing = blowing;
	}
	
	public boolean isFreezing() {
		return freezing;
	}
	
	public void setFreezing(boolean freezing) {
		this.freezing = freezing;
	}
	
	public boolean isPatches() {
		return patches;
	}
	
	public void setPatches(boolean patches) {
		this.patches = patches;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	
}
