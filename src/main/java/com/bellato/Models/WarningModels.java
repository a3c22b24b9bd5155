/*
 * Holds two strings and a flag that are passed in together at construction.
 */
package com.bellato.Models;

public class WarningModels {
	String string1;
	boolean aBoolean;
	String string2;
	
	
	
	public WarningModels(String string1, boolean aBoolean, String string2) {
		this.string1 = string1;
		this.aBoolean = aBoolean;
		this.string2 = string2;
	}
	
	/**
	 * An empty string1 is reported as "0", and any other value is returned as is. string1 must be
	 * non-null, since length() is called on it.
	 */
	public String getString1() {
		if(string1.length() == 0)
			return "0";
		return string1;
	}
	
	public void setString1(String string1) {
		this.string1 = string1;
	}
	
	public boolean isaBoolean() {
		return aBoolean;
	}
	
	public void setaBoolean(boolean aBoolean) {
		this.aBoolean = aBoolean;
	}

	public String getString2() {
		return string2;
	}

	public void setString2(String string2) {
		this.string2 = string2;
	}
	
	
}
