/*
 * Shows the selected device's latest tracked position on a Baidu map next to the phone's own
 * location, and lets the user open a detail popup, look up the street address or pass the point to
 * an external navigation app. The phone's fixes reach LocationReceiver, which writes them into the
 * shared locationData drawn by PositionOverlay. The device's fix comes from a GetTracking request
 * (id 0); onResponse parses the reply into trackRecords and then messages refreshHandler. Tapping
 * the car marker fills the popup from trackRecords, shows the address bar and calls
 * requestAddress, whose reply (id 1) comes back through onResponse. A refresh thread is started in
 * each onResume and interrupted in onPause.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.yw.ruibin.aclw.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.app.rbclw.aclw.model.HistoryItem;
import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.CoordinateUtil;
import www.app.rbclw.aclw.util.GPSApplication;
import www.app.rbclw.aclw.util.PrefStore;
import www.app.rbclw.aclw.util.ViewSnapshot;

public class LocateActivity extends Activity implements View.OnClickListener,
        ApiRequest.ResponseListener {

    private TextView titleText;
    /**
     * Starts at 0 but is overwritten from PrefStore in initViews. onResume compares it with the
     * stored selection and requests tracking only when another device has been picked since.
     */
    private int deviceId = 0;

    LinearLayout addressLayout;
    private TextView addressText;
    MapView mapView = null;
    MapController mapController = null;

    LocationData locationData = null;
    /**
     * Registered with locationClient in initViews; every fix it receives is copied into
     * locationData.
     */
    public LocationReceiver locationReceiver = new LocationReceiver();
    LocationClient locationClient;
    PositionOverlay positionOverlay = null;
    boolean busy = false;
    boolean created = false;
    CarOverlay carOverlay = null;

    private Thread trackingThread = null;
    /**
     * Holds at most one record, the latest parsed device fix, at index 0. onResponse clears it
     * before each parse. onClick and CarOverlay.onTap read from it, so both do nothing useful
     * until a successful tracking reply has arrived.
     */
    List<HistoryItem> trackRecords;
    PopupOverlay popupOverlay = null;

    /**
     * Set true when a marker tap shows the popup and false when a tap elsewhere on the map hides
     * it.
     */
    boolean popupShown = false;
    TextView popupText = null;
    private View popupView = null;
    Handler trackingHandler = new LocateMessageHandler(this);
    private boolean firstTracking = true;
    /**
     * Passed as the flag of the address request. CarOverlay.onTap sets it true, and requestAddress
     * clears it after sending, so only the first address request after a tap carries true.
     */
    private boolean addressPending = true;
    // receives message 0 once a tracking result has been parsed
    private Handler refreshHandler = new MarkerRefreshHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.created = true;
        this.trackRecords = new LinkedList<HistoryItem>();
        GPSApplication application = (GPSApplication) this.getApplication();
        // The BMapManager is kept on the application and created and initialised only once per
        // process. It exists before setContentView inflates the layout that holds the MapView.
        if (application.mapManager == null) {
            application.mapManager = new BMapManager(this);
            application.mapManager.init(new GPSApplication.MapGeneralListener());
        }
        setContentView(R.layout.activity_locate);
        initViews();
    }

    private void initViews() {

        this.findViewById(R.id.btn_nav).setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText(R.string.locate);

        addressLayout = (LinearLayout) findViewById(R.id.llAddress);
        addressLayout.setVisibility(View.GONE);
        addressText = (TextView) findViewById(R.id.tvAddress);
        addressText.setText("");
        mapView = (MapView) findViewById(R.id.mapView);
        mapController = mapView.getController();

        mapView.getController().enableClick(true);
        mapView.setBuiltInZoomControls(true);
        // 设置地图显示的缩放级别
        mapController.setZoom(11.0F);
        // GeoPoint takes latitude and longitude as integers scaled by 1E6. This fixed point is
        // only the starting centre; nothing later in this file recentres the map.
        mapController.setCenter(new GeoPoint(31245454, 121489747));
        deviceId = PrefStore.getInstance(this).getSelectedDevice();

        // 定位初始化
        locationClient = new LocationClient(getApplicationContext());
        // 设置定位的相关配置
        locationClient.registerLocationListener(locationReceiver);
        this.locationData = new LocationData();
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // The scan span is in milliseconds, so the client reports a fresh fix roughly every 10
        // seconds, each delivered to LocationReceiver.
        option.setScanSpan(10000);
        locationClient.setLocOption(option);
        // 开始定位
        locationClient.start();

        // The overlay is given the same locationData object that LocationReceiver updates, so each
        // new fix only needs setData and refresh to show.
        positionOverlay = new PositionOverlay(mapView);
        positionOverlay.setData(locationData);
        mapView.getOverlays().add(positionOverlay);
        positionOverlay.enableCompass();
        Drawable marker = getResources().getDrawable(R.mipmap.marker_car);
        // Every car item is drawn with this one marker drawable.
        carOverlay = new CarOverlay(marker, mapView);
        mapView.getOverlays().add(carOverlay);
        mapView.refresh();

        PopupCloseListener popupCloseListener = new PopupCloseListener(this);
        popupOverlay = new PopupOverlay(mapView, popupCloseListener);
        // Inflated without a parent; only its TextView is used, and it is captured as a bitmap
        // each time a marker is tapped.
        popupView = getLayoutInflater().inflate(R.layout.custom_text_view, null);
        popupText = (TextView) popupView.findViewById(R.id.textcache);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_nav:
                // There is nothing to navigate to until a tracking reply has produced a record.
                if (trackRecords.isEmpty() || trackRecords.get(0) == null)
                    return;
                // 跳转到导航软件
                try {
                    // The stored point is in Baidu coordinates and is turned into GPS coordinates
                    // in two steps. Both helpers take and return longitude first, which is why the
                    // geo URI puts gpsPoint[1] (latitude) before gpsPoint[0].
                    double[] point = CoordinateUtil.fromBaidu(
                            trackRecords.get(0).lng,
                            trackRecords.get(0).lat);
                    double[] gpsPoint = CoordinateUtil.toGps(
                            point[0], point[1]);
                    Uri uri = Uri.parse("geo:" + gpsPoint[1] + ","
                            + gpsPoint[0]);
                    // Any installed app that handles geo URIs can take this intent; if none is
                    // installed, startActivity throws and the catch shows a toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(LocateActivity.this,
                            "要实现人车导航，请先安装导航软件", Toast.LENGTH_LONG).show();
                    Log.e("GasStation", "要实现人车导航，请先安装导航软件");
                }

                break;

            default:
                break;
        }
    }

    /**
     * Uses request id 0, which onResponse treats as a tracking reply. The third constructor
     * argument is true only for the first call in this activity's lifetime, because firstTracking
     * is cleared right after.
     */
    final void requestTracking() {

        ApiRequest request = new ApiRequest(this, 0, this.firstTracking, "GetTracking");
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("DeviceID", deviceId);
        maps.put("TimeZone", PrefStore.getInstance(this).getTimeZone());
        maps.put("MapType", "Baidu");
        maps.put("Key", PrefStore.getInstance(this).getKey2018());
        request.setResponseListener(this);
        request.execute(maps);
        this.firstTracking = false;
    }

    final void requestAddress(double lat, double lng) {

        // Sends nothing unless the address bar is showing. CarOverlay.onTap makes it visible just
        // before calling this method, and a tap elsewhere on the map hides it again.
        if (addressLayout.getVisibility() == View.VISIBLE) {
            ApiRequest request = new ApiRequest(this, 1, addressPending, "GetAddressByLatlng");
            HashMap<String, Object> maps = new HashMap<String, Object>();
            maps.put("Lat", String.valueOf(lat));
            maps.put("Lng", String.valueOf(lng));
            maps.put("MapType", "Baidu");
            maps.put("Language", "zh-cn");
            maps.put("Key", PrefStore.getInstance(this).getKey2018());
            request.setResponseListener(this);
            request.execute(maps);
            this.addressPending = false;
        }
    }

    @Override
    public void onResponse(String action, int id, String result) {

        // Id 0 is the tracking reply; every other id is handled as an address reply.
        if (id == 0) {
            try {

                JSONObject obj = new JSONObject(result);

                // The list is cleared before the state check, so a reply with a non-zero state
                // leaves trackRecords empty and the nav button stops responding.
                this.trackRecords.clear();

                int state = obj.getInt("state");
                if (state == 0) {
                    // Id and name come from PrefStore rather than from the reply, so the record
                    // carries whichever device is selected when the reply arrives.
                    HistoryItem track = new HistoryItem();
                    track.id = PrefStore.getInstance(this).getSelectedDevice();
                    track.deviceName = PrefStore.getInstance(this).getSelectedDeviceName();
                    track.time = obj.getString("deviceUtcDate");
                    track.lng = Double.parseDouble(obj.getString("longitude"));
                    track.lat = Double.parseDouble(obj.getString("latitude"));
                    track.direction = obj.getString("course");
                    track.speed = Double.parseDouble(obj.getString("speed"));
                    track.status = obj.getInt("status");
                    this.trackRecords.add(track);
                }
                // The refresh message is sent on success and again after a JSON error, so every
                // tracking reply is followed by a marker refresh.
                this.refreshHandler.sendEmptyMessage(0);
            } catch (JSONException e) {
                e.printStackTrace();
                this.refreshHandler.sendEmptyMessage(0);
            }
        } else {

            // An empty reply hides only the address text; addressLayout stays as it was.
            if (result.length() > 0) {
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(PrefStore.getInstance(this).getSelectedDeviceName()
                        + ":" + result);
            } else {
                addressText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mapView.clearAnimation();
        // Overlays are detached before the map view is destroyed.
        mapView.getOverlays().clear();
        mapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Asks the thread started in the last onResume to stop; each resume creates a new one.
        if (this.trackingThread != null) {
            this.trackingThread.interrupt();
        }
        mapView.onPause();
        // Location updates stop while the activity is paused and start again in onResume.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        if (this.deviceId != PrefStore.getInstance(this).getSelectedDevice()) {
            this.deviceId = PrefStore.getInstance(this).getSelectedDevice();
            requestTracking();
        }
        // A new refresh thread is created on every resume, because the previous one was
        // interrupted in onPause.
        this.trackingThread = new Thread(new RefreshTimerRunnable(this));
        this.trackingThread.start();
        mapView.onResume();
        if (locationClient != null) {
            locationClient.start();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存地图当前的状态
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 恢复地图状态
        if (mapView != null) mapView.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 按下返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first event of a held key opens the dialog. True is returned in both cases,
            // so Back never reaches the default handling that would finish the activity.
            if (event.getRepeatCount() == 0) {
                this.confirmExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 确认退出
    protected void confirmExit() {
        // 提示对话框
        AlertDialog.Builder b = new AlertDialog.Builder(this);

        b.setMessage(R.string.sure_exit);
        b.setTitle(R.string.prompt);
        b.setPositiveButton(R.string.confirm,
                new LocateExitListener(LocateActivity.this));
        b.setNegativeButton(R.string.cancel, new LocateDismissListener(LocateActivity.this));
        b.create().show();
    }

    /**
     * Maps a heading in degrees to one of eight 45-degree sectors, each centred on a compass
     * point. For example, 100 falls in (67.5, 112.5] and gives course_E; 350 is above 337.5 and
     * gives course_N; 300 matches no earlier range and reaches the else branch, giving course_WN.
     */
    public static int getCourseText(int c) {
        int res = R.string.course_N;
        if ((c >= 0 && c <= 22.5) || c > 337.5) {
            res = R.string.course_N;
        } else if (c > 22.5 && c <= 67.5) {
            res = R.string.course_EN;
        } else if (c > 67.5 && c <= 112.5) {
            res = R.string.course_E;
        } else if (c > 112.5 && c <= 157.5) {
            res = R.string.course_ES;
        } else if (c > 157.5 && c <= 202.5) {
            res = R.string.course_S;
        } else if (c > 202.5 && c <= 247.5) {
            res = R.string.course_WS;
        } else if (c <= 292.5 & c > 247.5) {
            res = R.string.course_W;
        } else {
            res = R.string.course_WN;
        }
        return res;
    }

    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored. Each valid fix overwrites the shared locationData in place
            // before the map is redrawn.
            if (location != null) {
                locationData.latitude = location.getLatitude();
                locationData.longitude = location.getLongitude();
                locationData.accuracy = location.getRadius();
                locationData.direction = location.getDerect();
                positionOverlay.setData(locationData);
                mapView.refresh();
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    public class PositionOverlay extends MyLocationOverlay {

        public PositionOverlay(MapView mapView) {
            super(mapView);
        }

        @Override
        protected boolean dispatchTap() {
            return true;
        }
    }

    /**
     * onTap uses the tapped item's index directly in trackRecords, so the overlay's items must
     * stay in the same order as that list.
     */
    class CarOverlay extends ItemizedOverlay<OverlayItem> {

        public CarOverlay(Drawable marker, MapView view) {
            super(marker, view);
        }

        @Override
        protected boolean onTap(int index) {

            String statusText = "";
            // Status codes 0 to 6 each map to a label; any other code leaves statusText empty.
            switch (trackRecords.get(index).status) {
                case 0:
                    statusText = getResources().getString(
                            R.string.unable);
                    break;
                case 1:
                    statusText = getResources().getString(R.string.move);
                    break;
                case 2:
                    statusText = getResources().getString(R.string.stay);
                    break;
                case 3:
                    statusText = getResources().getString(
                            R.string.defend_rob);
                    break;
                case 4:
                    statusText = getResources().getString(
                            R.string.far_start);
                    break;
                case 5:
                    statusText = getResources().getString(R.string.lock);
                    break;
                case 6:
                    statusText = getResources().getString(
                            R.string.unlock);
                    break;
            }

            String poiText = "GPS";

            // type 2 is a base-station position
            if (trackRecords.get(index).status == 2) {
                poiText = getResources().getString(R.string.jz);
            }

            // The popup shows name, status and position source, then the time, then speed and
            // heading. The heading string is parsed as an integer and turned into a compass word,
            // e.g. "100" gives course_E.
            popupText.setText(trackRecords.get(index).deviceName + "   "
                    + statusText + "   " + poiText + "\n"
                    + trackRecords.get(index).time + "\n"
                    + getResources().getString(R.string.speed) + ":"
                    + trackRecords.get(index).speed + "Km/h  "
                    + getResources().getString(R.string.dir) + ":"
                    + getString(getCourseText(Integer.parseInt(
                    trackRecords.get(index).direction))));


            // 显示气泡
            Bitmap[] bitmaps = {ViewSnapshot
                    .capture(popupText)};
            // Degrees are scaled by 1E6 and truncated to int, e.g. a latitude of 31.2 becomes
            // 31200000.
            GeoPoint point = new GeoPoint(
                    (int) (trackRecords.get(index).lat * 1E6),
                    (int) (trackRecords.get(index).lng * 1E6));
            popupOverlay.showPopup(bitmaps, point, 32);
            popupShown = true;
            // The order matters: the flag is reset and the bar is made visible before
            // requestAddress runs, because that method sends only while the bar is visible.
            addressPending = true;
            addressText.setText("");
            addressLayout.setVisibility(View.VISIBLE);
            requestAddress(trackRecords.get(index).lat,
                    trackRecords.get(index).lng);
            return true;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mapView) {
            // A tap elsewhere on the map hides the popup and the address bar. Returning false
            // leaves the tap for the map to handle further.
            super.onTap(pt, mapView);
            popupOverlay.hidePop();
            popupShown = false;
            addressLayout.setVisibility(View.GONE);
            return false;
        }
    }
}
