/*
 * Places markers with a custom ViewGroup, MapCanvas, which turns latitude and longitude into
 * pixels in its own layout pass. configureChild clears the canvas, adds one marker for each
 * element that has both "lat" and "long", then starts location updates. Each update moves a single
 * reused user marker to the new place. MapCanvas stores every marker's place keyed by its view,
 * measures markers at their natural size and, on layout, fits the box around the markers that
 * count onto the view. Location updates stop on pause and are started again by configureChild.
 */
package com.minevel.GenericViews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ImageManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows a marker for each element that has coordinates ("lat" and "long", as DataSource posts
 * a location), with its image "i" or a dot, and its name "n". No map tiles are drawn: the markers
 * sit on a plain ground, scaled to fit the box around them. Tapping a marker runs its element's
 * action as a list row does. While the screen shows, the user's location is a blue dot.
 */
public class MapViewController extends GenericViewController {

	MapCanvas mapView;
	
	LocationManager locationManager = null;
	LocationListener locationListener = null;
	View userMarker = null;
	
	public MapViewController(MainActivity activity, Intent intent) {
		super(activity, intent);
	}

	@Override
	public View initializeChild() {
		mapView = new MapCanvas(parentActivity);
		mapView.setId(R.id.mapView);
		// This is the plain ground colour behind the markers.
		mapView.setBackgroundColor(0xffe5e3df);
		
		return mapView;
	}

	@Override
	public void configureChild() {
		mapView.clear();
		// clear removed the old user dot, so a new one is made on the next location.
		userMarker = null;
		
		if (elements != null) {
			for (final HashMap<String, Object> element : elements) {
				if (element.get("lat") == null || element.get("long") == null)
					continue;
				
				LinearLayout marker = new LinearLayout(parentActivity);
				marker.setOrientation(LinearLayout.VERTICAL);
				marker.setGravity(Gravity.CENTER_HORIZONTAL);
				
				ImageView pin = new ImageView(parentActivity);
				if (element.get("i") != null) {
					ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest(getString(element, "i"));
					imgreq.imageView = pin;
					imgreq.width = getIntegerRatio(24);
					imgreq.height = getIntegerRatio(24);
					imgreq.contentMode = "aft";
					GlobalSettings.imageManager.getImage(parentActivity, imgreq, imageAsync);
				}
				else
					pin.setBackgroundDrawable(dot(0xffd03030));
				// The pin frame is 24 when there is an image and 14 for the red dot, each scaled
				// by getIntegerRatio.
				marker.addView(pin, new LinearLayout.LayoutParams(getIntegerRatio(element.get("i") != null ? 24 : 14), getIntegerRatio(element.get("i") != null ? 24 : 14)));
				
				if (element.get("n") != null) {
					TextView name = new TextView(parentActivity);
					name.setText(getVarValueLocalizedString(element, element, "n", ""));
					name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
					name.setTextColor(Color.BLACK);
					marker.addView(name);
				}
				
				marker.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// selectedItem is set from the element's "listPosition" before the
						// element's action runs.
						selectedItem = getInteger(element, "listPosition");
						
						ActionManager newAction = new ActionManager();
						newAction.performAction(newAction.actionFromDictionary(element), MapViewController.this, genericAction);
					}
				});
				
				// Coordinates are trimmed and parsed as doubles, so " 48.1" is read, but text that
				// is not a number throws NumberFormatException out of the loop. These markers
				// widen the box.
				mapView.addMarker(marker, Double.parseDouble(getString(element, "lat").trim()), Double.parseDouble(getString(element, "long").trim()), true);
			}
		}
		
		// This runs after the markers are added, and it does nothing when a listener is already
		// registered.
		startRequestLocation();
	}
	
	GradientDrawable dot(int color) {
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(color);
		// The white ring is 2 scaled px wide.
		dot.setStroke(getIntegerRatio(2), Color.WHITE);
		
		return dot;
	}
	
	/**
	 * Listens for the user's location and shows it; does nothing when already listening or when no
	 * location provider is on.
	 */
	public void startRequestLocation() {
		// A listener left from an earlier call blocks a second registration, so configure can run
		// repeatedly without doubling the updates.
		if (locationListener != null || mapView == null)
			return;
		
		locationManager = (LocationManager) parentActivity.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(locationRequestAccuracy);
		// With enabledOnly set to true, a null provider means none is on, and nothing is
		// registered.
		String provider = locationManager.getBestProvider(criteria, true);
		
		if (provider == null)
			return;
		
		locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				showUserLocation(location);
			}
			
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			
			public void onProviderEnabled(String provider) {}
			
			public void onProviderDisabled(String provider) {}
		};
		// A minimum time and distance of zero ask for every update the provider gives.
		locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
		
		// The last known place shows at once instead of waiting for the first update.
		Location lastLocation = locationManager.getLastKnownLocation(provider);
		if (lastLocation != null)
			showUserLocation(lastLocation);
	}
	
	public void stopRequestLocation() {
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
			// Clearing the listener lets startRequestLocation register again later.
			locationListener = null;
		}
	}
	
	void showUserLocation(Location location) {
		if (mapView == null)
			return;
		
		// One dot view is reused, so each update moves it through addMarker instead of adding
		// another.
		if (userMarker == null) {
			userMarker = new View(parentActivity);
			userMarker.setBackgroundDrawable(dot(0xff3070e0));
			userMarker.setLayoutParams(new ViewGroup.LayoutParams(getIntegerRatio(14), getIntegerRatio(14)));
		}
		
		// The user's place does not widen the box, so far away it falls outside the view.
		mapView.addMarker(userMarker, location.getLatitude(), location.getLongitude(), false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Updates stop while the screen is paused; configureChild starts them again.
		stopRequestLocation();
	}
	
	/**
	 * Lays each marker out centred on its place. Latitude and longitude are scaled alike (the
	 * longitude shrunk by the cosine of the middle latitude) so the box around the fitting markers
	 * fills the view, less a margin.
	 */
	static class MapCanvas extends ViewGroup {
		
		// latitude, longitude, 1 if the marker widens the box
		LinkedHashMap<View, double[]> places = new LinkedHashMap<View, double[]>();
		
		public MapCanvas(Context context) {
			super(context);
		}
		
		/**
		 * Adds the marker, or moves it when it is already here.
		 */
		void addMarker(View marker, double latitude, double longitude, boolean fits) {
			// put returns the old place when the view is already there, so the view is added once
			// and a move only asks for a new layout.
			if (places.put(marker, new double[] {latitude, longitude, fits ? 1 : 0}) == null)
				addView(marker);
			else
				requestLayout();
		}
		
		void clear() {
			places.clear();
			removeAllViews();
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Markers are measured with no limit, so each one keeps its natural size.
			measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		}
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// The box spans only the markers whose third value is 1; the user dot is left out.
			double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
			for (double[] place : places.values()) {
				if (place[2] == 1) {
					minLat = Math.min(minLat, place[0]);
					maxLat = Math.max(maxLat, place[0]);
					minLon = Math.min(minLon, place[1]);
					maxLon = Math.max(maxLon, place[1]);
				}
			}
			// With no fitting marker the box stays empty and nothing is laid out, the user dot
			// included.
			if (minLat > maxLat)
				return;
			
			int width = r - l, height = b - t;
			int margin = GenericViewController.getIntegerRatio(30);
			double middleLat = (minLat + maxLat) / 2, middleLon = (minLon + maxLon) / 2;
			double lonFactor = Math.cos(Math.toRadians(middleLat));
			// Example: a middle latitude of 60 gives a factor of 0.5, so a longitude span of 0.02
			// degrees counts as 0.01.
			double spanX = (maxLon - minLon) * lonFactor, spanY = maxLat - minLat;
			
			// One marker, or several on one spot, sits in the middle.
			double scale = 0;
			if (spanX > 0 || spanY > 0)
				scale = Math.min(spanX > 0 ? (width - 2 * margin) / spanX : Double.MAX_VALUE, spanY > 0 ? (height - 2 * margin) / spanY : Double.MAX_VALUE);
			
			for (Map.Entry<View, double[]> entry : places.entrySet()) {
				View marker = entry.getKey();
				int x = (int) Math.round(width / 2.0 + (entry.getValue()[1] - middleLon) * lonFactor * scale);
				// The offset is subtracted because latitude grows to the north while screen y
				// grows downward. At a scale of 27000, a marker 0.01 degrees north of the middle
				// sits 270 px above the centre.
				int y = (int) Math.round(height / 2.0 - (entry.getValue()[0] - middleLat) * scale);
				// Left and top are moved back by half the measured size, so the place falls at the
				// marker's centre.
				marker.layout(x - marker.getMeasuredWidth() / 2, y - marker.getMeasuredHeight() / 2, x - marker.getMeasuredWidth() / 2 + marker.getMeasuredWidth(), y - marker.getMeasuredHeight() / 2 + marker.getMeasuredHeight());
			}
		}
	}
}
