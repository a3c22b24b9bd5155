/*
 * Kinds of items a route stop can be; Stations defaults to NONE.
 */
package com.bellato.Models;

public enum TRIP_TYPE {
	NONE, 
	AIRPORT,
	PIREP,
	AIRMET, 
	TFR,
	BRAVO, 
	ALPHA, 
	CHARLIE,
	DELTA,
	ALERT,
	MOA,
	WARNING,
	POINT,
	FIX,
	NAV
}
