/*
 * Holds one forecast report: its raw text, a status code and message, an issue value, and arrays
 * of forecast segments and time segments. All of these are set through plain accessors.
 */
package com.bellato.Models;

public class TAF {
	String raw = "";
	String statMessage = "";
	int statCode = 0;
	/**
	 * segments and times stay null until set, while the text fields start empty and the numbers
	 * start at zero.
	 */
	TAFSegment[] segments;
	int issue = 0;
	TimeSegment[] times;
	
	public String getRaw() {
		return raw;
	}
	
	public void setRaw(String raw) {
		this.raw = raw;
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
	
	public TAFSegment[] getSegments() {
		return segments;
	}
	
	public void setSegments(TAFSegment[] segments) {
		this.segments = segments;
	}
	
	public int getIssue() {
		return issue;
	}
	
	public void setIssue(int issue) {
		this.issue = issue;
	}
	
	public TimeSegment[] getTimes() {
		return times;
	}
	
	public void setTimes(TimeSegment[] times) {
		this.times = times;
	}
	
	
}
