/*
 * Runs one detail screen of a transit app, and the selected list item picks the screen: a route
 * planner, a departure timetable with a 90-minute window or with no limit, or a logo page.
 * onCreateView inflates the matching layout and calls one setup method, which binds views into
 * fields and attaches click handlers. In the planner, the location buttons geocode typed addresses
 * onto the shared mapPoints overlay. The plan button builds a SearchParams, swaps in the
 * route-table layout and posts the params as JSON on a background task whose result fills a plan
 * spinner; picking a plan lists its sections and draws its road. The timetable screens fetch the
 * stations of a town, then the trips through a tapped station, and show both in listPanel. Fields
 * carry views, map points and the last search result between these callbacks, so each setup method
 * must run before its handlers fire.
 */
package com.dormebex.unitrans;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dormebex.unitrans.dummy.DummyContent;
import com.dormebex.unitrans.model.GeoCoordinate;
import com.dormebex.unitrans.model.JourneyPlan;
import com.dormebex.unitrans.model.JourneySection;
import com.dormebex.unitrans.model.OptimizationCriterium;
import com.dormebex.unitrans.model.SearchParams;
import com.dormebex.unitrans.model.SearchResult;
import com.dormebex.unitrans.model.Station;
import com.dormebex.unitrans.model.TripThroughStation;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.routing.GoogleRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;

/**
 * A fragment representing a single Item detail screen.
 */

public class ItemDetailFragment extends Fragment implements DateTimeDialogFragment.DateTimeDialogListener {
	
	/**
	 * The fragment argument representing the item ID that this fragment
	 * represents.
	 */
	public static final String ARG_ITEM_ID = "item_id";

	/**
	 * getTrips indexes this array with the line's means of transport, so the order of entries
	 * fixes the icon for each index: 0 gets walk and 6 gets train. Any value outside 0..6 throws
	 * ArrayIndexOutOfBoundsException, which getTrips' catch-all turns into its error toast.
	 */
	private int[] transportIcons =  { R.drawable.walk, R.drawable.cycle,  R.drawable.citybus,  
			  R.drawable.busroute,R.drawable.tram, R.drawable.icbus, R.drawable.train };
	
	// preferences handling
	static String SHARED_PREFS_APPKEY = "UniTrans";
	/**
	 * All three autocomplete fields use this pair of keys, so start, end and town entries share
	 * one stored list of typed places. The planner stores both endpoints and the timetable stores
	 * the town name.
	 */
	static String PREF_LOCATIONS_KEY = "PREF_LOCATIONS";
	
	/**
	 * Raw body of the last search. SearchAsyncTask.onPostExecute copies it from the task's ret
	 * before checking for null or an error message.
	 */
	private String responseStr;
	/**
	 * Parsed search result, null until a search returns a usable body. fillPlanSelection, the plan
	 * spinner listener and showRoute all read it by plan index.
	 */
	private SearchResult searchResult;
	
	// user Interface components
	private AutoCompleteOnPreferences startpoint;
	private AutoCompleteOnPreferences endpoint;
	/**
	 * Bound only in showDeparturePanel. getStationsList writes the shortened town name back into
	 * it.
	 */
	private AutoCompleteOnPreferences township;	
	/**
	 * The selected position, 0 to 2, chooses the optimization criterium in the plan button
	 * handler.
	 */
	private Spinner optCrit;
	/**
	 * Hidden while a search runs and shown again when it returns. Tapping it shows or hides
	 * mresultPanel.
	 */
	private View expanderResult;	
	private ProgressBar progressBar;
	/**
	 * Timetable list that first shows stations and then trips. Its item click listener is swapped
	 * to match what it currently holds.
	 */
	private ListView listPanel;
	/**
	 * mrootView is the layout that onCreateView returns. mRouteTableView is inflated up front
	 * every time so the plan button can swap it in with switchView, and showRoute looks up its map
	 * from it.
	 */
	private View mrootView,mRouteTableView;
	public static final int DIALOG_FRAGMENT = 1;
	/**
	 * Stays null until the date picker is opened. The plan button then uses the current time when
	 * it is null and the dialog's start date otherwise. showRoutePlannerPanel resets it.
	 */
	private DateTimeDialogFragment mDateTimeDlg=null;
	private View msearchPanel;
	private View mresultPanel;
	/**
	 * The planner map. detachMapViewTileProvider releases only this map.
	 */
	private MapView mMapView;
	/**
	 * List tab of the route table. The toggle button hides it to uncover the map beneath.
	 */
	private View mtableView;
	/**
	 * Label above the timetable that shows the chosen station's name. getStationsList binds it
	 * again to the same view id.
	 */
	private TextView stoppoint;
	private Spinner planSpinner;
	private View stationPanel;
	private ListView listView;
		
	// datamodel used
	private GeoPoint departurePoint,destinationPoint,myPoint,centerPoint;		
	
	// services
	private SearchParams mSearchParam = null;
	/**
	 * Looked up from DummyContent with the fragment's item id argument. Its id chooses the screen
	 * in onCreateView; when it is null, only the default layout is shown.
	 */
	private DummyContent.DummyItem mItem;
	/**
	 * Index of the plan being shown. showRoutePanel resets it to 0, the plan spinner sets it, and
	 * showRoute reads it.
	 */
	private int journeyIndex;
	/**
	 * Marker overlay. showRoutePlannerPanel first creates it on the planner map, and
	 * showRoutePanel then replaces it with a new overlay on the route-table map. getDestPosition
	 * and showRoute edit whichever overlay is current.
	 */
	private ItemizedIconOverlay<OverlayItem> mapPoints;
	/**
	 * Controller of the planner map. getDestPosition uses it to move the map to a geocoded start.
	 */
	private IMapController  mapController;
	/**
	 * Created in showRoutePlannerPanel, where it only decides the first centerPoint.
	 */
	private GPSTracker gps;
	
	/**
	 * Puts newview in the place oldview held in the layout. oldview must be attached to a parent
	 * ViewGroup, and newview must have no parent, because addView refuses a child that already has
	 * one.
	 */
	public void switchView(View oldview,View newview) {
		ViewGroup parent = (ViewGroup)oldview.getParent();
		// The index is taken before the removal so the new view lands in the same slot, and
		// sibling order is kept.
		int index=parent.indexOfChild(oldview);		
		parent.removeView(oldview);
		parent.addView(newview, index);
	}	
	
	/**
	 * Drops every occurrence of the ten characters & \ " / + > < : ^ | and keeps all other
	 * characters in order. For example, "Main St. 5/A" becomes "Main St. 5A". The result is what
	 * the geocoder and the station URL receive.
	 */
	public String filterInput(String input) { // filter dangerous signs
		String ret="";
		for (int i=0;i<input.length();i++) {
			if (input.charAt(i)=='&'||input.charAt(i)=='\\'||input.charAt(i)=='"'||input.charAt(i)=='/'||
					input.charAt(i)=='+'||	input.charAt(i)=='>'||input.charAt(i)=='<' || input.charAt(i)==':'||
					input.charAt(i)=='^' || input.charAt(i)=='|')				
				
				continue;
			else
				ret+=input.charAt(i);
		}
		// Trimming comes after filtering, so spaces left at either end by a removed character also
		// go. For example, " :x" first becomes " x" and then "x". All-removed input gives "".
		return ret.trim();
	}

	
	/**
	 * Each call builds a new dialog that replaces mDateTimeDlg. This fragment is registered as its
	 * listener so onDateTimeDialogClosed can update the date button, and the plan button later
	 * reads the chosen date from the dialog.
	 */
	public void showDateTimePicker() {		
		
		final FragmentManager fm =  getActivity().getSupportFragmentManager();	
		mDateTimeDlg =DateTimeDialogFragment.newInstance(AlertDialog.THEME_HOLO_LIGHT);
		mDateTimeDlg.setDateTimeDialogListener(this);
		mDateTimeDlg.show(fm, "Alert Dialog Fragment");		
		 
	}	
	
	
		
	/**
	 * Geocodes addr with getGeoPoint and returns false when that fails; getGeoPoint has already
	 * shown a toast. which 0 edits the departure marker and which 1 edits the destination marker.
	 * Any other value changes no marker but still returns true once geocoding succeeds.
	 */
	public boolean getDestPosition(String addr,int which) { // geocode a string address
				
		
		GeoPoint point;
		boolean ret=false;
		  
		
		point=getGeoPoint(addr);
		
			if (point!=null) {
				OverlayItem item;
				Drawable customIcon;
				OverlayItem firstItem;
				
				switch (which) {
				// With the overlay from showRoutePlannerPanel holding one item, the non-empty
				// branch runs. It keeps only item 0 and puts the new start before it, so [current
				// position] becomes [start, current position]. A second start search keeps the
				// first start as item 0, giving [new start, old start].
				case 0:// origin
					
					item = new  OverlayItem("Start", "Departure", point); 
					// Only the empty-overlay branch records departurePoint and gives the item the
					// departure icon. The other branch leaves the overlay's default marker on the
					// new item.
					if (mapPoints.size()>0) {						
						firstItem=mapPoints.getItem(0);
						mapPoints.removeAllItems();
						mapPoints.addItem(item);
						mapPoints.addItem(firstItem);
												
					}
					else {
						mapPoints.addItem(item);	
						customIcon = getResources().getDrawable(R.drawable.marker_departure);
						item.setMarker(customIcon);
						departurePoint=point;	
						mapController.setCenter(centerPoint);
						item = new  OverlayItem("Start", "Departure", myPoint); 
						customIcon = getResources().getDrawable(R.drawable.marker_poi_default);
						item.setMarker(customIcon);
						mapPoints.addItem(item);	
					}
					// In either branch the start becomes centerPoint. showRoutePanel and showRoute
					// later center their map on this point.
					centerPoint=point;				
					mapController.setCenter(centerPoint);
					
					
					break;
				// Keeps item 0 and appends the destination after it, so [start, current position]
				// becomes [start, end]. The end marker replaces everything after item 0.
				case 1: // destination
					item = new  OverlayItem("End", "Arrival", point);
					if (mapPoints.size()>0) {						
						firstItem=mapPoints.getItem(0);
						mapPoints.removeAllItems();						
						mapPoints.addItem(firstItem);
						mapPoints.addItem(item);						
					}
					else {
						// As with the origin, only this empty-overlay branch records
						// destinationPoint and sets the destination icon.
						mapPoints.addItem(item);	
						customIcon = getResources().getDrawable(R.drawable.marker_destination);
						item.setMarker(customIcon);
						destinationPoint=point;
						item = new  OverlayItem("Start", "Departure", myPoint); 
						customIcon = getResources().getDrawable(R.drawable.marker_poi_default);
						item.setMarker(customIcon);
						mapPoints.addItem(item);
					}
					break;					
				default:					
					break;				
				}
				
				// Forces a redraw so the changed overlay items appear at once.
				mMapView.invalidate();   
				ret=true;
			}
		
		
		return ret;
	} 
	
	/**
	 * Scans every waypoint for the smallest and largest latitude and longitude in microdegrees and
	 * zooms the map to that box. For example, points (46250000, 20100000) and (46280000, 20160000)
	 * give north 46280000, east 20160000, south 46250000 and west 20100000. An empty list changes
	 * nothing.
	 */
	public void setMapBounds(final MapView mapView,ArrayList<GeoPoint> wayPoints){
		
		int maxLat = Integer.MIN_VALUE;
	    int maxLon = Integer.MIN_VALUE;
	    int minLat = Integer.MAX_VALUE;
	    int minLon = Integer.MAX_VALUE;
	    GeoPoint point;
	    final BoundingBoxE6 boundingBox;
	    int count=wayPoints.size();
	    
	      if (count>0) {	    
		      for(int i=0; i<count; i++) {
		          point = wayPoints.get(i);
		          if (point.getLatitudeE6() < minLat){ minLat = point.getLatitudeE6();}
		          if (point.getLatitudeE6() > maxLat) { maxLat = point.getLatitudeE6();}
		          if (point.getLongitudeE6() < minLon) { minLon = point.getLongitudeE6();}
		          if (point.getLongitudeE6() > maxLon) { maxLon = point.getLongitudeE6();}
		          }
		          boundingBox = new BoundingBoxE6(maxLat, maxLon, minLat, minLon);
		          // The zoom waits for the next global layout callback, when the view has been
		          // laid out. The listener then removes itself, so the zoom runs once per call.
		          final ViewTreeObserver vto1 = mapView.getViewTreeObserver();
		            vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		                @SuppressLint("NewApi")
						@SuppressWarnings("deprecation")
						@Override
		                public void onGlobalLayout() {
		                	mapView.zoomToBoundingBox(boundingBox);
		                	ViewTreeObserver vto2 = mapView.getViewTreeObserver();
		                    // removeOnGlobalLayoutListener exists from API 16. Older systems only
		                    // have the deprecated removeGlobalOnLayoutListener, which does the
		                    // same thing.
		                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {	
		                    	vto2.removeOnGlobalLayoutListener(this);		                    	
		                    }
		                    else {
		                    	vto2.removeGlobalOnLayoutListener(this);
		                    }
		                }

		                });		        
	      } 
	        		 	
	}
	
	
	/**
	 * Returns true for an empty or whitespace-only string. str must not be null.
	 */
	public boolean isEmpty(String str) {		
		return (str.trim().length()==0);

	}
	
	/**
	 * Reverse-geocodes the first Location passed in on a background thread and writes the text
	 * into startpoint on the UI thread. Failures return an error string rather than throwing, so
	 * onPostExecute always has text to show.
	 */
	protected class GetAddressTask extends AsyncTask<Location, Void, String> {
		Context localContext;

		public GetAddressTask(Context context) {
			super();
			localContext = context;
		}

		@Override
		protected String doInBackground(Location... params) {
			Geocoder geocoder = new Geocoder(localContext, Locale.getDefault());
			Location loc = params[0];
			List<Address> addresses = null;
			
			try {
			// Asks for at most one address.
			addresses = geocoder.getFromLocation(loc.getLatitude(),
			loc.getLongitude(), 1);
			} catch (IOException e1) {
			e1.printStackTrace();
			return (getString(R.string.IO_Exception_getFromLocation));
			} catch (IllegalArgumentException e2) {
			// The error text is formatted from a resource with the latitude and longitude that
			// were rejected.
			String errorString = getString(R.string.illegal_argument_exception,
			loc.getLatitude(), loc.getLongitude());
			e2.printStackTrace();

			return errorString;
			}

			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);		
				String addr0=address.getAddressLine(0);
				String addr2=address.getAddressLine(2);
				String addr1=address.getAddressLine(1);
				
				String addressText = addr1+ ", "+addr2+", "+ addr0;
			return addressText;
			} else {
			return getString(R.string.no_address_found);
			}	
		}
		
		
		@Override
		protected void onPostExecute(String address) {
			// Runs on the UI thread, so it may touch the view. startpoint must already be bound by
			// showRoutePlannerPanel.
			startpoint.setText(address);
			
		}
	
	}
		
	/**
	 * Runs on the caller's thread. It converts the GeoPoint's microdegree ints to degrees, so
	 * 47500000 gives 47.5, and joins every line of the first address with a trailing space. It
	 * returns "" when nothing is found and null on an IOException.
	 */
	public String getAddress(GeoPoint gp) { // reverse geocoding
		String result = null;
		
		Geocoder geoCoder = new Geocoder(getActivity().getApplicationContext(), Locale.getDefault()); 
		try {	
			List<Address> addresses;
			addresses = geoCoder.getFromLocation(gp.getLatitudeE6()/1E6, gp.getLongitudeE6()/1E6, 1);
		
			result = "";
			
			// An empty result list leaves the "" set above, which the start button then puts into
			// its field.
			if (addresses.size() > 0) 
			{
			  for (int j=0; j<=addresses.get(0).getMaxAddressLineIndex();j++)
				  result += addresses.get(0).getAddressLine(j) + " ";
			}
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result=null;
		}
			
		return result;
	}
		


	/**
	 * Forward geocoding through a blocking GET to a public geocoding JSON service. Newlines become
	 * spaces and spaces become %20 so a multi-word address fits the query; no other characters are
	 * encoded. Only the first result is read.
	 */
	public  GeoPoint getGeoPoint(String addr) { // forward geocoding
		 
		double lat, lon;
		 
		 addr = addr.replace("\n"," ");
		 addr = addr.replace(" ", "%20");
		 WebService ws = new WebService(getActivity().getApplicationContext());		
		 String response = ws.webInvokeGET("http://maps.google.com/maps/api/geocode/json?address="+addr+"&ka&sensor=false");
		 
		try {
		  JSONObject jsonObject = new JSONObject(response);		 
		  // Reads results[0].geometry.location. An empty results array makes getJSONObject(0)
		  // throw JSONException, which leads to the toast and a null return.
		  lon = ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").
	          getJSONObject("location").getDouble("lng");		 
		 
		  lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").
          getJSONObject("location").getDouble("lat");		
		} catch (JSONException e1) {		
			Toast.makeText(getActivity().getApplicationContext(),R.string.error_address, Toast.LENGTH_LONG).show();
			return null;
		} 
		// Degrees are turned into microdegrees by multiplying by 1E6 and truncating. For example,
		// 47.123456789 becomes 47123456.
		return new GeoPoint(  (int)(lat*1E6),(int)(lon*1E6));
			
	} 
	
	/**
	 * Offers the network settings dialog. Callers do not wait for it and go on with their request.
	 */
	public void showNetworkSettings() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		NetworkSettingsDialogFragment networkSettingsDialog = NetworkSettingsDialogFragment
				.newInstance(R.string.enable_network);
		networkSettingsDialog
				.show(fm, "Alert Dialog Fragment");
	}
	
	/**
	 * Shows the progress bar, hides the result expander and hands the JSON form of mSearchParam to
	 * a new SearchAsyncTask. showRoutePanel must have bound progressBar and expanderResult, and
	 * the plan button must have filled mSearchParam.
	 */
	public void startSearch() {		

		// Dates go out as yyyy-MM-dd'T'HH:mm:ss, the same pattern onPostExecute uses to parse the
		// reply, so dates round-trip.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

		progressBar.setVisibility(ProgressBar.VISIBLE);
		expanderResult.setVisibility(View.GONE);
		if (!Utils.hasNetwork(getActivity())) {
			showNetworkSettings();
		}
		SearchAsyncTask task=new SearchAsyncTask();
		task.execute(gson.toJson(mSearchParam));		
		
	}

	/**
	 * One-shot task that POSTs the search JSON and keeps the response body in ret rather than
	 * returning it. onPostExecute reads ret, because doInBackground always returns null.
	 */
	private class SearchAsyncTask extends AsyncTask<String, Integer, String> {
		private String ret;		
		HttpResponse response = null;
		HttpPost httpPost = null;
		DefaultHttpClient httpClient;
		HttpContext localContext;
		String webServiceUrl;

		/**
		 * Connect and socket timeouts are both 90 * 1000 = 90000 ms, so a silent server can hold
		 * the progress bar for up to 90 s per phase.
		 */
		public SearchAsyncTask() {
			HttpParams myParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(myParams,90 * 1000);
			HttpConnectionParams.setSoTimeout(myParams, 90 * 1000);
			httpClient = new DefaultHttpClient(myParams);
			localContext =  new BasicHttpContext();
			webServiceUrl="http://www.routeplanner.example/api/search";
		}

		/**
		 * urls[0] is the JSON body, not a URL. The empty method name makes the POST go to
		 * webServiceUrl itself. The connection manager is shut down afterwards so the client's
		 * connections are released.
		 */
		protected String doInBackground(String... urls) {
		
			webInvoke("", urls[0], "application/json");			
			httpClient.getConnectionManager().shutdown();
			return null;	
			
		}

		/*
		 * function onPostExecute
		 * 
		 * Function is called when the search web service returned. It stops the progressbar, parses the 
		 * string in the ret variable to a SearchResult object and calls the fillPlanSelection function
		 * 
		 * seealso fillPlanSelection  
		 * 
		 * */
		
		
        protected void onPostExecute(String result) {        	         
        	progressBar.setVisibility(ProgressBar.GONE);    	  
        	expanderResult.setVisibility(View.VISIBLE);
        	// ret is null whenever webInvoke got no 200 reply or threw, so the null case covers
        	// timeouts, server errors and refused connections alike.
        	responseStr=this.ret;
        	
        	if (responseStr==null) {
        		Toast.makeText(getActivity().getApplicationContext(),"Search service is not responding. ", Toast.LENGTH_LONG).show();        		
        		
        	}
        	else if (responseStr.contains("error occured")) {        		
        		Toast.makeText(getActivity().getApplicationContext(),"Search error occured in calling web services." , Toast.LENGTH_LONG).show();        		
        	}
        	else {
        		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        		// searchResult is replaced only here, after a usable body. fillPlanSelection then
        		// fills the plan spinner from it.
        		searchResult = gson.fromJson(responseStr, SearchResult.class);	        	
        		fillPlanSelection();
        	}        	
        }
        
        /*
		 * function onProgressUpdate
		 * 
		 * updates the progressbar with the progress value of the webservice. 
		 * 
		 * */
		
        protected void onProgressUpdate(Integer... progress) {
             progressBar.setProgress(progress[0]);
        }
		
		/*
		 *  function WebInvoke
		 *  
		 *  do a REST POST call for the search service.  
		 * 
		 * */        
        
		public void webInvoke(String methodName, String data, String contentType) {
			
			// Cleared first so any failure below leaves ret null for onPostExecute.
			this.ret=null;
			httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);
			httpPost = new HttpPost(webServiceUrl + methodName);
			response= null;
			StringEntity entity = null;

			httpPost.setHeader("Accept", contentType);

			// A null content type falls back to form encoding. This task always passes
			// application/json.
			if (contentType != null) {
				httpPost.setHeader("Content-Type", contentType);
				localContext.setAttribute("Content-Type", contentType);
			} else {
				httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
			}

			try {
				// UTF-8 keeps non-ASCII place names intact in the JSON body. If the charset were
				// refused, entity would stay null.
				entity = new StringEntity(data,"UTF-8");
				
			} catch (UnsupportedCharsetException e) {
				
			}

			httpPost.setEntity(entity);							
			
			try {
				response = httpClient.execute(httpPost,localContext);

				StatusLine statusLine = response.getStatusLine();
				// Only a 200 reply keeps its body. Any other status closes the content stream so
				// the connection can be released, and an exception is swallowed; both leave ret
				// null.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					this.ret =  EntityUtils.toString(response.getEntity());					
				} else {
					response.getEntity().getContent().close();
				
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	/*
	 * public function showRoute()
	 * 
	 * draws the selected plan's route on the map using GoogleRoadManager
	 * 
	 * */
	
	public void showRoute() {
		// Draws on the route-table map, not the planner map. searchResult must be set, and
		// journeyIndex must be a valid plan index.
		MapView mapView = (MapView)mRouteTableView.findViewById(R.id.mapview);
	 	           
	    GoogleRoadManager roadManager = new GoogleRoadManager();

        // Collects the start and end of each section in order, so a plan of 3 sections gives 6
        // waypoints for the road request.
        ArrayList<GeoPoint> waypoints=new ArrayList<GeoPoint>();
		JourneyPlan plan;
		OverlayItem item;
		Drawable customIcon;
        
        // With no plans, nothing is drawn and the map keeps its current overlays.
        if (searchResult.getJourneyPlanCount()>0){
       	 plan = searchResult.getJourneyPlan(journeyIndex);        	 
       	 // Rebuilds the markers: one per section start, with the departure icon on the first, then
       	 // the current position, departurePoint and destinationPoint. A plan of n sections
       	 // therefore shows n + 3 markers.
       	 mapPoints.removeAllItems();  
       	 
       	 JourneySection section;
       	 for (int j=0;j<plan.getSectionCount();j++) {
       		 
       		section=plan.getSection(j);
       		 waypoints.add(section.getStartPoint().getGeoPoint());
       		 waypoints.add(section.getEndPoint().getGeoPoint());
       		 
       		 item = new  OverlayItem("Start", "Departure", section.getStartPoint().getGeoPoint()); 
       		 customIcon = getResources().getDrawable(R.drawable.marker_node);
       		 if (j==0)
				customIcon = getResources().getDrawable(R.drawable.marker_departure);
       		 item.setMarker(customIcon);       		 
       		 mapPoints.addItem(item);      	     		 
       	 }
       	     	 
       	 item = new  OverlayItem("Start", "Departure", myPoint); 
       	 customIcon = getResources().getDrawable(R.drawable.marker_poi_default);
    	 item.setMarker(customIcon);       		 
    	 mapPoints.addItem(item);
      	    	 
    	 item = new  OverlayItem("Start", "Departure", departurePoint); 
    	 customIcon = getResources().getDrawable(R.drawable.marker_departure);
    	 item.setMarker(customIcon);       		 
    	 mapPoints.addItem(item);
    	 
    	 item = new  OverlayItem("Start", "Departure", destinationPoint); 
    	 customIcon = getResources().getDrawable(R.drawable.marker_destination);
    	 item.setMarker(customIcon);       		 
    	 mapPoints.addItem(item);
    	 
      	 //now we have the array, so can set our Road`s map overlays        	    
      	 // The road is fetched off the UI thread, which the platform refuses network calls on, and
      	 // drawn when it comes back.
      	 new AsyncTask<Void, Void, Road>() {
      	 protected Road doInBackground(Void... params) {
      	   return roadManager.getRoad(waypoints);
      	 }
      	 protected void onPostExecute(Road road) {
      	 // Only status 1 is drawn. Any other status is shown as its bare number in a toast.
      	 if (road.mStatus == 1) {
      		 PathOverlay roadOverlay = RoadManager.buildRoadOverlay(road, mapView.getContext());
      		 Paint paint = new Paint();
      		 paint.setAntiAlias(true);
      		 paint.setStyle(Paint.Style.STROKE);
        	        	             
          	 // The whole route is drawn as a 7-pixel anti-aliased stroke in the walking color,
          	 // whatever the sections' means of transport.
          	 paint.setStrokeWidth(7.0f);
          	 paint.setColor(getResources().getColor(R.color.walking));
        	       
          	 roadOverlay.setPaint(paint);
          	     	        	    
      	     // The previous plan's route and markers are taken off before this plan's are drawn.
      	     mapView.getOverlays().clear();
      	     mapView.getOverlays().add(roadOverlay);
      	     mapView.getOverlays().add(mapPoints);


      	     // Centers on centerPoint at zoom 13, one step closer than the 12 that showRoutePanel
      	     // sets.
      	     IMapController mapControl = mapView.getController();
		     mapControl.setCenter(centerPoint);
		     mapControl.setZoom(13);
      	     mapView.invalidate();

      	 } else {
      		 Toast.makeText(getActivity().getApplicationContext(), Integer.toString(road.mStatus), Toast.LENGTH_LONG).show();
      	 }
      	 }
      	 }.execute();
       }
	}
	
	/*
	 * public function fillPlanSelection()
	 * 
	 * it will
	 * 
	 * - fill the plan list spinner with the plan index e.g. "Plan  1: 80 min"
	 * - show the selected plan 
	 * 
	 * 
	 * */

	public void fillPlanSelection() {
		
		JourneyPlan plan;
		String line;
    	// Spinner drop down elements
    	List<String> spinnerArray =  new ArrayList<String>();    	
    	
    	// fillJourneyPlanSummaryData runs for each plan before getDuration is read, so the
    	// duration is filled in. %2d pads single digits with a space, so numbers up to 99 line up.
    	for (int i=0; i<searchResult.getJourneyPlanCount(); i++) {
    		
    		plan=searchResult.getJourneyPlan(i);
    		plan.fillJourneyPlanSummaryData();
    		line = String.format(Locale.getDefault(),"%s %2d: %d min", 
    				getString(R.string.plan_title),i+1, plan.getDuration());
    		spinnerArray.add(line);        		
    	}		    	
    	// Creating adapter for spinner
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, spinnerArray);
    	// Drop down layout style
    	adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);    	
    	// attaching data adapter to spinner
    	planSpinner.setAdapter(adapter);
    	
    	
    	// The spinner reports its first selection, position 0, after the adapter is set. That
    	// shows plan 1's sections and route without a tap.
    	planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 

    	    @Override
    	    public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {      
    	    	// journeyIndex is set before showRoute, which reads it to pick the plan to draw.
    	    	journeyIndex = index;    	    	    	
    	    	JourneyPlan plan = searchResult.getJourneyPlan(index);
    	    	// listView was bound by showRoutePanel. The adapter receives the chosen plan's
    	    	// sections.
    	    	listView.setAdapter(new JourneyPlanAdapter(ItemDetailFragment.this.getActivity(), plan.getJourneySections()));
    	    	showRoute();  	    	
    	    }						

    	    @Override
    	    public void onNothingSelected(AdapterView<?> parent) {
    	        
    	    }
    	});    	
    	
	}
	
	
	/**
	 * Binds the route-table views to fields, resets journeyIndex and sets up the map with start,
	 * end and current-position markers. The start and end come from mSearchParam's coordinates,
	 * which must be set before this runs; startSearch must come after it.
	 */
	public void showRoutePanel(View view) {
		    
		 final Button toggleMapButton;
		 journeyIndex=0;		 
		 mresultPanel=view.findViewById(R.id.plan_detail_panel);	     
		 MapView mapView = (MapView)view.findViewById(R.id.mapview);
		 listView = (ListView)view.findViewById(R.id.scedule_list2);
		 planSpinner = (Spinner)view.findViewById(R.id.spinner_plans);
		 progressBar = (ProgressBar)view.findViewById(R.id.progressBar1);
		 progressBar.setVisibility(View.GONE);
		 mtableView = view.findViewById(R.id.list_tab);
		 mtableView.setVisibility(View.VISIBLE);
		 toggleMapButton=(Button)view.findViewById(R.id.toggle_map);
		 toggleMapButton.setText(R.string.map_title);				
		 expanderResult = view.findViewById(R.id.expander2);
		 expanderResult.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					if (mresultPanel.getVisibility()==View.VISIBLE) {
						mresultPanel.setVisibility(View.GONE);
					}
					else {
						mresultPanel.setVisibility(View.VISIBLE);
					}
					
				}
			});  
		 GeoPoint sp, ep; 
		 
		 // This GeoPoint constructor takes degrees, so the coordinates go in as they are stored.
		 sp = new GeoPoint(mSearchParam.getStartCoordinates().getLatitude(),mSearchParam.getStartCoordinates().getLongitude());
		 ep = new GeoPoint(mSearchParam.getEndCoordinates().getLatitude(),mSearchParam.getEndCoordinates().getLongitude());
		
		 mapView.setBuiltInZoomControls(true);
		 mapView.setMultiTouchControls(true);  
		 mapView.setTileSource(TileSourceFactory.MAPNIK);
		 mapView.setMaxZoomLevel(18);
		 mapView.setMultiTouchControls(true);
		 IMapController mapControl = mapView.getController();
		 mapControl.setZoom(12);		    
		 // centerPoint is the last geocoded start, or the first GPS or fallback point if no start
		 // was geocoded.
		 mapControl.setCenter(centerPoint);
						
		// lets add an OverlayItem:
	      ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();	      
	      OverlayItem item;
	      Drawable customIcon;  
		  
		  item = new  OverlayItem("Start", "Departure", sp); 
		  customIcon = getResources().getDrawable(R.drawable.marker_departure);
		  item.setMarker(customIcon);		
		  items.add(item);
       
		  item = new  OverlayItem("End", "Arrival", ep); 
		  customIcon = getResources().getDrawable(R.drawable.marker_destination);
		  item.setMarker(customIcon);		
		  items.add(item);
		  
		  item = new  OverlayItem("Start", "Departure", myPoint); 
		  customIcon = getResources().getDrawable(R.drawable.marker_poi_default);
		  item.setMarker(customIcon);		
		  items.add(item);
	            
		  // The new overlay replaces mapPoints, so later getDestPosition and showRoute calls edit
		  // this map's markers. The planner map keeps the earlier overlay object.
		  mapPoints = new ItemizedIconOverlay<OverlayItem>(getActivity().getApplicationContext(), items, null);		 
          mapView.getOverlays().add(mapPoints);
          
          // The label names what a tap will show: while the table is visible it reads the map
          // title, and once the table is hidden it reads the plan title.
          toggleMapButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {					
					if (mtableView.getVisibility()==View.VISIBLE) {
						mtableView.setVisibility(View.GONE);	
						toggleMapButton.setText(R.string.plan_title);
					}
					else {
						mtableView.setVisibility(View.VISIBLE);
						toggleMapButton.setText(R.string.map_title);
					}
					
				}
			});    
		
	}
	
	
	
	/**
	 * Binds the planner views, fills the optimization spinner from a string array and sets the
	 * date button to now. It wires the date, start, end and plan buttons, then sets up the map
	 * centered on the GPS or fallback point with one current-position marker.
	 */
	public void showRoutePlannerPanel(View view) {
		    
		final Button datebutton;
		final ImageButton startLocationSearchbutton,endLocationSearchButton;
		final Button planButton;		
		
		final View expander;
		        
		startpoint=(AutoCompleteOnPreferences) view.findViewById(R.id.editText1); 
		startpoint.setPrefKeys(SHARED_PREFS_APPKEY, PREF_LOCATIONS_KEY);
		
	    endpoint=(AutoCompleteOnPreferences) view.findViewById(R.id.editText2);
	    endpoint.setPrefKeys(SHARED_PREFS_APPKEY, PREF_LOCATIONS_KEY);
	    
	    mMapView = (MapView)view.findViewById(R.id.mapview);		    
		datebutton = (Button)view.findViewById(R.id.journeydate);
		startLocationSearchbutton = (ImageButton)view.findViewById(R.id.buttonSearchDep);
		endLocationSearchButton = (ImageButton)view.findViewById(R.id.buttonSearchDest);
		planButton =  (Button)view.findViewById(R.id.getjourneyplan);
		optCrit = (Spinner)view.findViewById(R.id.spinner1);
		    
		 // Spinner Drop down elements
    	String[] optimizationCrits = getResources().getStringArray(R.array.optimalization_list);
    	// Creating adapter for spinner		
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, optimizationCrits);
    	// Drop down layout style
    	adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);		
    	// attaching data adapter to spinner
    	optCrit.setAdapter(adapter);	    	
    	
    	
    	
		msearchPanel=view.findViewById(R.id.search_panel);	
		msearchPanel.setVisibility(View.VISIBLE);
    	// Reset so the plan button uses the current time until the picker is opened on this
    	// layout.
    	mDateTimeDlg = null;		    
    
		    
		 expander = view.findViewById(R.id.expander);
		 expander.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					if (msearchPanel.getVisibility()==View.VISIBLE) {
						msearchPanel.setVisibility(View.GONE);
					}
					else {
						msearchPanel.setVisibility(View.VISIBLE);
					}
					
				}
			});  
		 
		// gps service used mostly for mapview
		 gps = new GPSTracker(getActivity().getApplicationContext());
   	    
   	    		 
		 // Short date and time in the default locale on two lines, the same format
		 // onDateTimeDialogClosed uses after a new pick.
		 DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT,
                 	Locale.getDefault());		    
		 
		 DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT,
	                	Locale.getDefault());
			     
	     Date date=new  Date();
	     
	     datebutton.setText(dateFormatter.format(date)+"\n" + 
		    timeFormatter.format(date));
	     
		    datebutton.setOnClickListener(new View.OnClickListener() {				 
  
				@Override
				public void onClick(View v) {
										
					   showDateTimePicker();	                				
				 }
				 
			});
		 
		/* forward geocoding button click*/
		 
		 startLocationSearchbutton.setOnClickListener(new View.OnClickListener() {
			 
			 
			@Override
			public void onClick(View v) {
				
				Utils.hideSoftKeyboard(getActivity());
				
		  		// With an empty field, the address of centerPoint is looked up and put in the
		  		// field. Otherwise the text is geocoded and placed as the departure marker, with a
		  		// toast on success.
		  		String sp = filterInput(startpoint.getText().toString());
		  		
		  		if (isEmpty(sp)) {
		  			// getAddress returns null after an IOException and "" when nothing is found;
		  			// either value goes into the field as it is.
		  			sp = getAddress(centerPoint);
		  			startpoint.setText(sp);
		  		}
		  		else {
		  			if (getDestPosition(sp,0)) {
		  			
					  
		  			Toast.makeText(getActivity().getApplicationContext(), 
			  			 	    		  R.string.startpoint_positioned, Toast.LENGTH_LONG).show();
		  				  
		  				  
				  
		  			}
		  		}
				
				
				
			}
		});
		 endLocationSearchButton.setOnClickListener(new View.OnClickListener() {
			 
			 
				@Override
				public void onClick(View v) {
					
					Utils.hideSoftKeyboard(getActivity());		
					
			  		
			  		// The text goes straight to getDestPosition as the destination marker. A toast
			  		// confirms a successful placement.
			  		String ep = filterInput(endpoint.getText().toString());
			  		
			  		
					if (getDestPosition(ep,1)) {
			  			
						  Toast.makeText(getActivity().getApplicationContext(), 
							  			 	    		  R.string.endpoint_positioned, Toast.LENGTH_LONG).show();			 
					}
					
					
					
				}
			});
			 
	 	/* Departure coordinate and other params */
		    
	    planButton.setOnClickListener(new View.OnClickListener() {
        	// Kept as fields of the listener and overwritten on every tap.
        	String strSP;
        	String strEP;
  
		    
			@Override
			public void onClick(View v) {			
				
				Utils.hideSoftKeyboard(getActivity());
				
        		strSP = filterInput(startpoint.getText().toString());
        		strEP = filterInput(endpoint.getText().toString());
        		
        		// The start is checked before the end, so when both are empty only the start error
        		// appears.
        		if (isEmpty(strSP)) {        			
        			Toast.makeText(getActivity().getApplicationContext(), R.string.error_empty_startpoint, Toast.LENGTH_LONG).show();
        			return;
        		}
        		else
        		if (isEmpty(strEP)) {        			
        			Toast.makeText(getActivity().getApplicationContext(), R.string.error_empty_endpoint, Toast.LENGTH_LONG).show();
        			return;
        		}
        		else {
        			        			
        			// Both places go into the autocomplete list before geocoding, so they are
        			// stored even when a later lookup fails.
        			AutoCompleteOnPreferences.storePreference(getActivity().getApplicationContext(), strSP, 
        					SHARED_PREFS_APPKEY, PREF_LOCATIONS_KEY);
        			AutoCompleteOnPreferences.storePreference(getActivity().getApplicationContext(), strEP, 
        					SHARED_PREFS_APPKEY, PREF_LOCATIONS_KEY);
        		}
        		/* create searchParams object */
        		mSearchParam = new SearchParams();
        		
        		// Each endpoint is geocoded again here, separately from the markers. A failure
        		// returns at once after getGeoPoint's toast, leaving mSearchParam partly filled.
        		// departurePoint and destinationPoint are overwritten for showRoute.
        		GeoPoint gp = getGeoPoint(strSP);					
				if (gp != null) {					
					departurePoint = gp;
					// GeoCoordinate takes degrees, read back from the GeoPoint's degree getters.
					mSearchParam.setStartCoordinates(new GeoCoordinate(gp.getLatitude(),gp.getLongitude()));
				}
				else {					
					return ;
				}
				gp=getGeoPoint(strEP);					
				if (gp != null) {	
					
					destinationPoint = gp;	
					mSearchParam.setEndCoordinates(new GeoCoordinate(gp
							.getLatitude(), gp.getLongitude()));
				}
				else {					
					return ;
				}
				
				if (mDateTimeDlg==null) {
					Calendar c = Calendar.getInstance();		
					mSearchParam.setJourneyDate(c.getTime());
				}
				else
				  mSearchParam.setJourneyDate(mDateTimeDlg.getStartDate());
				
				// The chosen time is always sent as a departure time, never an arrival time.
				mSearchParam.setJourneyTimeIsDepartureTime(true);
				
				// Spinner positions 0, 1 and 2 map to the ordinals of Faster, LessWalking and
				// FewerChange. Any other position sets no criterium.
				int sel=optCrit.getSelectedItemPosition();
				switch (sel) {
					case 0:
					    mSearchParam.setOptimizationCriterium(OptimizationCriterium.Faster.ordinal());
					    break;
					case 1:
					    mSearchParam.setOptimizationCriterium(OptimizationCriterium.LessWalking.ordinal());
					    break;
					case 2:
					    mSearchParam.setOptimizationCriterium(OptimizationCriterium.FewerChange.ordinal());
					    break;
				}				
				
				// The order matters: the result layout is put in place first. showRoutePanel then
				// binds progressBar, expanderResult, planSpinner and listView and reads the coordinates
				// set above. Only after that may startSearch and its result callback use those
				// views.
				switchView(mrootView,mRouteTableView);
				   		   				   		   		
		   		showRoutePanel(mRouteTableView);		   		
		   		
				startSearch();		
			}
		});
	       
	   
	    		
		 // Same map settings as the route-table map: built-in zoom, multitouch, the standard tile
		 // source and a maximum zoom of 18.
		 mMapView.setBuiltInZoomControls(true);
		 mMapView.setMultiTouchControls(true);  
		 mMapView.setTileSource(TileSourceFactory.MAPNIK);
		 mMapView.setMaxZoomLevel(18);		  
		 
		 // When the tracker can locate, its getGeoPoint receives the same fallback pair used
		 // below. Otherwise the fixed point is used directly.
		 if (gps.canGetLocation()) { // can get GPS location, and use that
			 centerPoint = gps.getGeoPoint(46.27984599435118, 20.165287494080214);
		 }
		 else // cannot get location, use the default
			 centerPoint = new GeoPoint(46.27984599435118, 20.165287494080214 );
		 // myPoint keeps this first center as the current-position marker. centerPoint later moves
		 // to a geocoded start, but myPoint does not.
		 myPoint = centerPoint;
		 
		 mapController = mMapView.getController();
		 mapController.setZoom(12);		    
		 mapController.setCenter(centerPoint);
						
		// lets add an OverlayItem:
	      ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	      OverlayItem item = new  OverlayItem("Start", "Departure", centerPoint); 
	      Drawable customIcon = getResources().getDrawable(R.drawable.marker_poi_default);
	      item.setMarker(customIcon);		
	      items.add(item);
              
	      // The overlay starts with one item, which is why getDestPosition takes its non-empty
	      // branch on this map.
	      mapPoints = new ItemizedIconOverlay<OverlayItem>(getActivity().getApplicationContext(), items,null);		 
          mMapView.getOverlays().add(mapPoints);
		      
	}
	
	/**
	 * Only reformats the date button; the date itself is read later from mDateTimeDlg by the plan
	 * button. getView() must be the planner layout that holds this button.
	 */
	@Override
	public void onDateTimeDialogClosed(Date date) { 		
		Button datebutton = (Button)getView().findViewById(R.id.journeydate);		    
		DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT,
            						Locale.getDefault());
		DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT,
				Locale.getDefault());	     		    
		datebutton.setText(dateFormatter.format(date)+"\n" + 
						   timeFormatter.format(date));
	}
	
	
	/**
	 * Offers network settings when offline, then issues a blocking GET for the lines of locationId
	 * through WebService on the calling thread.
	 */
	public void getLines(String locationId,String strDate){
		
		String webMethod="lines";		
		
		if (!Utils.hasNetwork(getActivity())) {
			showNetworkSettings();
		}

		WebService webService = new WebService(getActivity().getApplicationContext());
		webService.webInvokeGET("http://www.routeplanner.example/api/" + webMethod + "/"+locationId);
		
		
	}
	
	/**
	 * Plain text scan with no parser. If station appears anywhere in json, the characters starting
	 * 13 past the first "LocationId" are copied up to the next quote. For {"LocationId":"ABC"}, L
	 * is at index 2 and index 15 is A, so the result is "ABC". It returns "" when station is
	 * absent.
	 */
	public String getLocationID(String json,String station) {
		String result="";
		int index;
		
		if (json.contains(station)){
			// 13 covers the 10 letters of LocationId plus the closing quote, colon and opening
			// quote. This only holds when no spaces follow the colon.
			index=json.indexOf("LocationId") + 13;
			while (json.charAt(index)!='"') {				
				result+=json.charAt(index);
				index++;
			}			
		}
		
		return result;
	}
	
	/**
	 * Reads the first LocationId and Name string values out of one compact JSON object.
	 * getStationsList passes obj.toString(), which Gson writes without spaces.
	 */
	public Station parseJson(String json) {
		Station station = new Station();		
		int index=0;
		String val="";
		station.setName("");
		index=json.indexOf("LocationId") + 13;
		while (json.charAt(index)!='"') {				
			val+=json.charAt(index);
			index++;
		}
		station.setLocationID(val);
		
		val="";
		// 7 covers the 4 letters of Name plus the closing quote, colon and opening quote. In
		// {"Name":"X"}, N is at 2 and X is at 9.
		index=json.indexOf("Name") + 7;
		while (json.charAt(index)!='"') {				
			val+=json.charAt(index);
			index++;
		}
		station.setName(val);
		return station;
	}
	
	/**
	 * Offers network settings when offline, then GETs the stops of lineCode, logs the reply and
	 * turns each array element into a Station with Gson. Any failure in parsing shows the line
	 * code error toast.
	 */
	public void getStopsForLine(String lineCode){
		
		String response;
		String webMethod="stopsForLine";
		
		if (!Utils.hasNetwork(getActivity())) {
			showNetworkSettings();
		}

		WebService webService = new WebService(getActivity().getApplicationContext());
		response = webService.webInvokeGET("http://www.routeplanner.example/api/" + webMethod + "/"+lineCode);
		
		Log.e("Response",response);
		  try {
			  Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
			  
			  JsonParser parser = new JsonParser();
			  JsonArray jArray=parser.parse(response).getAsJsonArray();
			  Station station;			  
			  List<Station> stations = new ArrayList<Station>();
			
			  for(JsonElement obj : jArray ){			
					station = gson.fromJson( obj , Station.class);
					stations.add(station);
			  }
		  } catch (Exception e1) {
				Toast.makeText(getActivity().getApplicationContext(), "Line code error", Toast.LENGTH_LONG).show();
		  }
		
	}
	
	
	/**
	 * Blocking GET for the trips through one station, then shows them as time, line name and code,
	 * and icon rows in listPanel. An empty duration requests no limit; otherwise ?minutes= is
	 * appended, as with "90". A null response leaves the list as it was.
	 */
	public void getTrips(String locationId,String duration){		
		
		  String response;
		  String webMethod="trips";	
		  
		  if (!Utils.hasNetwork(getActivity())) {
				showNetworkSettings();
			}
		  
		  WebService webService = new WebService(getActivity().getApplicationContext());
		  if (duration.length()==0) {	  
			  response = webService.webInvokeGET("http://www.routeplanner.example/api/" + webMethod + "/"+locationId);			  
		 
		  }
		  else {	  
			  response = webService.webInvokeGET("http://www.routeplanner.example/api/" + webMethod + "/"+locationId+
						"?minutes="+duration);
		  }
		 
		  if (response != null) {
			  try {
				  Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
				  
				  TripThroughStation trip;
				  JsonParser parser = new JsonParser();
				  JsonArray jArray=parser.parse(response).getAsJsonArray();
				  HashMap<String,String> map;				  				
				  int hour,minute;
				  String strTime;
				  
				  ArrayList<HashMap<String,String>> mylist = new ArrayList<HashMap<String,String>>();
				
				  for(JsonElement obj : jArray ){			
						trip = gson.fromJson( obj , TripThroughStation.class);
						// The Calendar uses the default time zone, so a departure at 14:05 local
						// time is shown as "14:05".
						Calendar mycal = Calendar.getInstance();					     					
						mycal.setTimeInMillis(trip.getDepartureTime().getTime());		
						
						
						hour = mycal.get(Calendar.HOUR_OF_DAY);
						minute = mycal.get(Calendar.MINUTE);
						strTime = String.format(Locale.getDefault(), "%02d:%02d",hour,minute);						
						map = new HashMap<String,String>();	
						map.put("when", strTime);
						map.put("from", trip.getLine().getLineName());	
						map.put("lc",trip.getLine().getLineCode());
						// The icon is stored as the resource id in text form. SimpleAdapter parses
						// such a string back into an image resource for the image view.
						map.put("icon", Integer.toString(transportIcons[trip.getLine().getMeansOfTransport()]));							
						mylist.add(map);
					}
				
					SimpleAdapter adapter = new SimpleAdapter (getActivity().getApplicationContext(), mylist, R.layout.timetable_row,
							new String[] {"when", "from","lc", "icon"}, new int[] {R.id.TIME_CELL, R.id.STATION_CELL,R.id.LINE_CODE,R.id.flag});
					listPanel.setAdapter(adapter);
					
					// Trip rows get no click action, so tapping one does not call getTrips the way
					// a station row does.
					listPanel.setOnItemClickListener (null);
					
					((TextView)getView().findViewById(R.id.timetable_expander_label_left)).setText(R.string.time_label);
		          	((TextView)getView().findViewById(R.id.timetable_expander_label_right)).setText(R.string.line_name);
			  }
			  catch(Exception e) {
				  Toast.makeText(getActivity().getApplicationContext(), "Wrong stop address", Toast.LENGTH_LONG).show();
			  }
			
		  }
		
	}
	
	/**
	 * Trims the town name and stops with a toast when it is empty. Input with several
	 * whitespace-separated words is cut to its first token, ending at a space, comma, semicolon or
	 * period. For example, "Big Town" becomes "Big", while "Town,North" counts as one token and
	 * stays whole.
	 */
	@SuppressLint("DefaultLocale")
	public void getStationsList(String name,final String duration) {
		
		String city;
		String delims = " ,;.";
		
		city = name.trim();
		
		if (city.length()==0) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.error_empty_township, Toast.LENGTH_LONG).show();
			return;
		}
		StringTokenizer st = new StringTokenizer(city);
		if (st.countTokens() != 1)  {
			city = st.nextToken(delims);
			township.setText(city);
		}
		
		// When offline, the settings dialog is offered and the request still goes ahead.
		if(!Utils.hasNetwork(getActivity())) {
			showNetworkSettings();
		}
		
		WebService webService = new WebService(getActivity().getApplicationContext());
        String response = webService.webInvokeGET("http://www.routeplanner.example/api/stations/"+city);		
		
		  // A null response leaves the list unchanged.
		  if (response != null) {
					
			  JsonParser parser = new JsonParser();
			  JsonArray jArray=parser.parse(response).getAsJsonArray();	 
			  // An empty array only shows a toast. The town is stored in the autocomplete list
			  // only when stations come back.
			  if (jArray.size()<1) {
				  Toast.makeText(getActivity().getApplicationContext(), R.string.error_stations, Toast.LENGTH_LONG).show();
			  }
			  else {			
			  AutoCompleteOnPreferences.storePreference(getActivity().getApplicationContext(), city, 
						SHARED_PREFS_APPKEY, PREF_LOCATIONS_KEY);		
			  Station s;
			  HashMap<String,String> map;
			  String idText;
			  int count=1;
			  
			  ArrayList<HashMap<String,String>> mylist = new ArrayList<HashMap<String,String>>();
			 
			  // Each element is read with parseJson's text scan rather than Gson. Rows are
			  // numbered from 1, and "%3d." turns 7 into "  7.".
			  for(JsonElement obj : jArray ){		
				  s=parseJson(obj.toString());
				  idText = String.format("%3d.",count);
				  map = new HashMap<String,String>();	
				  map.put("id", idText);
				  map.put("name", s.getName());	
				  // "to" holds the LocationId. The adapter shows only "id" and "name", and the
				  // click handler reads "to" back.
				  map.put("to", s.getLocationID());		
				  mylist.add(map);
				  
				  count++;
			  }		
				
			  SimpleAdapter adapter = new SimpleAdapter (getActivity().getApplicationContext(), mylist, R.layout.station_row,
						new String[] { "id", "name"},
						 new int[] {R.id.station_number, R.id.station_name });
			  // Tapping a station loads its trips with the duration captured by this method and
			  // puts the station's name in the label.
			  listPanel.setOnItemClickListener (new AdapterView.OnItemClickListener() {  
			      @SuppressWarnings("unchecked")
			      public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			      {
			    	HashMap<String,String> result = (HashMap<String, String>) parent.getAdapter().getItem(position);					
			    	getTrips(result.get("to"),duration);	
			    	stoppoint.setText(result.get("name"));
			      }  
			    });
			  listPanel.setAdapter(adapter);
			  stoppoint=(TextView)getView().findViewById(R.id.station_name_label);
	          stoppoint.setText(R.string.select_station);
	          ((TextView)getView().findViewById(R.id.timetable_expander_label_left)).setText(R.string.station_label);
	          ((TextView)getView().findViewById(R.id.timetable_expander_label_right)).setText("");
			  }
		  }
	}
	

	/**
	 * Binds the timetable views and the town search button. duration, "90" or "" from
	 * onCreateView, is captured by the button handler and passed down through getStationsList to
	 * getTrips.
	 */
	public void showDeparturePanel(View view,final String duration) {
				
		Button stationButton;			 				 

		township=(AutoCompleteOnPreferences)view.findViewById(R.id.township_name);
		township.setPrefKeys(SHARED_PREFS_APPKEY, PREF_LOCATIONS_KEY);
		stoppoint=(TextView)view.findViewById(R.id.station_name_label);
		listPanel = (ListView) view.findViewById(R.id.scedule_list);
		stationPanel = view.findViewById(R.id.station_panel);
		stationPanel.setVisibility(View.VISIBLE);
		
		 final View expander = view.findViewById(R.id.expander);
		 expander.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					if (stationPanel.getVisibility()==View.VISIBLE) {
						stationPanel.setVisibility(View.GONE);
					}
					else {
						stationPanel.setVisibility(View.VISIBLE);
					}
					
				}
			});  
		 			 
		 stationButton = (Button)view.findViewById(R.id.get_stationlist);
	     stationButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {					
					
					Utils.hideSoftKeyboard(getActivity());					
					String city = filterInput(township.getText().toString());	
					getStationsList(city,duration);
				}
			    
		    });
		 
		 
	}
	
	/**
	 * Picks the logo from the default locale string, checking hu, sr and en in that order. A later
	 * match replaces an earlier one, and no match keeps the layout's image. Tapping the logo opens
	 * the project site in a browser.
	 */
	public void showLogo(View view) {
		
		ImageView top = (ImageView) view.findViewById(R.id.logotop);        
        if (Locale.getDefault().toString().contains("hu"))        	     
        	top.setImageResource(R.drawable.logo_hu);
        if (Locale.getDefault().toString().contains("sr"))
        	top.setImageResource(R.drawable.logo_srb);
        if (Locale.getDefault().toString().contains("en"))     
        	top.setImageResource(R.drawable.logo_en);        
        top.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {			
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.projectsite.example/"));
				startActivity(browserIntent);
			}  
	
	     });	
	}		
		

	
	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public ItemDetailFragment() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments() must not be null here. Without the item id key, mItem stays null and
		// onCreateView shows only the default layout.
		if (getArguments().containsKey(ARG_ITEM_ID)) {
			// Load the dummy content specified by the fragment
			// arguments.
			mItem = DummyContent.ITEM_MAP.get(getArguments().getString(
					ARG_ITEM_ID));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mrootView = inflater.inflate(R.layout.fragment_item_detail, container, false);
		// The route table is inflated every time, even for screens that never use it, so the plan
		// button can swap it in.
		mRouteTableView=inflater.inflate(R.layout.route_table, container, false);
		
		// Each known id inflates its own layout in place of the default one, sets the action bar
		// title and runs its setup method. The host activity must be an ActionBarActivity for the
		// title cast.
		if(mItem!=null) {
		
			if (mItem.id=="1") {
				mrootView = inflater.inflate(R.layout.route_planner, container, false);
				((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.planning);	
				showRoutePlannerPanel(mrootView);
			}
			if (mItem.id=="2") {
				((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.departure);
				mrootView = inflater.inflate(R.layout.timetable, container, false);		
			    // "90" reaches getTrips as the minutes query. The next screen's "" asks for trips
			    // with no time limit.
			    showDeparturePanel(mrootView,"90");
			}
			if (mItem.id=="3") {
				((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.departure_today);
				mrootView = inflater.inflate(R.layout.timetable, container, false);		
				showDeparturePanel(mrootView,"");
			}
			if (mItem.id=="4") {
				((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.logo);
				mrootView = inflater.inflate(R.layout.logo, container, false);	
				showLogo(mrootView);
			}
		}
		
       
		
		return mrootView;
	}
	
	/**
	 * Only the planner map is handled; mMapView stays null on the other screens. Runs when the
	 * view is destroyed and on detach.
	 */
	void detachMapViewTileProvider() {
        if (mMapView != null) {
        	
        	// The overlays are cleared, then the tile provider is detached so tile loading for
        	// this map stops.
        	List<Overlay> overlays =  mMapView.getOverlays();
        	
	         overlays.clear();
	         
	            
	         mMapView.getTileProvider().detach();
            
        }
    }


	@Override
    public void onDetach() {
        super.onDetach();
        // Also runs after onDestroyView, so the second call finds an empty overlay list and
        // detaches again.
        detachMapViewTileProvider();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the planner map together with the view that holds it.
        detachMapViewTileProvider();
    }

}
