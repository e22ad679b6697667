/*
 * Shows the selected device's recorded route for the start and end times passed in the intent on a
 * Baidu map, with a popup and car marker for one chosen point. initViews builds the map, overlays
 * and controls, starts the location client and sends the history request. onResponse parses the
 * reply into historyPoints, draws the route and sizes the seek bar, so a seek bar position maps to
 * a list index. showPoint moves the popup and marker to one index. The listener, handler and
 * play-task classes take this activity, and onResume starts a new play thread that onPause
 * interrupts.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.yw.ruibin.aclw.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.app.rbclw.aclw.model.HistoryItem;
import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.GPSApplication;
import www.app.rbclw.aclw.util.PrefStore;

public class HistoryViewActivity extends Activity implements ApiRequest.ResponseListener{
	private ImageButton backButton;
	private TextView titleView;

	private TextView addressView;
	private GraphicsOverlay routeOverlay;
	/**
	 * Both this view and mapController are set in initViews; onDestroy, onPause and onResume use
	 * mapView without a null check.
	 */
	MapView mapView = null; // 地图View
	private MapController mapController = null;
	CompassOverlay compassOverlay=null;
	/**
	 * Shared with compassOverlay: the receiver writes each fix into this object and then hands it
	 * to the overlay.
	 */
	LocationData locationData=null;
	LocationClient locationClient;
	public LocationReceiver locationReceiver  = new LocationReceiver();
	boolean paused=false;
	View popupView;
	LinearLayout addressLayout;
	ImageView carMarker;
	TextView popupText;
	
	/**
	 * When true, the next showPoint zooms to level 15 and sets the car drawable once; it is reset
	 * after each non-empty history load.
	 */
	boolean firstFix = true;
	private String startTime;
	private String endTime;
	/**
	 * Filled only by onResponse for request code 0 and read by showPoint and buildRouteGraphic;
	 * list indices match seek bar progress values.
	 */
	List<HistoryItem> historyPoints;
	CheckBox playCheckBox;
	SeekBar playSeekBar;
	private Thread playThread=null;
	Handler handler=new HistoryViewProgressHandler(this);
	/**
	 * Null fixes are ignored. Each non-null fix overwrites the shared locationData fields and
	 * refreshes the map, because overlay changes only show after refresh().
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				locationData.latitude = location.getLatitude();
				locationData.longitude = location.getLongitude();
				locationData.accuracy = location.getRadius();
				locationData.direction = location.getDerect();
				// 更新定位数据
				compassOverlay.setData(locationData);
				// 更新图层数据执行刷新后生效
				mapView.refresh();
			}
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Returning true from dispatchTap marks taps on the location overlay as handled.
	 */
	public class CompassOverlay extends MyLocationOverlay {
		public CompassOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			//handle tap event
			return true;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 把标题头去掉
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map manager lives on the application object so it is created and initialised once
		// and is ready before setContentView inflates the MapView.
		GPSApplication app = (GPSApplication) this.getApplication();
        if (app.mapManager == null) {
        	app.mapManager = new BMapManager(this);
        	app.mapManager.init(new GPSApplication.MapGeneralListener());
        }
		// Both values are sent unchanged as StartTime and EndTime; a missing extra gives null.
		startTime=getIntent().getStringExtra("start");
		endTime=getIntent().getStringExtra("end");
		historyPoints=new LinkedList<HistoryItem>();
		setContentView(R.layout.activity_historyview);
		initViews();
	}

	private void initViews() {
		addressLayout=(LinearLayout)findViewById(R.id.linearLayout_address);
		addressLayout.setVisibility(View.GONE);
		addressView = (TextView) findViewById(R.id.textView_address);
		addressView.setText("");
		titleView=(TextView)findViewById(R.id.tvTitle);
		titleView.setText(R.string.history);
		backButton = (ImageButton)findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new HistoryViewCloseListener(this));
		LayoutInflater inflater = LayoutInflater.from(this);
		popupView=inflater.inflate(R.layout.history_pop, null);
		carMarker=new ImageView(this);
		carMarker.setMinimumHeight(60);
		carMarker.setMinimumWidth(60);
		popupText=(TextView)popupView.findViewById(R.id.mychildhistory_pop_textView);
		// The map centre is given in microdegrees, that is degrees times 1E6, as GeoPoint expects.
		mapView = (MapView) findViewById(R.id.bmapsView);		
		mapController=mapView.getController();
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(true);
		mapController.setZoom(11);
		mapController.setCenter(new GeoPoint(31245454, 121489747));
 		// The marker and popup are added to the map once here and hidden; showPoint later reuses
 		// their MapView.LayoutParams, so it must run after this.
 		mapView.addView(carMarker, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,null,MapView.LayoutParams.BOTTOM_CENTER));
		carMarker.setVisibility(View.GONE);
		mapView.addView(popupView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,null,MapView.LayoutParams.BOTTOM_CENTER));
		popupView.setVisibility(View.GONE);
		popupView.setOnClickListener(new HistoryViewPlayListener(this));
		//初始化LocationClient类  
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationReceiver);
		
		
		locationData = new LocationData();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for Baidu's latitude/longitude coordinates, the same MapType requested from
		// the server, so fixes and history points share one system.
		option.setCoorType("bd09ll");
		// The scan span is in milliseconds, so 10*1000 asks for a fix every 10 seconds.
		option.setScanSpan(10*1000);
		locationClient.setLocOption(option);
		locationClient.start();
		
			compassOverlay=new CompassOverlay(mapView);
			compassOverlay.setData(locationData);
			mapView.getOverlays().add(compassOverlay);
			compassOverlay.enableCompass();
			compassOverlay=new CompassOverlay(mapView);
			compassOverlay.setData(locationData);
			mapView.getOverlays().add(compassOverlay);
			compassOverlay.enableCompass();
	 	    mapView.refresh();
		playCheckBox=(CheckBox)findViewById(R.id.checkBox_play);
		playCheckBox.setOnCheckedChangeListener(new HistoryCheckListener(this));
		playSeekBar=(SeekBar)findViewById(R.id.seekBar_play);
		playSeekBar.setOnSeekBarChangeListener(new HistorySeekListener(this));
		// The reply arrives through onResponse, which needs routeOverlay. The overlay is created
		// on the next lines, right after the request is sent.
		requestHistory();
		routeOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(routeOverlay);
		mapView.setOnTouchListener(new HistoryMapTouchListener(this));
	}


	/**
	 * Request code 1 sends the reply to the address branch of onResponse, which shows it in
	 * addressView.
	 */
	final void requestAddress(double lat, double lng) {
		ApiRequest api = new ApiRequest(this,
				1, true, "GetAddressByLatlng");
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Lat", String.valueOf(lat));
		hashMap.put("Lng", String.valueOf(lng));
		hashMap.put("MapType", "Baidu");
		hashMap.put("Language","zh-cn");
		api.setResponseListener(this);
		api.execute(hashMap);
	}
	/**
	 * Turns historyPoints into a 5-pixel opaque line with red 0x44, green 0x88 and blue 0x00. An
	 * empty list gives a polyline with no points.
	 */
	public Graphic buildRouteGraphic(){
		Geometry geometry=new Geometry();
		List<GeoPoint> routePoints=new LinkedList<GeoPoint>();
		for(int i = 0; i < historyPoints.size(); i++){
			// Degrees are scaled to microdegrees and cut to int, for example 31.2454549 becomes
			// 31245454, so points that differ only past the sixth decimal become equal.
			GeoPoint p = new GeoPoint((int)(historyPoints.get(i).lat*1E6), (int)(historyPoints.get(i).lng*1E6));
			// Only consecutive duplicates are dropped: points A, A, B, A become A, B, A.
			if(routePoints.size() <= 0 || routePoints.get(routePoints.size()-1).getLatitudeE6() != p.getLatitudeE6() || routePoints.get(routePoints.size()-1).getLongitudeE6() != p.getLongitudeE6()){	//去掉连续两点位置相同的点
				routePoints.add(p);
			}
		}
		GeoPoint[] polyline=new GeoPoint[routePoints.size()];
		for(int i = 0; i < routePoints.size(); i++){
			polyline[i] = routePoints.get(i);
		}
		geometry.setPolyLine(polyline);
		 // Color is an inner class of Symbol, so a Symbol instance is needed to create it.
		 Symbol.Color color = new Symbol().new Color();
		 color.red=0x44;
		 color.green=0x88;
		 color.blue=0x00;
		 color.alpha=255;
		 Symbol lineSymbol=new Symbol();
		 lineSymbol.setLineSymbol(color, 5);
		return new Graphic(geometry, lineSymbol);
		
	}
	
	/**
	 * Request code 0 sends the reply to the history branch of onResponse. The list is cleared now,
	 * so showPoint does nothing until the reply is parsed.
	 */
	private void requestHistory() {
		historyPoints.clear();
		ApiRequest request = new ApiRequest(this,
				0, true, "GetDevicesHistory");
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("DeviceID", PrefStore.getInstance(this).getSelectedDevice());
		hashMap.put("StartTime",startTime);
		hashMap.put("EndTime",endTime);
		hashMap.put("TimeZone", PrefStore.getInstance(this).getTimeZone());
		hashMap.put("ShowLBS",1);
		hashMap.put("MapType", "Baidu");
		hashMap.put("SelectCount", 10000);
		hashMap.put("Key", PrefStore.getInstance(this).getKey2018());
		request.setResponseListener(this);
		request.execute(hashMap);
	}

	@Override
	protected void onDestroy() {
		mapView.clearAnimation();
		mapView.getOverlays().clear();
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Unchecking play before the map pauses lets the check listener react first. The thread is
		// interrupted because onResume will start a new one.
		playCheckBox.setChecked(false);
		if(playThread!=null)
			playThread.interrupt();
		mapView.onPause();
		if(locationClient!=null)
			locationClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A new play thread is made on every resume, matching the interrupt in onPause.
		playThread=new Thread(new HistoryPlayTask(this));
		
		 playThread.start();
		mapView.onResume();
		if(locationClient!=null)
			locationClient.start();
		super.onResume();
		Intent intent=new Intent();
		//判断是否设置的
		if ( !TextUtils.isEmpty(PrefStore.getInstance(this).getPass()) && PrefStore.getInstance(this).isLock()) {
			
			intent.setClass(this, JiesuoActivity.class);
			intent.putExtra("mima", PrefStore.getInstance(this).getPass());
			intent.putExtra("activity", "home");//表示home界面跳转过来的
			startActivity(intent);
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mapView != null) {
			mapView.onRestoreInstanceState(savedInstanceState);
		}
	
	}
	@Override
	public void onResponse(String action, int requestCode,
			String responseString) {
		// Code 0 is the history reply; every other code is treated as the address reply from
		// requestAddress.
		if (requestCode == 0) {
			try {
				JSONObject json = new JSONObject(responseString);
				// Cleared again before parsing. If a JSONException happens partway, the points
				// read so far stay in the list and the route and seek bar are not updated.
				historyPoints.clear();
				// Any state other than 0 leaves the list empty, which leads to the no-data toast
				// below.
				if(json.getInt("state")==0){
					JSONArray jsonList = json.getJSONArray("devices");
					for(int i=0,len=jsonList.length();i<len;i++){
						JSONObject item=jsonList.getJSONObject(i);
						HistoryItem point=new HistoryItem();
						point.id=PrefStore.getInstance(this).getSelectedDevice();
						point.deviceName=PrefStore.getInstance(this).getSelectedDeviceName();
						point.time=item.getString("date");
						point.lng=Double.parseDouble(item.getString("lng"));
						point.lat=Double.parseDouble(item.getString("lat"));
						point.direction=item.getString("c");
						point.speed=Double.parseDouble(item.getString("s"));
						point.flag=item.getInt("stop");
						historyPoints.add(point);
					}
				}
				// With no points, both playback controls are disabled so no index can be asked
				// for.
				if(historyPoints.size()==0){
					Toast.makeText(this, R.string.no_msg, Toast.LENGTH_SHORT)
					.show();
					playCheckBox.setEnabled(false);
					playSeekBar.setEnabled(false);
				}else{
					routeOverlay.setData(buildRouteGraphic());
					firstFix=true;
					playSeekBar.setProgress(0);
					// The maximum is size-1 so progress covers indices 0 to size-1; 120 points
					// give a range of 0 to 119.
					playSeekBar.setMax(historyPoints.size()-1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// An empty reply hides the address line; otherwise it shows the device name, a colon
			// and the reply text.
			if (responseString.length() > 0) {
				addressView.setVisibility(View.VISIBLE);
				addressView.setText(PrefStore.getInstance(this).getSelectedDeviceName()+":"+responseString);
			} else {
				addressView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * index must be between 0 and historyPoints.size()-1; there is no range check, only the
	 * empty-list guard.
	 */
	final void showPoint(int index){
		if(historyPoints.size()>0){
			if(firstFix){
				mapController.setZoom(15);
				firstFix=false;
				carMarker.setImageDrawable(getResources().getDrawable(R.mipmap.ic_marker_car));					
			}
			GeoPoint position=new GeoPoint((int) (historyPoints.get(index).lat * 1E6), (int) (historyPoints.get(index).lng * 1E6));
			MapView.LayoutParams params = (MapView.LayoutParams) popupView.getLayoutParams();
			params.x = 0;
			params.y = 0;
			params.point = position;
			// With y just set to 0, this moves the popup 25 pixels off the point so it does not
			// sit on the marker anchored at the same spot.
			params.y = params.y - 25;
			mapView.updateViewLayout(popupView, params);
			popupView.setVisibility(View.VISIBLE);
			// A status of 2 shows the R.string.jz label and any other value shows GPS, followed by
			// time, speed and direction.
			popupText.setText(historyPoints.get(index).deviceName +"      "
					+ (historyPoints.get(index).status==2?getResources().getString(R.string.jz):"GPS")+"\n"
					+ historyPoints.get(index).time + "\n "
					+ getResources().getString(R.string.speed)+":" 
					+ historyPoints.get(index).speed + "Km/h "
					+ getResources().getString(R.string.dir) +":"
					+ historyPoints.get(index).direction );
			MapView.LayoutParams markerParams = (MapView.LayoutParams) carMarker
					.getLayoutParams();
			markerParams.x = 0;
			markerParams.y = 0;
			markerParams.point = position;
			mapView.updateViewLayout(carMarker, markerParams);
			carMarker.setVisibility(View.VISIBLE);
			// The camera pans to the point on every call, so during playback the map follows the
			// marker.
			mapController.animateTo(position);
			mapView.refresh();
		}
	}
}
