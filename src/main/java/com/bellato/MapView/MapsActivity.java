/*
 * Shows a flight route and weather layers on a Google map, and lets the user edit the route by
 * long-pressing and dragging. onCreate loads the downloaded radar, prognosis and outlook image
 * lists and binds the views. onMapReady then runs reinit, which resolves the route from the shared
 * MyApplication state, frames the camera and draws station markers through StationView. Layer
 * buttons in onClick switch weatherMode and redraw stations, AIRMET polygons or ground-overlay
 * images, while the seek bar shifts departure time and reselects the forecast image. Route edits
 * are written back to the global fixes list, and the update button refetches data, rebuilds the
 * models in the background and calls reinit again.
 */
package com.bellato.MapView;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.ColorInt;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.bellato.AddStationsPackage.AddStations;
import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.CircleView.PersonalMinimums;
import com.bellato.Database.DatabaseHandler;
import com.bellato.Globals.MinimumsProcessor;
import com.bellato.Helper.DialogManager;
import com.bellato.Helper.TouchableWrapper;
import com.bellato.Models.AirmetAll;
import com.bellato.Models.AirmetType;
import com.bellato.Models.ClosestAirportInfo;
import com.bellato.Models.ForecastType;
import com.bellato.Models.HeadingMode;
import com.bellato.Models.Page;
import com.bellato.Models.Points;
import com.bellato.Models.REPORT;
import com.bellato.Models.Stations;
import com.bellato.Models.TRIP_TYPE;
import com.bellato.Models.WeatherMode;
import com.bellato.Networking.APIHandler;
import com.bellato.Networking.DataStore;
import com.bellato.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements TouchableWrapper's callback to receive drag positions while a route is being edited,
 * OnDismissListener to rebuild after a dialog closes, and OnMapReadyCallback because the map
 * arrives asynchronously after initViews has requested it.
 */
public class MapsActivity extends FragmentActivity implements
		TouchableWrapper.UpdateMapAfterUserInterection,
		DialogInterface.OnDismissListener, OnMapReadyCallback,
		View.OnClickListener {

	/**
	 * Null until onMapReady runs, so map drawing starts from reinit there rather than from
	 * onCreate.
	 */
	private GoogleMap mMap;
	private TextView etdText, etd, etaText, eta, offsetTextView, minHrText,
			minsText, editingText, updateText;
	private ImageView forecastMode, addStationIcon, sigmentFilter, share,
			circleview;
	MyApplication globals;
	StationView stationView;
	/**
	 * Options of the current ground overlay; the mode branches test it for null to decide whether
	 * an overlay has to be created.
	 */
	GroundOverlayOptions newarkMap;
	/**
	 * Index into prognosisFiles or outLookFiles, picked by updateCurrentMapImage from the
	 * departure time.
	 */
	int currentImageIndex;
	/**
	 * polyline1Points holds the route as last drawn; temppolyline1Points is the working list that
	 * drag edits change. The Cancel paths restore the line from the first list.
	 */
	List<LatLng> polyline1Points, temppolyline1Points;
	private RelativeLayout offLayout, windLayout, mapWxLayout, tempLayout,
			airmetLayout, prognosisLayout, sigWxLayout, radarLayout,
			loaderView, updateLayout;
	private SeekBar seekBar;
	ProgressBar progressBar;
	Polyline polyline1;
	PolylineOptions polylineOptions;
	GroundOverlay imageOverlay;
	/**
	 * Sorted file lists from the radar, prognosis and outlook folders; each is null when listFiles
	 * returns null, for example when the folder does not exist yet.
	 */
	File[] prognosisFiles, outLookFiles, radarFiles;
	private TextView validityText;
	/**
	 * Geographic rectangles that each image set is stretched over, built once in
	 * setImagesMapBounds.
	 */
	LatLngBounds newarkBoundsPrognosis, newarkBoundsOutlook, newarkBoundsRadar;
	LatLng prognosistopRightCoordinate, prognosisbottomLeftCoordinate,
			outlooktopRightCoordinate, outlookbottomLeftCoordinate,
			radartopRightCoordinate, radarbottomLeftCoordinate, lastGeoPoint;
	/**
	 * Only apiTimer is created here; timerHandler is made fresh by each startTimer call.
	 */
	Handler timerHandler, apiTimer = new Handler();
	/**
	 * updater cycles the radar frames; apiRunnable advances the progress bar while apiCall waits
	 * for a response.
	 */
	Runnable updater, apiRunnable;
	/**
	 * Static, and read by onUpdateMapAfterUserInterection to tell whether the finger is still
	 * down; no code in this class assigns it.
	 */
	public static boolean mMapIsTouched;
	PreferenceManager preferenceManager;

	DatabaseHandler databaseHandler;
	DataStore dataStore;
	/**
	 * path is the route resolved to Stations, with the start first and the end last; allStations
	 * is the merged list handed to StationView.
	 */
	List<Stations> path = new ArrayList<>(), allStations = new ArrayList<>();
	/**
	 * Left at route, so getCenter frames the whole path whenever the path has two or more points.
	 */
	HeadingMode headingMode = HeadingMode.route;
	List<LatLng> lstLatLngRoute = new ArrayList<>(),
			markerPoints = new ArrayList<>();
	Paint color;
	Colors colorsClass;
	WeatherMode weatherMode = WeatherMode.Off;
	/**
	 * Map objects created for the AIRMET layer, kept so removeAirmets can take them off the map
	 * again.
	 */
	ArrayList<Polygon> polygons = new ArrayList<>();
	ArrayList<Marker> airmetMarkers = new ArrayList<>();
	/**
	 * Tick markers and the red marker along the route; they are cleared before each route redraw
	 * and when the distance/time toggle changes.
	 */
	ArrayList<Marker> distanceMarkers = new ArrayList<>();
	HashMap<String, Marker> stationMarkers = new HashMap<>();
	List<String> inIcaoList = new ArrayList<>();
	MinimumsProcessor minimumsProcessor;
	/**
	 * Which layer button is active, 0 for Off through 7 for Radar; pressing the active button
	 * again skips the redraw.
	 */
	int currentSelectedLayout = 0;
	/**
	 * Route search string saved in preferences; reinit checks it for ":D" to choose how the extra
	 * station list is built.
	 */
	String lastSearch;
	/**
	 * Camera zoom captured right after reinit framed the map; onCameraIdle compares the current
	 * zoom against it.
	 */
	double initialZoom = 0;
	/**
	 * Search radius passed to closestAirportsOrPoints when stations near a dropped point are
	 * offered.
	 */
	double maximumProximityToSearchForListOfAirports = 6D;
	/**
	 * isZoom is true once the map is at least one zoom level past initialZoom and is passed to
	 * StationView. edgePoint marks a long press that hit an intermediate waypoint rather than a
	 * leg. movingStation makes the next drag replace that waypoint instead of inserting a new one.
	 */
	boolean italianMode2 = false, isImageShowing = false, isZoom = false,
			edgePoint = false, isMiles = true, enableEditing = false,
			movingStation = false, isSeekBarChange = false;
	/**
	 * timeInterval is the radar frame delay in milliseconds; myClickedPosition is the waypoint or
	 * leg index under edit, -1 before any pick; counter and delay drive the progress bar in
	 * apiCall.
	 */
	int timeInterval = 200, showDistance = 400, myClickedPosition = -1,
			counter = 0, delay = 300, currentRadarIndex = 0;
	/**
	 * One two-point list per leg, leg i running from path[i] to path[i+1]; drawPath rebuilds it
	 * and onMapLongClick hit-tests it.
	 */
	List<List<LatLng>> endPoints = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);
		// Application-wide state shared with the other screens: route, stations, time settings and
		// forecast data are all read from here.
		globals = (MyApplication) getApplication();
		databaseHandler = new DatabaseHandler(this);
		preferenceManager = new PreferenceManager(this);
		colorsClass = Colors.getInstance(this);
		// The processor and DataStore take the shared globals, so they are built after globals is
		// assigned and before reinit uses them.
		minimumsProcessor = new MinimumsProcessor(this, globals, colorsClass,
				globals.getStationsList(), globals.getStationsExtra());
		dataStore = new DataStore(this, globals, colorsClass);
		color = new Paint();
		// The file lists are loaded before the views exist, so the first layer selection finds
		// them ready.
		updateRadarFiles();
		updatePrognosisFiles();
		updateOutlookFiles();
		color.setAntiAlias(true);
		// Empty when no search was saved; reinit then takes the airport/MOS branch, because ""
		// does not contain ":D".
		lastSearch = preferenceManager.getPrefString(
				Constants.LASTSEARCH, "");
		setImagesMapBounds();
		// initViews also requests the map asynchronously, so onMapReady can only run after it.
		initViews();
		// Each receiver reloads its image list on its first message and then unregisters itself.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				prognosisReceiver, new IntentFilter("prognosisreceiver"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				outlookReceiver, new IntentFilter("outlookreceiver"));
		// getTime writes into the label views, so it has to follow initViews.
		getTime();
		if (globals.isUsContingent()) {
			forecastMode.setVisibility(View.VISIBLE);
		} else {
			forecastMode.setVisibility(View.GONE);
		}
		// italianMode2 starts false and no shown code changes it, so the else branch runs and the
		// seek bar is set from the saved departure time.
		if (italianMode2) {
			etd.setVisibility(View.GONE);
			eta.setVisibility(View.GONE);
			seekBar.setVisibility(View.GONE);
		} else {
			etd.setVisibility(View.VISIBLE);
			eta.setVisibility(View.VISIBLE);
			seekBar.setVisibility(View.VISIBLE);
			setSeekbar();
		}
	}

	private void setImagesMapBounds() {
		// The radar corners come from Constants; the prognosis and outlook corners are fixed here,
		// each given as a top-right and a bottom-left point.
		radartopRightCoordinate = Constants.topRightCoordinate;
		radarbottomLeftCoordinate = Constants.bottomLeftCoordinate;

		prognosistopRightCoordinate = new LatLng(59.699361, -54.148486);
		prognosisbottomLeftCoordinate = new LatLng(16.021936, -142.326981);

		outlooktopRightCoordinate = new LatLng(52.8669368, -59.1254627);
		outlookbottomLeftCoordinate = new LatLng(18.9199786, -136.2611374);

		// LatLngBounds takes the south-west corner first, which is why the bottom-left point leads
		// each call.
		newarkBoundsRadar = new LatLngBounds(radarbottomLeftCoordinate,
				radartopRightCoordinate);
		newarkBoundsPrognosis = new LatLngBounds(prognosisbottomLeftCoordinate,
				prognosistopRightCoordinate);
		newarkBoundsOutlook = new LatLngBounds(outlookbottomLeftCoordinate,
				outlooktopRightCoordinate);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		// reinit needs mMap for drawing and for camera moves, so it runs here rather than in
		// onCreate.
		reinit();
		// Read after reinit, so the baseline is the zoom that framed the route or the stations.
		initialZoom = mMap.getCameraPosition().zoom;
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Station markers carry their identifier string as the tag; a marker without one
				// yields null, and goToCircleView then omits the extra.
				String result = (String) marker.getTag();
				goToCircleView(result);
				// Returning false keeps the map's default marker-click handling in addition to
				// leaving the screen.
				return false;
			}
		});

		mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng point) {
				// Only intermediate waypoints, indices 1 to size-2, are tested, so the start and
				// end cannot be picked for delete or move. With three stations, only index 1 is
				// tested.
				if (path.size() > 2) {
					for (int i = 1; i < path.size() - 1; i++) {
						LatLng routePoint = new LatLng(path.get(i).getLat(), path
								.get(i).getLng());

						// distance returns degrees times 69.09, so 5.0 is a small radius around
						// the waypoint; the first waypoint inside that radius wins.
						if (distance(point, routePoint) < 5.0) {
							enableEditing = true;
							// Scrolling is turned off so that a drag moves the edited point
							// instead of panning the map.
							mMap.getUiSettings().setScrollGesturesEnabled(false);
							myClickedPosition = i;
							editingText.setVisibility(View.VISIBLE);
							editingText.setText("Editing Leg #" + i);
							edgePoint = true;
							break;
						}
					}
				}
				// The press falls back to testing legs only when no waypoint was hit.
				if (!edgePoint) {
					for (int i = 0; i < endPoints.size(); i++) {
						// Both checks use geodesic segments and an 8000 metre tolerance against
						// the leg's own two points. Either hit selects leg i, and the new point
						// will go after path[i].
						boolean isLocationOnPath = PolyUtil.isLocationOnPath(
								point, endPoints.get(i), true, 8000);
						boolean isLocationOnEdge = PolyUtil.isLocationOnEdge(
								point, endPoints.get(i), true, 8000);
						if (isLocationOnEdge) {
							enableEditing = true;
							mMap.getUiSettings().setScrollGesturesEnabled(false);
							myClickedPosition = i;
							editingText.setVisibility(View.VISIBLE);
							editingText.setText("Editing Leg #" + i);
							break;
						} else if (isLocationOnPath) {
							enableEditing = true;
							mMap.getUiSettings().setScrollGesturesEnabled(false);
							myClickedPosition = i;
							editingText.setVisibility(View.VISIBLE);
							editingText.setText("Editing Leg #" + i);
							break;

						}
					}
				}
			}
		});

		mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

			@Override
			public void onCameraIdle() {
				// Stations are redrawn only when the zoom crosses the one-level threshold, in
				// either direction, so ordinary pans and small zooms do not redraw every station.
				if ((mMap.getCameraPosition().zoom - initialZoom) >= 1) {
					if (!isZoom) {
						isZoom = true;
						updateStations(allStations, isZoom);
					}
				} else {
					if (isZoom) {
						isZoom = false;
						updateStations(allStations, isZoom);

					}
				}
			}
		});
	}

	private void updateRadarImages() {
		// Advances to the next frame and wraps to the first: with 5 frames, index 4 becomes 5,
		// which equals the count, so it resets to 0. A missing file leaves the previous image
		// showing.
		int tempRadarCount = radarFiles.length;
		++currentRadarIndex;
		if (tempRadarCount == currentRadarIndex)
			currentRadarIndex = 0;
		if (radarFiles[currentRadarIndex].exists()) {
			imageOverlay
					.setImage(BitmapDescriptorFactory
							.fromPath(radarFiles[currentRadarIndex]
									.getAbsolutePath()));
		}
	}

	private void startTimer() {
		// No radar frames downloaded yet: nothing to play.
		if (radarFiles == null || radarFiles.length == 0)
			return;
		// The delay is chosen once per start, because the runnable keeps reusing timeInterval.
		// Playback that begins on the last frame waits 1500 ms at every step; otherwise each step
		// waits 200 ms.
		if (currentRadarIndex == radarFiles.length - 1)
			timeInterval = 1500;
		else
			timeInterval = 200;
		// A new Handler and Runnable replace the old references on each call, so cancelRadarTimer
		// can only stop the most recently started loop.
		timerHandler = new Handler();
		updater = new Runnable() {
			public void run() {
				updateRadarImages();
				// The runnable reposts itself, so the loop continues until removeCallbacks ends
				// it.
				timerHandler.postDelayed(updater, timeInterval);
			}
		};
		timerHandler.post(updater);

	}

	private void initViews() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// Registers this activity for onMapReady; the rest of the setup continues before the map
		// exists.
		mapFragment.getMapAsync(this);
		etdText = findViewById(R.id.etdText);
		etd = findViewById(R.id.etd);
		etaText = findViewById(R.id.etaText);
		eta = findViewById(R.id.eta);
		offsetTextView = findViewById(R.id.offsetButton);
		addStationIcon = findViewById(R.id.addStationIcon);
		sigmentFilter = findViewById(R.id.sigmentFilter);
		share = findViewById(R.id.share);
		forecastMode = findViewById(R.id.forecastMode);
		circleview = findViewById(R.id.circleview);
		minHrText = findViewById(R.id.minhrText);
		minsText = findViewById(R.id.minsText);
		validityText = findViewById(R.id.validityText);
		editingText = findViewById(R.id.editingText);
		updateText = findViewById(R.id.updateText);
		seekBar = findViewById(R.id.seekBar1);

		sigmentFilter.setOnClickListener(this);
		share.setOnClickListener(this);
		forecastMode.setOnClickListener(this);
		circleview.setOnClickListener(this);
		minHrText.setOnClickListener(this);
		minsText.setOnClickListener(this);
		offsetTextView.setOnClickListener(this);
		addStationIcon.setOnClickListener(this);

		offLayout = findViewById(R.id.offLayout);
		windLayout = findViewById(R.id.windLayout);
		mapWxLayout = findViewById(R.id.mapWxLayout);
		tempLayout = findViewById(R.id.tempLayout);
		airmetLayout = findViewById(R.id.airmetLayout);
		prognosisLayout = findViewById(R.id.prognosisLayout);
		sigWxLayout = findViewById(R.id.sigWxLayout);
		radarLayout = findViewById(R.id.radarLayout);
		updateLayout = findViewById(R.id.updateView);
		loaderView = findViewById(R.id.loaderView);
		progressBar = findViewById(R.id.progressBar);
		offLayout.setOnClickListener(this);
		windLayout.setOnClickListener(this);
		mapWxLayout.setOnClickListener(this);
		tempLayout.setOnClickListener(this);
		airmetLayout.setOnClickListener(this);
		prognosisLayout.setOnClickListener(this);
		sigWxLayout.setOnClickListener(this);
		radarLayout.setOnClickListener(this);
		updateText.setOnClickListener(this);
		// A long press opens the personal-minimums screen. Returning false does not consume the
		// long press, so the normal click, which toggles minimums, also fires on release.
		minsText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(MapsActivity.this,
						PersonalMinimums.class);
				startActivity(intent);
				return false;
			}
		});
		// Sets the step used for key-driven changes to 60; touch dragging is not limited to that
		// step.
		seekBar.incrementProgressBy(60);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Only user drags change the time; the programmatic setProgress call in setSeekbar
				// reports fromUser as false and is ignored.
				if (fromUser) {
					changeTime(progress);
					isSeekBarChange = true;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

	}

	private void changeTime(int progress) {
		// Any time change stops radar playback; the Radar branch below restarts it.
		cancelRadarTimer();
		globals.setDeptTime(progress);
		// Negative progress is clamped to zero before the start time is derived.
		if (globals.getDeptTime() < 0)
			globals.setDeptTime(0);
		// Departure minutes become seconds added to now: a progress of 90 gives now + 5400. The
		// hour index is deptTime / 120 with integer division, so 250 gives 2.
		globals.setFlightStarttime((int) (globals.getDeptTime() * 60 + globals
				.getNow()));
		globals.setHr(globals.getDeptTime() / 120);
		getTime();
		// Stations are redrawn for the new time before any image overlay is updated.
		updateStations(allStations, isZoom);
		if (weatherMode == WeatherMode.Surface) {
			// Chooses currentImageIndex from the new departure time before the prognosis file is
			// picked.
			updateCurrentMapImage();
			if (prognosisFiles != null) {
				// With no overlay showing, a new one is added; otherwise the image of the existing
				// overlay is swapped in place, so overlays do not stack on the map.
				if (!isImageShowing) {
					newarkMap = new GroundOverlayOptions()
							.image(BitmapDescriptorFactory
									.fromPath(prognosisFiles[currentImageIndex]
											.getAbsolutePath()))
							.positionFromBounds(newarkBoundsPrognosis);
					imageOverlay = mMap.addGroundOverlay(newarkMap);
				} else {
					if (prognosisFiles[currentImageIndex].exists()) {
						newarkMap.positionFromBounds(newarkBoundsPrognosis);
						imageOverlay
								.setImage(BitmapDescriptorFactory
										.fromPath(prognosisFiles[currentImageIndex]
												.getAbsolutePath()));
					}
				}
				isImageShowing = true;
			}
		} else if (weatherMode == WeatherMode.Outlook) {
			updateCurrentMapImage();
			if (outLookFiles != null) {
				// The outlook and radar branches also rebuild the overlay when newarkMap is still
				// null, not only when isImageShowing is false.
				if (!isImageShowing || newarkMap == null) {
					newarkMap = new GroundOverlayOptions()
							.image(BitmapDescriptorFactory
									.fromPath(outLookFiles[currentImageIndex]
											.getAbsolutePath()))
							.positionFromBounds(newarkBoundsOutlook);
					imageOverlay = mMap.addGroundOverlay(newarkMap);
				} else {
					if (outLookFiles[currentImageIndex].exists()) {
						newarkMap.positionFromBounds(newarkBoundsOutlook);
						imageOverlay
								.setImage(BitmapDescriptorFactory
										.fromPath(outLookFiles[currentImageIndex]
												.getAbsolutePath()));
					}
				}
				isImageShowing = true;
			}
		} else if (weatherMode == WeatherMode.Radar) {
			// Radar uses its own frame index rather than the time-based currentImageIndex, so the
			// departure time does not choose the radar frame.
			if (radarFiles != null && radarFiles.length > 0) {
				if (!isImageShowing || newarkMap == null) {
					newarkMap = new GroundOverlayOptions()
							.image(BitmapDescriptorFactory
									.fromPath(radarFiles[currentRadarIndex]
											.getAbsolutePath()))
							.positionFromBounds(newarkBoundsRadar);
					imageOverlay = mMap.addGroundOverlay(newarkMap);
				} else {

					if (radarFiles[currentRadarIndex].exists()) {
						newarkMap.positionFromBounds(newarkBoundsRadar);
						imageOverlay
								.setImage(BitmapDescriptorFactory
										.fromPath(radarFiles[currentRadarIndex]
												.getAbsolutePath()));
					}
				}
				isImageShowing = true;

			}
			startTimer();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Every button makes the seek bar visible again; only the radar case hides it below.
		seekBar.setVisibility(View.VISIBLE);
		Intent intent;
		switch (id) {
		// The button cycles on its current text: Offset becomes Local (2), Local becomes Zulu (0),
		// and anything else, including Device, becomes Offset (1).
		case R.id.offsetButton:
			if ((offsetTextView.getText().toString())
					.equalsIgnoreCase("Offset")) {
				globals.setTimeOffset(2);
				offsetTextView.setText("Local");
			} else if ((offsetTextView.getText().toString())
					.equalsIgnoreCase("Local")) {
				offsetTextView.setText("Zulu");
				globals.setTimeOffset(0);
			} else {
				offsetTextView.setText("Offset");
				globals.setTimeOffset(1);
			}
			getTime();
			break;
		case R.id.circleview:
			intent = new Intent(this, CircleMainActivity.class);
			startActivity(intent);
			// finishAffinity also closes the activities below this one in the task, so the circle
			// view is left as the remaining screen.
			finishAffinity();
			break;
		// The Off, Wind, Wx, Temp and AIRMET cases share one pattern. Each drops any radar
		// overlay, and, if the layer was not already active, sets weatherMode, clears station and
		// AIRMET graphics, redraws stations and highlights only its own button. isImageShowing is
		// then cleared so the next image layer adds a fresh overlay.
		case R.id.offLayout:
			removeRadar();
			if (currentSelectedLayout != 0) {
				weatherMode = WeatherMode.Off;
				removeStationMarkers();
				resetData();
				drawStations();
				offLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mpaimagebluestroke));
				windLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				mapWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				tempLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				airmetLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				prognosisLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				sigWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				radarLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
			}
			currentSelectedLayout = 0;
			isImageShowing = false;
			break;
		case R.id.windLayout:
			removeRadar();
			if (currentSelectedLayout != 1) {
				weatherMode = WeatherMode.Wind;
				removeStationMarkers();
				resetData();
				drawStations();
				offLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				windLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mpaimagebluestroke));
				mapWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				tempLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				airmetLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				prognosisLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				sigWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				radarLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
			}
			currentSelectedLayout = 1;
			isImageShowing = false;

			break;
		case R.id.mapWxLayout:
			removeRadar();
			if (currentSelectedLayout != 2) {
				weatherMode = WeatherMode.Wx;
				removeStationMarkers();
				resetData();
				drawStations();
				offLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				windLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				mapWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mpaimagebluestroke));
				tempLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				airmetLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				prognosisLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				sigWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				radarLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
			}
			currentSelectedLayout = 2;
			isImageShowing = false;
			break;
		case R.id.tempLayout:
			removeRadar();
			if (currentSelectedLayout != 3) {
				weatherMode = WeatherMode.Temp;
				removeStationMarkers();
				resetData();
				drawStations();
				offLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				windLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				mapWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				tempLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mpaimagebluestroke));
				airmetLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				prognosisLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				sigWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				radarLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
			}
			currentSelectedLayout = 3;
			isImageShowing = false;

			break;
		case R.id.airmetLayout:
			removeRadar();
			if (currentSelectedLayout != 4) {
				weatherMode = WeatherMode.Airmets;
				removeStationMarkers();
				resetData();
				drawStations();
				// Only the AIRMET layer draws polygons; resetData removes them again whenever
				// another layer is newly chosen.
				drawAirmets();
				offLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				windLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				mapWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				tempLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				airmetLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mpaimagebluestroke));
				prognosisLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				sigWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				radarLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
			}
			currentSelectedLayout = 4;
			isImageShowing = false;

			break;
		case R.id.prognosisLayout:
			// Prognosis and outlook keep any current overlay and only stop the radar loop, so
			// switching between them swaps the image inside the same overlay.
			cancelRadarTimer();
			if (currentSelectedLayout != 5) {
				weatherMode = WeatherMode.Surface;
				// The forecast type set here tells updateCurrentMapImage which timestamp list to
				// match against.
				globals.setForecastType(ForecastType.prognosis);
				removeStationMarkers();
				resetData();
				drawStations();
				updateCurrentMapImage();
				if (prognosisFiles != null) {
					if (!isImageShowing) {
						newarkMap = new GroundOverlayOptions()
								.image(BitmapDescriptorFactory
										.fromPath(prognosisFiles[currentImageIndex]
												.getAbsolutePath()))
								.positionFromBounds(newarkBoundsPrognosis);
						imageOverlay = mMap.addGroundOverlay(newarkMap);
					} else {
						if (prognosisFiles[currentImageIndex].exists()) {
							newarkMap.positionFromBounds(newarkBoundsPrognosis);
							imageOverlay
									.setImage(BitmapDescriptorFactory
											.fromPath(prognosisFiles[currentImageIndex]
													.getAbsolutePath()));
						}
					}
					isImageShowing = true;
				}
				offLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				windLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				mapWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				tempLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				airmetLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				prognosisLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mpaimagebluestroke));
				sigWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				radarLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
			}
			currentSelectedLayout = 5;
			break;
		case R.id.sigWxLayout:
			cancelRadarTimer();
			if (currentSelectedLayout != 6) {
				weatherMode = WeatherMode.Outlook;
				globals.setForecastType(ForecastType.outlook);
				removeStationMarkers();
				resetData();
				drawStations();
				updateCurrentMapImage();
				if (outLookFiles != null) {
					if (!isImageShowing || newarkMap == null) {
						newarkMap = new GroundOverlayOptions()
								.image(BitmapDescriptorFactory
										.fromPath(outLookFiles[currentImageIndex]
												.getAbsolutePath()))
								.positionFromBounds(newarkBoundsOutlook);
						imageOverlay = mMap.addGroundOverlay(newarkMap);

					} else {
						if (outLookFiles[currentImageIndex].exists()) {
							newarkMap.positionFromBounds(newarkBoundsOutlook);
							if (imageOverlay != null) {
								imageOverlay
										.setImage(BitmapDescriptorFactory
												.fromPath(outLookFiles[currentImageIndex]
														.getAbsolutePath()));
							}
						}
					}
					isImageShowing = true;
				}
				offLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				windLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				mapWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				tempLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				airmetLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				prognosisLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				sigWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mpaimagebluestroke));
				radarLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
			}
			currentSelectedLayout = 6;
			break;
		case R.id.radarLayout:
			// Radar plays a loop of frames instead of following the departure time, so the seek
			// bar is hidden.
			seekBar.setVisibility(View.GONE);
			if (currentSelectedLayout != 7) {
				weatherMode = WeatherMode.Radar;
				globals.setForecastType(ForecastType.radar);
				removeStationMarkers();
				resetData();
				drawStations();
				offLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				windLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				mapWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				tempLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				airmetLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				prognosisLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				sigWxLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mapimagegreyback));
				radarLayout.setBackground(ContextCompat.getDrawable(this,
						R.drawable.mpaimagebluestroke));
				// With no radar frames, the overlay is skipped, and startTimer returns at once.
				if (radarFiles != null && radarFiles.length > 0) {

					if (!isImageShowing || newarkMap == null) {
						newarkMap = new GroundOverlayOptions()
								.image(BitmapDescriptorFactory
										.fromPath(radarFiles[currentRadarIndex]
												.getAbsolutePath()))
								.positionFromBounds(newarkBoundsRadar);
						imageOverlay = mMap.addGroundOverlay(newarkMap);
					} else {

						if (radarFiles[currentRadarIndex].exists()) {
							newarkMap.positionFromBounds(newarkBoundsRadar);
							imageOverlay
									.setImage(BitmapDescriptorFactory
											.fromPath(radarFiles[currentRadarIndex]
													.getAbsolutePath()));
						}
					}

					isImageShowing = true;

				}
				// Playback starts only when the radar layer is newly chosen; pressing the button
				// again leaves the current loop running.
				startTimer();

			}

			currentSelectedLayout = 7;

			break;
		case R.id.sigmentFilter:
			new AirFilterDialog().show(getSupportFragmentManager(), "");
			break;
		case R.id.minhrText:
			// Toggles between distance ticks every 100 miles and time ticks, then redraws the
			// route markers in the new mode.
			if (minHrText.getText().toString().equalsIgnoreCase("100 mi")) {
				isMiles = false;
				minHrText.setText("1 hr");
			} else {
				minHrText.setText("100 mi");
				isMiles = true;
			}

			removeDistanceMarkers();
			// The ticks follow the drawn route; with no route there is none to mark.
			if (polyline1Points != null)
				polyLineDistanceMarkers();

			break;
		case R.id.minsText:
			// The text colour records the toggle state: white text means on, so a press turns the
			// button grey with black text.
			if (minsText.getCurrentTextColor() == ContextCompat.getColor(this,
					R.color.white)) {
				minsText.setBackground(ContextCompat.getDrawable(this,
						R.drawable.greycircle));
				minsText.setTextColor(ContextCompat.getColor(this, R.color.black));
			} else {
				minsText.setBackground(ContextCompat.getDrawable(this,
						R.drawable.blackcircle));
				minsText.setTextColor(ContextCompat.getColor(this, R.color.white));

			}
			// Turning minimums on saves the current TAF setting and forces it to 6, unless it is
			// 5; turning them off restores the saved value. For example, 3 becomes 6 when switched
			// on and 3 again when switched off.
			if (globals.isMinsOn()) {
				globals.setMinsOn(false);
				globals.setTafData(globals.getHoldTafData());
			} else {
				globals.setHoldTafData(globals.getTafData());
				if (globals.getTafData() != 5) {
					globals.setTafData(6);
				}
				globals.setMinsOn(true);
			}
			// Minimums are rebuilt and all stations redrawn, so the new setting shows on the
			// markers.
			minimumsProcessor.makeMinsfromJSON();
			updateStations(allStations, isZoom);
			break;
		case R.id.addStationIcon:
			intent = new Intent(this, AddStations.class);
			startActivity(intent);
			break;
		case R.id.forecastMode:
			changeForecastModel();
			break;
		case R.id.updateText:
			apiCall();
			break;
		}
	}

	private void getTime() {

		// The ETD row is shown only while a trip exists.
		if (globals.getTripList().size() > 0) {
			etdText.setVisibility(View.VISIBLE);
			etd.setVisibility(View.VISIBLE);
		} else {
			etdText.setVisibility(View.GONE);
			etd.setVisibility(View.GONE);
		}
		// The time offset selects which pair of formatted strings fills the labels: 0 Zulu, 1
		// Offset, 2 Local, 3 Device. Other values leave the labels unchanged.
		switch (globals.getTimeOffset()) {
		case 0:
			etdText.setText(globals.getZulu());
			etaText.setText(globals.getZuluETA());
			offsetTextView.setText("Zulu");
			break;
		case 1:
			etdText.setText(globals.getOffset());
			etaText.setText(globals.getOffsetETA());
			offsetTextView.setText("Offset");
			break;
		case 2:
			etdText.setText(globals.getLocal());
			etaText.setText(globals.getLocalETA());
			offsetTextView.setText("Local");
			break;
		case 3:
			etdText.setText(globals.getDevice());
			etaText.setText(globals.getDeviceETA());
			offsetTextView.setText("Device");
			break;
		}

	}

	public void changeForecastModel() {
		// With exactly one source enabled there is nothing to cycle to, so the model stays as it
		// is; with none or more than one enabled, it cycles.
		int enabledSources = 0;
		if (globals.isWxTAF()) {
			enabledSources++;
		}
		if (globals.isWxLAMP()) {
			enabledSources++;
		}
		if (globals.isWxNDFD()) {
			enabledSources++;
		}
		if (enabledSources == 1) {
			return;
		}
		// Models cycle 0 → 1 → 2 → 0, and each check skips a disabled model: 0 needs TAF, 1 needs
		// NDFD, 2 needs LAMP with couple off. From 0, with NDFD off and LAMP on, i becomes 1, then
		// 2, and stays 2. The checks run once in order, so a skip from 2 to 0 does not check TAF
		// again.
		int i = globals.getForecastModel();
		i++;
		if (i > 2) {
			i = 0;
		}
		if (i == 0 && globals.isWxTAF() == false) {
			i = 1;
		}
		if (i == 1 && globals.isWxNDFD() == false) {
			i = 2;
		}
		if (i == 2
				&& (globals.isWxLAMP() == false || globals.isWxCouple() == true)) {
			i = 0;
		}
		// The icon shows the chosen model, and the stations are redrawn with it.
		switch (i) {
		case 0:
			forecastMode.setImageResource(R.drawable.mapfc);
			break;
		case 1:
			forecastMode.setImageResource(R.drawable.mapcld);
			break;
		case 2:
			forecastMode.setImageResource(R.drawable.mapmosfc);
			break;
		}
		globals.setForecastModel(i);
		updateStations(allStations, isZoom);

	}

	public void updateRadarFiles() {
		// Frames are read from the "radar" folder inside the app's internal files directory.
		String root = getFilesDir() + File.separator + "radar";
		File f = new File(root);
		radarFiles = f.listFiles();
		// listFiles has no set order; the frames are named by their HHMM time.
		if (radarFiles != null)
			Arrays.sort(radarFiles);

	}

	private void reinit() {
		// The same hour index as changeTime and the bar and circle sliders.
		globals.setHr(globals.getDeptTime() / 120);
		timeButtonTitle();
		getTime();
		// Marks the map screen as the active page in the global state; onDestroy sets the page
		// back to NONE.
		globals.setPage(Page.FPV);
		minimumsProcessor.makeMinsfromJSON();

		// Without ":D" in the saved search, the extra stations are rebuilt from the original list,
		// keeping airports and MOS reports. With it, DataStore reassembles the current extra list
		// and filters it by altitude.
		if (!lastSearch.contains(":D")) {
			List<Stations> temp = new ArrayList<>();
			for (Stations s : globals.getStationsOrig()) {
				if (s.getType() == TRIP_TYPE.AIRPORT
						|| s.getReport() == REPORT.MOS)
					temp.add(s);
			}
			globals.setStationsExtra(temp);
		} else {
			globals.setStationsExtra(dataStore
					.assembleDataStations2(globals.getStationsExtra()));
			globals.setStationsExtra(dataStore
					.processAltitudeFiltering(globals.getStationsExtra()));
		}
		// The route is drawn before getCenter, so path is filled by the time the camera is framed.
		if (globals.getTripList().size() > 0) {
			drawRoute();
		}
		getCenter();
		// StationView is rebuilt on each call so it holds the current map and weather mode.
		stationView = new StationView(this, globals, colorsClass, weatherMode,
				mMap);
		// Old station markers are removed before redrawing, so repeated reinit calls do not stack
		// them.
		removeStationMarkers();
		drawStations();

	}

	public void setSeekbar() {
		// The progress is the departure offset, the same value that changeTime stores.
		seekBar.setProgress(globals.getDeptTime());
	}

	private void timeButtonTitle() {
		switch (globals.getTimeOffset()) {
		case 0:
			offsetTextView.setText("Zulu");
			break;
		case 1:
			offsetTextView.setText("Offset");
			break;
		case 2:
			offsetTextView.setText("Local");
			break;
		case 3:
			offsetTextView.setText("Device");
			break;
		}
	}

	private void drawRoute() {
		if (globals.getTripList().size() == 0)
			return;
		// path is rebuilt from scratch and the old line removed, so each call leaves at most one
		// route line on the map.
		path = new ArrayList<>();
		if (polyline1 != null) {
			polyline1.remove();
		}
		// The route is the start, then the fixes in order, then the end: start A, fixes [B,
		// P*lng*lat] and end C give four entries.
		List<String> routeArr = new ArrayList<>();
		routeArr.add(globals.getRouteStart());
		for (int i = 0; i < globals.getFixes().size(); i++) {
			routeArr.add(globals.getFixes().get(i));
		}
		routeArr.add(globals.getRouteEnd());
		for (String s : routeArr) {
			Stations temp = dataStore.findStation(s, globals.getStationsOrig());
			// A string that equals the found station's identifier is a known station. Anything
			// else is parsed as a user point "NAME*lng*lat", with longitude first. Strings that do
			// not split into exactly three parts are left out of path.
			if (s.equalsIgnoreCase(temp.getIcao())) {
				path.add(temp);
			} else {

				String[] tempSplit = s.split("\\*");
				if (tempSplit.length == 3) {
					double lng = Double.parseDouble(tempSplit[1]);
					double lat = Double.parseDouble(tempSplit[2]);
					Stations tempStation = new Stations();
					tempStation.setLng(lng);
					tempStation.setLat(lat);
					tempStation.setType(TRIP_TYPE.POINT);
					tempStation.setIcao(tempSplit[0]);
					path.add(tempStation);
				}
			}
		}
		drawPath();

	}

	private void drawPath() {
		// endPoints is cleared even when the map is not ready or the path is too short, so hit
		// tests then find no legs.
		endPoints = new ArrayList<>();
		if (mMap != null) {
			if (path.size() < 2) {

				return;
			}
			polylineOptions = new PolylineOptions();

			removeDistanceMarkers();
			for (int i = 0; i < path.size(); i++) {

				polylineOptions.add(new LatLng(path.get(i).getLat(), path.get(
						i).getLng()));
			}
			// A path of n points gives n-1 legs.
			for (int i = 0; i < polylineOptions.getPoints().size() - 1; i++) {
				List<LatLng> leg = new ArrayList<>();
				leg.add(polylineOptions.getPoints().get(i));
				leg.add(polylineOptions.getPoints().get(i + 1));
				endPoints.add(leg);
			}
			// Geodesic lines follow great circles, matching the geodesic hit tests in
			// onMapLongClick and polyLineDistanceMarkers.
			polylineOptions.geodesic(true);
			polyline1 = mMap.addPolyline(polylineOptions);
			polyline1.setGeodesic(true);
			polyline1.setWidth(10);
			polyline1.setColor(Color.MAGENTA);
			// Both lists are taken from the drawn line: the first is kept to restore the line
			// after a cancelled edit, and the second is changed while dragging.
			polyline1Points = polyline1.getPoints();
			temppolyline1Points = polyline1.getPoints();
			addMarkers();
			polyLineDistanceMarkers();
		}
	}

	private void getCenter() {
		// With no usable route, the camera frames the stations instead. It falls back from the
		// extra list to the station list, and returns if both lists are empty.
		if (path.size() < 2) {
			List<Stations> temp = globals.getStationsExtra();
			if (globals.getStationsExtra().size() == 0) {
				temp = globals.getStationsList();
			}
			if (temp.size() == 0)
				return;
			int i = 0;
			// Stations flagged as nearest are left out of the box, and the starting corner comes
			// from the second station when the first is nearest. If every station is nearest, the
			// box is the first station alone.
			if (temp.get(0).isNearest()) {
				if (temp.size() > 1) {
					i = 1;
				}
			}
			double maxLat = temp.get(i).getLat(), minLat = temp.get(i).getLat(), maxLng = temp
					.get(i).getLng(), minLng = temp.get(i).getLng();
			lstLatLngRoute = new ArrayList<>();
			for (Stations s : temp) {
				if (s.isNearest() == false) {
					maxLng = Math.max(s.getLng(), maxLng);
					minLng = Math.min(s.getLng(), minLng);
					maxLat = Math.max(s.getLat(), maxLat);
					minLat = Math.min(s.getLat(), minLat);
				}
			}
			LatLng topRight = new LatLng(maxLat, maxLng);
			LatLng bottomLeft = new LatLng(minLat, minLng);
			lstLatLngRoute.add(topRight);
			lstLatLngRoute.add(bottomLeft);
			// A single point gives a box with no size, so the camera centres on that point at zoom
			// 4 instead.
			if (bottomLeft.equals(topRight)) {
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(topRight, 4));
			} else {
				zoomRoute(mMap, lstLatLngRoute);
			}
			return;
		} else if (headingMode == HeadingMode.route) {
			lstLatLngRoute = new ArrayList<>();
			for (int i = 0; i < path.size(); i++) {
				lstLatLngRoute.add(new LatLng((path.get(i).getLat()), path
						.get(i).getLng()));
			}
			zoomRoute(mMap, lstLatLngRoute);
		}

	}

	public void zoomRoute(GoogleMap googleMap, List<LatLng> lstLatLngRoute) {
		if (googleMap == null || lstLatLngRoute == null
				|| lstLatLngRoute.isEmpty())
			return;

		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		for (LatLng latLngPoint : lstLatLngRoute) {
			boundsBuilder.include(latLngPoint);
		}
		int routePadding = 0;
		LatLngBounds latLngBounds = boundsBuilder.build();
		// The bounds are fitted to the full screen width and to the screen height less 500 pixels,
		// with no padding.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds,
				getResources().getDisplayMetrics().widthPixels, getResources()
						.getDisplayMetrics().heightPixels - 500, routePadding));
	}

	private void addMarkers() {
		// Places a blue-line marker at each entry of markerPoints.
		for (int i = 0; i < markerPoints.size(); i++) {
			createMarker(markerPoints.get(i).latitude,
					markerPoints.get(i).longitude);
		}
	}

	protected Marker createMarker(double latitude, double longitude) {

		// Returns the added marker; addMarkers ignores it, so these markers are not tracked in any
		// removal list.
		return mMap.addMarker(new MarkerOptions().position(
				new LatLng(latitude, longitude)).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.blueline)));
	}

	private void drawStations() {
		// Replacing the map drops the previous entries without removing their markers, so callers
		// run removeStationMarkers first.
		stationMarkers = new HashMap<>();
		// allStations is the same list object that getStationsExtra returns, not a copy. Custom
		// points, path and list stations not yet in it are appended to the global list.
		allStations = globals.getStationsExtra();
		for (int i = 0; i < globals.getCustomPoints().size(); i++) {
			if (!allStations.contains(globals.getCustomPoints().get(i)))
				allStations.add(globals.getCustomPoints().get(i));
		}
		for (Stations s : path) {
			if (!allStations.contains(s)) {
				allStations.add(s);
			}
		}
		// Each call appends every station identifier to inIcaoList again.
		for (Stations s : globals.getStationsList()) {
			inIcaoList.add(s.getIcao());
			if (!allStations.contains(s)) {
				allStations.add(s);

			}
		}
		drawStations(allStations);
	}

	private void drawStations(List<Stations> stations) {
		stationView.setWeatherMode(weatherMode);
		for (Stations s : stations) {
			// The first drawing passes index 0 and false for every station; updateStations passes
			// running indexes and true.
			stationView.drawStation(s, 0, false, isZoom);
		}
	}

	private void updateStations(List<Stations> stations, boolean isZoom) {
		int index = 0;
		stationView.setWeatherMode(weatherMode);

		for (Stations s : stations) {
			// The guard is always true because index counts the items being iterated. Each
			// station is redrawn with its running index.
			if (index < stations.size()) {
				stationView.drawStation(s, index, true, isZoom);
				index++;
			}
		}
	}

	private void removeRadar() {
		// The overlay object stays referenced after removal; the layer cases reset isImageShowing
		// so that the next image layer adds a new overlay.
		if (imageOverlay != null) {
			imageOverlay.remove();
		}
		cancelRadarTimer();
	}

	private void cancelRadarTimer() {
		// Does nothing before the first startTimer call, while both fields are still null.
		if (timerHandler != null && updater != null)
			timerHandler.removeCallbacks(updater);
	}

	@Override
	public void onDestroy() {
		// The receivers are unregistered here as well, because each one stays registered until its
		// first broadcast arrives.
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				prognosisReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				outlookReceiver);
		removeRadar();
		globals.setPage(Page.NONE);
		// Device time (3) is not kept once the screen closes; the offset returns to Zulu.
		if (globals.getTimeOffset() == 3) {
			globals.setTimeOffset(0);
		}
	}

	private BroadcastReceiver prognosisReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a true "updatefiles" extra reloads the list; either way the receiver then
			// removes itself, so later broadcasts are not received.
			boolean updateFiles = intent.getBooleanExtra("updatefiles", false);
			if (updateFiles) {
				updatePrognosisFiles();
			}
			LocalBroadcastManager.getInstance(MapsActivity.this)
					.unregisterReceiver(prognosisReceiver);
		}
	};

	public void updatePrognosisFiles() {
		// Images are read from the "prognosis" folder inside the app's internal files directory.
		String root = getFilesDir() + File.separator + "prognosis";
		File f = new File(root);
		prognosisFiles = f.listFiles();
		// listFiles has no set order; the images are named in slot order (updateCurrentMapImage).
		if (prognosisFiles != null)
			Arrays.sort(prognosisFiles);

	}

	private BroadcastReceiver outlookReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean updateFiles = intent.getBooleanExtra("updatefiles", false);
			if (updateFiles) {
				updateOutlookFiles();
			}
			LocalBroadcastManager.getInstance(MapsActivity.this)
					.unregisterReceiver(outlookReceiver);

		}
	};

	public void updateOutlookFiles() {
		// Images are read from the "outlook" folder inside the app's internal files directory.
		String root = getFilesDir() + File.separator + "outlook";
		File f = new File(root);
		outLookFiles = f.listFiles();
		// listFiles has no set order; the images are named in slot order (updateCurrentMapImage).
		if (outLookFiles != null)
			Arrays.sort(outLookFiles);

	}

	private void updateCurrentMapImage() {
		// The departure time in seconds, the same value that changeTime stores as the flight start
		// time.
		long currentSystemTime = globals.getDeptTime() * 60 + globals.getNow();
		List<Integer> asc_forecastTimeStamps_zulu = new ArrayList<>();
		File[] imageArray = null;
		// Radar returns at once, because the timer drives its frame index rather than time slots.
		switch (globals.getForecastType()) {
		case prognosis:
			asc_forecastTimeStamps_zulu = globals.getPrognosisTimeStamps();
			if (null != prognosisFiles) {
				imageArray = Arrays.copyOf(prognosisFiles, prognosisFiles.length);
			}
			break;
		case outlook:
			asc_forecastTimeStamps_zulu = globals.getOutLookTimeStamps();
			if (null != outLookFiles) {
				imageArray = Arrays.copyOf(outLookFiles, outLookFiles.length);
			}
			break;

		case radar:
			return;
		}
		// With no images, or fewer than two timestamps, the first image is used.
		if (imageArray != null && imageArray.length > 0
				&& asc_forecastTimeStamps_zulu.size() > 1) {

			// Slot i-1 runs from timestamp i up to timestamp i+1, and the last slot runs to now
			// plus two days. With timestamps [t0, t1, t2], a time with t1 ≤ time < t2 gives index
			// 0, and a time at or after t2 but before now + 2 days gives index 1. A time that
			// matches no slot leaves currentImageIndex unchanged.
			for (int i = 1; i < asc_forecastTimeStamps_zulu.size(); i++) {

				int startVal = asc_forecastTimeStamps_zulu.get(i);

				// Timestamps older than now minus 21900 seconds are skipped.
				if (startVal < globals.getNow() - 21900)
					continue;

				int endVal = (int) (globals.getNow() + Constants.DAYSECONDS * 2);
				if (i < asc_forecastTimeStamps_zulu.size() - 1)
					endVal = asc_forecastTimeStamps_zulu.get(i + 1);

				// The label always shows six hours (21600 s) from the slot start, formatted in the
				// selected time offset, independent of endVal.
				String start_time = "";
				String end_time = "";
				switch (globals.getTimeOffset()) {
				case 0:
					start_time = globals.getZulu(startVal);
					end_time = globals.getZulu(startVal + (3600 * 6));
					break;
				case 1:
					start_time = globals.getOffset(startVal);
					end_time = globals.getOffset(startVal + (3600 * 6));
					break;
				case 2:
					start_time = globals.getLocal(startVal);
					end_time = globals.getLocal(startVal + (3600 * 6));
					break;
				case 3:
					start_time = globals.getDevice(startVal);
					end_time = globals.getDevice(startVal + (3600 * 6));
					break;
				}
				if (currentSystemTime >= startVal && currentSystemTime < endVal) {
					currentImageIndex = i - 1;
					validityText.setVisibility(View.VISIBLE);
					validityText.setText(" Valid: " + start_time + " to "
							+ end_time);
					break;
				}

			}
		} else {
			currentImageIndex = 0;
		}
	}

	private void resetData() {
		// Hiding the validity label and removing the AIRMET graphics is the shared reset before a
		// layer change.
		validityText.setVisibility(View.GONE);
		removeAirmets();

	}

	private void drawAirmets() {
		// Fresh lists are made here, so removeAirmets has to run first; resetData does that in the
		// AIRMET case.
		polygons = new ArrayList<>();
		airmetMarkers = new ArrayList<>();
		// The points of each filtered AIRMET become map coordinates for one polygon with a label.
		for (AirmetAll item : globals.filterAirmets()) {
			List<LatLng> points = new ArrayList<>();

			for (Points point : item.getPoints()) {
				points.add(new LatLng(point.getLat(), point.getLng()));
			}
			addAirmetPolygon(item, points);
		}
	}

	private void addAirmetPolygon(AirmetAll item, List<LatLng> points) {
		// now is the current time plus the global offset seconds; each item's st and et are
		// compared against it.
		long now = globals.getNow() + globals.getOffsetSeconds();
		// With a trip loaded, items for which checkAirmetEta returns true for the route start are
		// not drawn.
		if (globals.getTripList().size() > 0) {
			if (globals.checkAirmetEta(item,
					globals.getCoords(globals.getRouteStart()))) {
				return;
			}
		}
		PolygonOptions rectOptions = new PolygonOptions();
		for (int i = 0; i < points.size(); i++) {
			rectOptions.add(points.get(i));
		}
		Polygon polygon = mMap.addPolygon(rectOptions);
		polygons.add(polygon);
		// SIGMETs get a 10-wide outline; other items get a 5-wide outline.
		if (item.getType() == AirmetType.SIGMET) {
			polygon.setStrokeWidth(10);
		} else {
			polygon.setStrokeWidth(5);
		}
		List<PatternItem> pattern = null;
		// Non-SIGMET outlines are dashed (gap 20, dash 20) when the item starts after now, dotted
		// (gap 20, dash 2) when it ends within an hour, and solid otherwise; SIGMETs keep the null
		// pattern, which draws a solid line.
		if (item.getType() != AirmetType.SIGMET) {
			if (item.getSt() > now) {
				pattern = Arrays.<PatternItem> asList(new Gap(20), new Dash(20));
			} else if (item.getEt() - now < 3600) {
				pattern = Arrays.<PatternItem> asList(new Gap(20), new Dash(2));
			}
		}
		polygon.setStrokePattern(pattern);

		if (item.getType() == AirmetType.SIGMET) {
			polygon.setStrokeColor(Color.BLACK);
		} else {
			// An item ending within 1800 seconds keeps its fill, but its outline becomes
			// transparent.
			if ((item.getEt() - now) > 1800)
				polygon.setStrokeColor(item.getColor());
			else
				polygon.setStrokeColor(Color.TRANSPARENT);
		}
		// The fill is the item colour at half its alpha, so an opaque colour gets alpha 128.
		polygon.setFillColor(adjustAlpha(item.getColor(), 0.5f));
		// The label text is the type name, placed at the average of the vertices.
		showAirmetText(item.getType().toString(), item.getColor(),
				centroid(points));

	}

	private void showAirmetText(String text, int textColor, LatLng centroid) {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The label layout is inflated off-screen and rendered to a bitmap, because marker icons
		// are images rather than views.
		View myView = inflater.inflate(R.layout.airmetmarkerview, null, false);
		TextView textView = myView
				.findViewById(R.id.airmetMarkerText);
		textView.setText(text);
		textView.setTextColor(textColor);
		Marker marker = mMap.addMarker(new MarkerOptions().position(centroid)
				.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(myView)))
				.anchor(.5f, 1f));
		airmetMarkers.add(marker);
	}

	public Bitmap createDrawableFromView(View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The view is measured and laid out against the screen size, then drawn at its measured
		// size into an ARGB bitmap.
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Averages the latitudes and longitudes of the vertices: (0,0), (0,2), (2,2) and (2,0) give
	 * (1,1). For an empty list, the sums are divided by zero.
	 */
	public LatLng centroid(List<LatLng> points) {
		double[] centroid = { 0.0, 0.0 };
		for (int i = 0; i < points.size(); i++) {
			centroid[0] += points.get(i).latitude;
			centroid[1] += points.get(i).longitude;
		}
		int totalPoints = points.size();
		centroid[0] = centroid[0] / totalPoints;
		centroid[1] = centroid[1] / totalPoints;
		return new LatLng(centroid[0], centroid[1]);
	}

	private void removeAirmets() {
		if (polygons == null || polygons.size() <= 0) {
		} else {
			// Each polygon is removed from the map before the list is emptied; the labels follow
			// the same pattern below.
			for (int i = 0; i < polygons.size(); i++) {
				polygons.get(i).remove();
			}
		}
		polygons.clear();
		if (airmetMarkers == null || airmetMarkers.size() <= 0) {
		} else {
			for (int i = 0; i < airmetMarkers.size(); i++) {
				airmetMarkers.get(i).remove();
			}
		}
		airmetMarkers.clear();
	}

	private void removeStationMarkers() {
		// Removes every tracked station marker from the map before the map entries are cleared.
		for (Map.Entry<String, Marker> entry : stationMarkers.entrySet()) {
			entry.getValue().remove();
		}
		stationMarkers.clear();
	}

	private void removeDistanceMarkers() {
		if (distanceMarkers == null || distanceMarkers.size() <= 0) {
		} else {
			// Takes each tick and red marker off the map before the list is cleared.
			for (int i = 0; i < distanceMarkers.size(); i++) {
				distanceMarkers.get(i).remove();
			}
		}
		distanceMarkers.clear();
	}

	@ColorInt
	public static int adjustAlpha(@ColorInt int color, float factor) {
		// Only the alpha is scaled, rounded to the nearest value: alpha 200 with factor 0.5 gives
		// 100, and the colour channels stay unchanged.
		int alpha = Math.round(Color.alpha(color) * factor);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return Color.argb(alpha, red, green, blue);
	}

	private void goToCircleView(String result) {
		// The tapped marker's tag is returned in upper case as "result", with RESULT_OK, and the
		// screen closes so the caller receives it.
		Intent returnIntent = new Intent();
		if (result != null) {
			returnIntent.putExtra("result", result.toUpperCase());
		}
		setResult(RESULT_OK, returnIntent);
		this.finish();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Any dialog that reports its dismissal here triggers a full rebuild, so filter changes
		// show on the map.
		reinit();
	}

	private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
		// Renders the drawable at its intrinsic size into a bitmap for use as a marker icon.
		Canvas canvas = new Canvas();
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	private void polyLineDistanceMarkers() {

		Drawable circleDrawable = getResources().getDrawable(
				R.drawable.greymarker);
		Drawable redCircleDrawable = getResources().getDrawable(
				R.drawable.redmarker);
		BitmapDescriptor markerIcon = getMarkerIconFromDrawable(circleDrawable);
		BitmapDescriptor redmarkerIcon = getMarkerIconFromDrawable(redCircleDrawable);
		// The red marker marks milesTillEmpty along the route. remainingDistance counts that value
		// down leg by leg, so the marker lands inside the leg where the running total first
		// exceeds it.
		double milesTillEmpty = globals.milesTillEmpty();
		double travelledDistance = 0.0;
		double remainingDistance = milesTillEmpty;
		boolean redMarker = false;
		// Leg i runs from point i to point i+1 of the drawn line; rotation turns the markers to
		// the leg's heading.
		for (int i = 0; i < polyline1Points.size() - 1; i++) {
			double rotation = SphericalUtil.computeHeading(polyline1Points
					.get(i), polyline1Points.get(i + 1));
			double nMeters = SphericalUtil.computeDistanceBetween(
					polyline1Points.get(i), polyline1Points.get(i + 1));
			double miles = calculateMiles(polyline1Points.get(i).longitude,
					polyline1Points.get(i).latitude, polyline1Points
							.get(i + 1).longitude,
					polyline1Points.get(i + 1).latitude);
			// newVal is the leg length in statute miles, converted from metres, while miles comes
			// from calculateMiles. The ratio newVal / miles times 1609.344 turns one
			// calculateMiles unit back into metres along this leg.
			double newVal = nMeters / 1609.344;
			travelledDistance += miles;
			if (isMiles) {
				// divide by 100 to get number of miles markers
				double loopCount = Math.ceil(newVal / 100);
				// loopCount is ceil(newVal / 100): a 250-mile leg gives 3, so ticks j = 1 and 2
				// are placed. Ticks restart at the start of each leg rather than counting from the
				// route start.
				for (int j = 1; j < loopCount; j++) {
					LatLng center = SphericalUtil.computeOffset(polyline1Points
							.get(i), (int) (((newVal / miles) * (1609.344 * 100)) * j),
							rotation);
					// Ticks that fall more than 50 metres off the drawn line are not placed.
					boolean onDistancePath = PolyUtil.isLocationOnPath(center,
							polyline1Points, true, 50);
					if (onDistancePath) {
						Marker myMarker = mMap.addMarker(new MarkerOptions()
								.position(center).icon(markerIcon)
								.rotation((float) rotation).anchor(.5f, .5f));
						distanceMarkers.add(myMarker);
					}

				}
				// redMarker makes sure only one red marker is drawn over the whole route, even
				// though this check repeats after every leg, also one too short for a tick.
				if (milesTillEmpty < travelledDistance
						&& redMarker == false) {
					// The red marker goes remainingDistance calculateMiles units from the start of
					// this leg, with the same scaling as the ticks; with 300 left at the leg
					// start, it goes 300 units along the leg.
					LatLng center1 = SphericalUtil.computeOffset(
							polyline1Points.get(i),
							(int) ((newVal / miles) * (1609.344 * remainingDistance)),
							rotation);
					Marker myMarker = mMap.addMarker(new MarkerOptions()
							.position(center1).icon(redmarkerIcon)
							.rotation((float) rotation).anchor(.5f, .5f));
					distanceMarkers.add(myMarker);
					redMarker = true;
				}
				remainingDistance -= miles;
			} else {
				// Time mode walks the leg in steps of one calculateMiles unit and collects the
				// points that stay within 50 metres of the line. A tick then goes every remainder
				// points.
				double etaTime = globals.getETAtime(newVal);
				List<LatLng> lstLatLng = new ArrayList<>();
				boolean check = false;
				int count = 1;
				while (!check) {
					LatLng center = SphericalUtil.computeOffset(polyline1Points
							.get(i), (int) (((newVal / miles) * (1609.344)) * count),
							rotation);
					boolean onDistancePath = PolyUtil.isLocationOnPath(center,
							polyline1Points, true, 50);
					if (onDistancePath) {
						++count;
						lstLatLng.add(center);
					} else {
						check = true;
					}
				}
				int remainder;
				// Inside this branch isMiles is false, so remainder is round(points / etaTime).
				if (isMiles) {
					remainder = (int) Math.round((lstLatLng.size() * 100)
							/ newVal);
				} else {
					remainder = (int) Math.round((lstLatLng.size()) / etaTime);
				}
				double totalsize = lstLatLng.size();
				int outerCount = 0;
				// With 120 collected points and remainder 60, the loop places one tick at point
				// 60; totalsize then drops to 60, which is not greater than 60, so the loop stops.
				while (totalsize > remainder) {
					++outerCount;
					totalsize -= remainder;
					LatLng center = lstLatLng.get(remainder * outerCount);
					Marker myMarker = mMap.addMarker(new MarkerOptions()
							.position(center).icon(markerIcon)
							.rotation((float) rotation).anchor(.5f, .5f));
					distanceMarkers.add(myMarker);

				}
				// Places the same single red marker as in distance mode.
				if (milesTillEmpty < travelledDistance
						&& redMarker == false) {
					LatLng center1 = SphericalUtil.computeOffset(
							polyline1Points.get(i),
							(int) ((newVal / miles) * (1609.344 * remainingDistance)),
							rotation);
					Marker myMarker1 = mMap.addMarker(new MarkerOptions()
							.position(center1).icon(redmarkerIcon)
							.rotation((float) rotation).anchor(.5f, .5f));
					distanceMarkers.add(myMarker1);
					redMarker = true;
				}
				remainingDistance -= miles;
			}

		}

	}

	private double calculateMiles(double lon1, double lat1, double lon2,
			double lat2) {
		// Haversine distance on a 3959-mile sphere, scaled by 0.869 at the end;
		// polyLineDistanceMarkers uses the result together with newVal rather than as statute
		// miles.
		double earthRadius = 3959; // in miles
		double dLat = (lat2 - lat1) * Math.PI / 180;
		double dLng = (lon2 - lon1) * Math.PI / 180;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1
				* Math.PI / 180)
				* Math.cos(lat2 * Math.PI / 180)
				* Math.sin(dLng / 2)
				* Math.sin(dLng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return earthRadius * c * .869;
	}

	@Override
	public void onUpdateMapAfterUserInterection(Point p) {
		// During an edit, each drag position reshapes the preview line; after a waypoint hit, this
		// call instead opens the delete/move dialog once.
		if (enableEditing) {
			if (edgePoint) {
				edgePoint(path.get(myClickedPosition));
				enableEditing = false;
				edgePoint = false;
			} else {
				// The previous preview point is removed before the new one is inserted, so a drag
				// shows a single extra point rather than a trail; when moving, the waypoint is
				// overwritten in place instead.
				if (lastGeoPoint != null && movingStation == false) {
					temppolyline1Points.remove(lastGeoPoint);

				}

				// The screen point from the touch wrapper is turned into map coordinates with the
				// current projection.
				lastGeoPoint = mMap.getProjection().fromScreenLocation(p);
				if (movingStation) {
					// set at myClickedPosition replaces the waypoint picked by the long press; add
					// at myClickedPosition + 1 puts the new point right after the start of the
					// chosen leg.
					temppolyline1Points.set(myClickedPosition, lastGeoPoint);
				} else
					temppolyline1Points.add(myClickedPosition + 1,
							lastGeoPoint);
				polyline1.setPoints(temppolyline1Points);
			}
		}
		// When the finger lifts, an insert or a move is confirmed through addPointComplete, and
		// scrolling is turned back on.
		if (!mMapIsTouched) {
			if (enableEditing && edgePoint == false)
				addPointComplete(path.get(myClickedPosition));
			mMap.getUiSettings().setScrollGesturesEnabled(true);
			enableEditing = false;
			editingText.setVisibility(View.GONE);
		}
	}

	private void addPointComplete(final Stations oldStation) {
		// Stations within the search radius of the dropped point are listed between "Add Point"
		// and "Cancel", so list position item maps to newStations[item - 1].
		final List<ClosestAirportInfo> newStations = globals
				.closestAirportsOrPoints(
						lastGeoPoint,
						maximumProximityToSearchForListOfAirports, true, null);

		List<String> stringList = new ArrayList<>();
		stringList.add("Add Point");
		for (int i = 0; i < newStations.size(); i++) {
			stringList.add(newStations.get(i).getStations().getIcao());
		}
		stringList.add("Cancel");
		final CharSequence[] items = stringList
				.toArray(new CharSequence[stringList.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add a fix");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].toString().contains("Add Point")) {
					addNewPoint(oldStation);
				} else if (items[item].toString().contains("Cancel")) {
					// Cancel puts back the line as last drawn and resets the working copy from it.
					polyline1.setPoints(polyline1Points);
					temppolyline1Points = polyline1.getPoints();
					movingStation = false;
				} else {
					if (movingStation) {
						replaceStation(oldStation, newStations.get(item - 1)
								.getStations());
						movingStation = false;
					} else {
						// path and fixes are updated together. path index k+1 matches fixes index
						// k, because path also holds the start: with start A, fixes [B] and end C,
						// a point added on leg 1 goes to path index 2 and fixes index 1.
						path.add(myClickedPosition + 1,
								newStations.get(item - 1).getStations());
						updateFlightPathByAdding(newStations.get(item - 1)
								.getStations(), myClickedPosition);
						// The update bar appears so the user can refetch data for the changed
						// route; the map itself is not redrawn here.
						updateLayout.setVisibility(View.VISIBLE);
						movingStation = false;
					}
				}
			}
		});
		builder.setCancelable(false);
		builder.show();

	}

	private void edgePoint(final Stations stations) {
		List<String> stringList = new ArrayList<>();
		stringList.add("Delete " + stations.getIcao());
		stringList.add("Move " + stations.getIcao());
		stringList.add("Cancel");
		final CharSequence[] items = stringList
				.toArray(new CharSequence[stringList.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add a fix");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Delete drops the waypoint from fixes and from path. Move arms movingStation so
				// that the next drag replaces the waypoint; Cancel only closes the dialog.
				if (items[item].toString().contains("Delete")) {
					updateFlightPathByRemoving(stations);
					path.remove(stations);
					updateLayout.setVisibility(View.VISIBLE);

				} else if (items[item].toString().contains("Move")) {
					editingText.setText("Moving " + stations.getIcao());
					movingStation = true;
					enableEditing = true;
					edgePoint = false;
					mMap.getUiSettings().setScrollGesturesEnabled(false);
					editingText.setVisibility(View.VISIBLE);
				}
			}
		});
		builder.setCancelable(false);
		builder.show();

	}

	private void addNewPoint(final Stations oldStation) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("New Point");
		alert.setMessage("Enter a point name");
		final EditText input = new EditText(MapsActivity.this);
		input.setCursorVisible(true);
		// The field is prefilled with the next default point name from the global state.
		input.setText(globals.getNextDefaultUserPointName());
		input.setPadding(10, 10, 10, 10);
		input.setBackground(ContextCompat.getDrawable(this,
				R.drawable.greystrokerect));
		input.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(30, 10, 30, 10);
		input.setLayoutParams(layoutParams);
		alert.setView(input);
		alert.setPositiveButton("Add Point",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						addPointAction(input.getText().toString(), oldStation);
					}
				});
		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						// Cancelling restores the line as last drawn.
						polyline1.setPoints(polyline1Points);
					}
				});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
				Color.BLACK);
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
				Color.BLACK);
		return;

	}

	private void addPointAction(String name, final Stations oldStation) {
		// '*' is the field separator in stored point strings "NAME*lng*lat", so it is stripped
		// along with spaces: "my pt*1" becomes "MYPT1".
		name = name.replace("*", "").toUpperCase();
		name = name.replace(" ", "").toUpperCase();

		// A name that already exists in the custom points table is refused, and the user is asked
		// for another name.
		if (!databaseHandler.ifValueExists("custompoints", "icao", name, "*")) {

			Stations newStation = new Stations();
			newStation.setLat(lastGeoPoint.latitude);
			newStation.setLng(lastGeoPoint.longitude);
			newStation.setType(TRIP_TYPE.POINT);
			newStation.setIcao(name);

			// An insert places the point after the start of leg myClickedPosition in both path and
			// fixes, and the initial -1 index skips the insert. A move swaps the old waypoint in
			// place.
			if (!movingStation) {
				if (myClickedPosition >= 0) {

					path.add(myClickedPosition + 1, newStation);
					updateFlightPathByAdding(newStation, myClickedPosition);
				}
			} else {
				int pos = path.indexOf(oldStation);
				path.set(pos, newStation);
				updateFlightPathByReplacing(oldStation, newStation);
			}
			// The point is stored and the global custom list reloaded, so the next drawStations
			// call picks it up.
			databaseHandler.addUserPoint(newStation);
			globals.retrieveCustomPoints();
			updateLayout.setVisibility(View.VISIBLE);
			movingStation = false;
		} else {
			duplicateStation(name, oldStation);
			movingStation = false;
		}
	}

	private void duplicateStation(String name, final Stations oldStation) {
		final DialogManager dialogManager = new DialogManager(this);
		// Confirming reopens the name dialog for the same station; dismissing leaves the route
		// unchanged.
		dialogManager.setCustomButtonListener(new DialogManager.ButtonListener() {
					@Override
					public void yesButtonListener() {
						dialogManager.dismissDialog();
						addNewPoint(oldStation);
					}

					@Override
					public void noButtonListener() {
						dialogManager.dismissDialog();
					}
				});
		dialogManager.showAlertDialog("Please choose another name",
				"Point with name " + name + " already exists", "", "Ok", 1);
	}

	private void updateFlightPathByAdding(Stations stations, int pos) {
		// Points are stored as "NAME*lng*lat", the form that drawRoute parses, and airports and
		// navaids as their identifier; other types are not added. The list is then saved to
		// preferences under "fixes".
		if (stations.getType() == TRIP_TYPE.POINT) {
			globals.getFixes().add(
					pos,
					stations.getIcao().toUpperCase() + "*" + stations.getLng()
							+ "*" + stations.getLat());
			preferenceManager.setList("fixes", globals.getFixes());
		} else if (stations.getType() == TRIP_TYPE.AIRPORT
				|| stations.getType() == TRIP_TYPE.NAV) {
			globals.getFixes().add(pos, stations.getIcao().toUpperCase());
			preferenceManager.setList("fixes", globals.getFixes());
		}
	}

	private void updateFlightPathByReplacing(Stations oldStation,
			Stations newStation) {
		// pos ends at the index of the old fix. The loop breaks right after removing, so the
		// for-each does not continue over the changed list. If nothing matches, pos equals the
		// list size and the new entry is appended.
		int pos = 0;
		for (String s : globals.getFixes()) {
			if (oldStation.getType() == TRIP_TYPE.POINT) {
				String[] st = s.split("\\*");
				if (st[0].equalsIgnoreCase(oldStation.getIcao())) {
					globals.getFixes().remove(s);
					break;
				}
			} else {
				if (s.equalsIgnoreCase(oldStation.getIcao())) {
					globals.getFixes().remove(s);
					break;
				}
			}
			pos++;
		}
		// The replacement is written in the same two formats as updateFlightPathByAdding and saved
		// to preferences.
		if (newStation.getType() == TRIP_TYPE.POINT) {
			globals.getFixes().add(
					pos,
					newStation.getIcao() + "*" + newStation.getLng() + "*"
							+ newStation.getLat());
			preferenceManager.setList("fixes", globals.getFixes());
		} else if (newStation.getType() == TRIP_TYPE.AIRPORT
				|| newStation.getType() == TRIP_TYPE.NAV) {
			globals.getFixes().add(pos, newStation.getIcao());
			preferenceManager.setList("fixes", globals.getFixes());
		}
	}

	private void updateFlightPathByRemoving(Stations stations) {
		// The iterator's remove drops every match during the walk; points match on the name before
		// the first '*'.
		List<String> tempStrings = globals.getFixes();
		Iterator<String> iterator = tempStrings.iterator();
		while (iterator.hasNext()) {
			String s = iterator.next();
			if (stations.getType() == TRIP_TYPE.POINT) {
				String[] st = s.split("\\*");
				if (st[0].equalsIgnoreCase(stations.getIcao()))
					iterator.remove();
			} else {
				if (s.equalsIgnoreCase(stations.getIcao()))
					iterator.remove();
			}
		}
		globals.setFixes(tempStrings);
	}

	/**
	 * Parses the fetched JSON into the app's models off the main thread, then rebuilds the map on
	 * the main thread.
	 */
	private class PopulateModels extends AsyncTask<Void, Void, Void> {

		JSONObject result;

		public PopulateModels(JSONObject result) {
			this.result = result;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... args) {
			// counter is passed by value, so later changes to the field do not reach populateData.
			dataStore.populateData(result, colorsClass, preferenceManager
					.getPrefString(Constants.LASTSEARCH, ""), progressBar,
					counter);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Saves the update time, clears the last drag point, recomputes miles till empty and
			// rebuilds the map with the new data; the loader is hidden last.
			globals.setLastUpdate((int) globals.getNow());
			preferenceManager.savePrefInt("lastUpdate", globals.getLastUpdate());
			lastGeoPoint = null;
			globals.milesTillEmpty();
			reinit();
			loaderView.setVisibility(View.GONE);

		}
	}

	private void apiCall() {
		String url = null;
		loaderView.setVisibility(View.VISIBLE);
		updateLayout.setVisibility(View.GONE);
		// setRoute returns the search string, which is also kept in lastSearch for reinit.
		lastSearch = globals.setRoute();
		try {
			String encodedSearch = URLEncoder.encode(lastSearch.toUpperCase(),
					"utf-8");
			// URLEncoder encodes spaces as '+', so '+' is replaced with %20.
			encodedSearch = encodedSearch.replace("+", "%20");
			url = "wx24api/get10?SKA=" + Constants.sim + "&key=" + encodedSearch
					+ "&mapBoundary=" + Constants.mapBoundary + "&email=&sr="
					+ globals.getWxSource() + "&version=5.0.3";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		counter = 0;
		// The runnable reposts itself every delay milliseconds and adds 2 to the bar while counter
		// is at most 50. Past that it stops advancing the bar but stays queued until onSuccess or
		// onPause removes it.
		apiTimer.postDelayed(apiRunnable = new Runnable() {
			public void run() {

				if (counter <= 50) {
					progressBar.setProgress(counter);
					counter += 2;
				} else {

					apiTimer.removeCallbacks(apiRunnable);
				}

				apiTimer.postDelayed(apiRunnable, delay);
			}
		}, delay);
		APIHandler.GET(this, url, new APIHandler.APICallback() {
			@Override
			public void onSuccess(JSONObject result) {
				// Success stops the progress runnable, saves the raw JSON with writeToFile,
				// advances the bar and hands the data to PopulateModels.
				apiTimer.removeCallbacks(apiRunnable);
				counter++;
				progressBar.setProgress(counter);
				loaderView.setVisibility(View.GONE);
				globals.writeToFile(result.toString());
				counter += 5;
				progressBar.setProgress(counter);
				new PopulateModels(result).execute();
			}

			@Override
			public void onFail(JSONObject reason) {
				// On failure, only the loader is hidden and a Snackbar is shown; the update bar
				// stays hidden.
				loaderView.setVisibility(View.GONE);
				Snackbar.make(loaderView, "Error", Snackbar.LENGTH_LONG).show();
			}
		});
	}

	private void replaceStation(Stations oldStation, Stations newStation) {
		// Swaps the station in path and in fixes, then shows the update bar.
		int pos = path.indexOf(oldStation);
		path.set(pos, newStation);
		updateFlightPathByReplacing(oldStation, newStation);
		updateLayout.setVisibility(View.VISIBLE);

	}

	private double distance(LatLng startPoint, LatLng endPoint) {
		double lat1 = startPoint.latitude;
		double lon1 = startPoint.longitude;
		double lat2 = endPoint.latitude;
		double lon2 = endPoint.longitude;
		double theta = lon1 - lon2;
		// Spherical law of cosines; the angle in degrees is multiplied by 60 and by 1.1515, so one
		// degree gives 69.09.
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;
		return (dist);
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the progress runnable when the screen is left; radar playback is not stopped here.
		if (apiTimer != null && apiRunnable != null) {
			apiTimer.removeCallbacks(apiRunnable);
		}
	}

}
