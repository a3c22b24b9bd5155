/*
 * Holds one stop along a route. It carries the stop's location and identity, the weather products
 * attached to it as report objects and arrays, and route state such as index, distance and a set
 * of flags. Setters fill instances, and the copy constructor duplicates a stop field by field.
 * setFixTime(MyApplication) derives the stop's time from its mileage, using the application's ETA
 * and flight start time.
 */
package com.bellato.Models;

import com.bellato.Base.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class Stations {
	boolean nearest = false;
	int serverId = 0;
	/**
	 * Unlike the other text fields, stateAbv starts as null rather than an empty string, so
	 * callers that read it before a setter runs must handle null.
	 */
	String stateAbv;
	/**
	 * Each instance starts with its own empty list, so getFreez returns null only after
	 * setFreez(null).
	 */
	List<Freeze> freez = new ArrayList<Freeze>();
	TRIP_TYPE type = TRIP_TYPE.NONE;
	String countryAbv = "";
	double lat = 0.0;
	double lng = 0.0;
	double elevation = 0.0;
	REPORT report = REPORT.NONE;
	String city = "";
	String name = "";
	String icao = "";
	String state = "";
	int eod = 0;
	int sunsetUTC = 0;
	int sunriseUTC = 0;
	int nextrise = 0;
	int tzdst = 0;
	/**
	 * metar, ndfds, mos and tfr stay null until set, while taf, airmet and pirep start as empty
	 * objects, so code that reads the first group must check for null.
	 */
	Metar metar;
	Ndfd[] ndfds;
	TAF taf = new TAF();
	MOS[] mos;
	TFR[] tfr;
	Airmet airmet = new Airmet();
	Pirep pirep = new Pirep();
	
	
	
	/**
	 * Several defaults below differ from Java's zero values: skip and wx start true, routeIndex
	 * starts at -1 and unikey at 1000. A copy keeps whatever values the source held.
	 */
	boolean skip = true;
	int idx = 0;
	boolean tempoButton = false;
	int routeIndex = -1;
	double perp = 0.0;
	double miles = 0.0;
	int leg = 0;
	boolean extra = false;
	boolean airmetFilteredOut = false; 
	boolean fix = false;
	boolean start = false;
	boolean end = false;
	boolean wx = true;
	int unikey = 1000;
	int fixTime = 0;
	
	public Stations()
	{
		
	}
	
	/**
	 * Shallow copy: primitives and strings are copied, but the freez list, the arrays and the
	 * report objects are the same instances as in stop. Changing an element of the copy's freez
	 * list therefore also changes the source's. Passing null throws NullPointerException on the
	 * first getter.
	 */
	public Stations(Stations stop)
	{
		nearest = stop.isNearest();
		serverId = stop.getServerId();
		stateAbv = stop.getStateAbv();
		freez = stop.getFreez();
		type = stop.getType();
		countryAbv = stop.getCountryAbv();
		lat = stop.getLat();
		lng = stop.getLng();
		elevation = stop.getElevation();
		report = stop.getReport();
		city = stop.getCity();
		name = stop.getName();
		icao = stop.getIcao();
		state = stop.getState();
		eod = stop.getEod();
		sunsetUTC = stop.getSunsetUTC();
		sunriseUTC = stop.getSunriseUTC();
		nextrise = stop.getNextrise();
		tzdst = stop.getTzdst();
		metar = stop.getMetar();
		ndfds = stop.getNdfds();
		taf = stop.getTaf();
		mos = stop.getMos();
		tfr = stop.getTfr();
		// Reads the field directly rather than through getAirmet, with the same result, since that
		// getter just returns the field.
		airmet = stop.airmet;
		pirep = stop.getPirep();
		skip = stop.isSkip();
		idx = stop.getIdx();
		tempoButton = stop.isTempoButton();
		routeIndex = stop.getRouteIndex();
		perp = stop.getPerp();
		miles = stop.getMiles();
		leg = stop.getLeg();
		extra = stop.isExtra();
		airmetFilteredOut = stop.isAirmetFilteredOut();
		fix = stop.isFix();
		start = stop.isStart();
		end = stop.isEnd();
		wx = stop.isWx();
		unikey = stop.getUnikey();
		fixTime = stop.getFixTime();
	}

	public boolean isNearest() {
		return nearest;
	}

	public void setNearest(boolean nearest) {
		this.nearest = nearest;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getStateAbv() {
		return stateAbv;
	}

	public void setStateAbv(String stateAbv) {
		this.stateAbv = stateAbv;
	}

	public TRIP_TYPE getType() {
		return type;
	}

	public void setType(TRIP_TYPE type) {
		this.type = type;
	}

	public String getCountryAbv() {
		return countryAbv;
	}

	public void setCountryAbv(String countryAbv) {
		this.countryAbv = countryAbv;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getElevation() {
		return elevation;
	}

	public void setElevation(double elevation) {
		this.elevation = elevation;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcao() {
		return icao;
	}

	public void setIcao(String icao) {
		this.icao = icao;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getEod() {
		return eod;
	}

	public void setEod(int eod) {
		this.eod = eod;
	}

	public int getSunsetUTC() {
		return sunsetUTC;
	}

	public void setSunsetUTC(int sunsetUTC) {
		this.sunsetUTC = sunsetUTC;
	}

	public int getSunriseUTC() {
		return sunriseUTC;
	}

	public void setSunriseUTC(int sunriseUTC) {
		this.sunriseUTC = sunriseUTC;
	}

	public int getNextrise() {
		return nextrise;
	}

	public void setNextrise(int nextrise) {
		this.nextrise = nextrise;
	}

	public int getTzdst() {
		return tzdst;
	}

	public void setTzdst(int tzdst) {
		this.tzdst = tzdst;
	}

	public boolean isSkip() {
		return skip;
	}

	public void setSkip(boolean skip) {
		this.skip = skip;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public boolean isTempoButton() {
		return tempoButton;
	}

	public void setTempoButton(boolean tempoButton) {
		this.tempoButton = tempoButton;
	}

	public int getRouteIndex() {
		return routeIndex;
	}

	public void setRouteIndex(int routeIndex) {
		this.routeIndex = routeIndex;
	}

	public double getPerp() {
		return perp;
	}

	public void setPerp(double perp) {
		this.perp = perp;
	}

	public double getMiles() {
		return miles;
	}

	public void setMiles(double miles) {
		this.miles = miles;
	}

	public int getLeg() {
		return leg;
	}

	public void setLeg(int leg) {
		this.leg = leg;
	}

	public boolean isExtra() {
		return extra;
	}

	public void setExtra(boolean extra) {
		this.extra = extra;
	}

	public boolean isAirmetFilteredOut() {
		return airmetFilteredOut;
	}

	public void setAirmetFilteredOut(boolean airmetFilteredOut) {
		this.airmetFilteredOut = airmetFilteredOut;
	}

	public boolean isFix() {
		return fix;
	}

	public void setFix(boolean fix) {
		this.fix = fix;
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public boolean isWx() {
		return wx;
	}

	public void setWx(boolean wx) {
		this.wx = wx;
	}

	public int getUnikey() {
		return unikey;
	}

	public void setUnikey(int unikey) {
		this.unikey = unikey;
	}

	public int getFixTime() {
		return fixTime;
	}

	public void setFixTime(int fixTime) {
		this.fixTime = fixTime;
	}

	public Metar getMetar() {
		return metar;
	}

	public void setMetar(Metar metar) {
		this.metar = metar;
	}

	public Ndfd[] getNdfds() {
		return ndfds;
	}

	public void setNdfds(Ndfd[] ndfds) {
		this.ndfds = ndfds;
	}

	public REPORT getReport() {
		return report;
	}

	public void setReport(REPORT report) {
		this.report = report;
	}
	
	public TAF getTaf() {
		return taf;
	}

	public void setTaf(TAF taf) {
		this.taf = taf;
	}

	public MOS[] getMos() {
		return mos;
	}

	public void setMos(MOS[] mos) {
		this.mos = mos;
	}

	public TFR[] getTfr() {
		return tfr;
	}

	public void setTfr(TFR[] tfr) {
		this.tfr = tfr;
	}

	public Airmet getAirmet() {
		return airmet;
	}

	public void setAirmet(Airmet airmet) {
		this.airmet = airmet;
	}

	public Pirep getPirep() {
		return pirep;
	}

	public void setPirep(Pirep pirep) {
		this.pirep = pirep;
	}

	public List<Freeze> getFreez() {
		return freez;
	}

	public void setFreez(List<Freeze> freez) {
		this.freez = freez;
	}
	
	/**
	 * Overload of setFixTime(int) that computes the value instead of taking it. The ETA in hours
	 * for this stop's miles is turned into whole seconds and added to the flight start time, so
	 * miles must be set first. For example, 1.5 hours gives 5400 seconds, and a start of 1000
	 * yields 6400.
	 */
	public void setFixTime(MyApplication app)
	{
		int secondsPerHour = 3600;
		double hrsFlown = app.getETAtime(miles);
		// The cast truncates toward zero, so any fractional second is dropped: 0.50001 hours is
		// 1800.036 seconds, stored as 1800.
		int hrSecs = (int) (secondsPerHour * hrsFlown);
		
		fixTime = hrSecs + app.getFlightStarttime();
	}
}
