/*
 * Two fixed subscription kinds, each carrying a display name returned by getName.
 */
package com.bellato.Models;

public enum Subscription {
	S1("Aera Wx"),
	S2("Flight Planning");
	
	String subName;
	
	private Subscription(String name)
	{
		this.subName = name;
	}
	
	public String getName()
	{
		return subName;
	}
}
