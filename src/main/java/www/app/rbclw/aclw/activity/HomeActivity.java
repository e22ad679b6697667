/*
 * Home screen that shows one tracked car's status and sends remote commands to it. On resume it
 * fetches the device list from the web API, picks the stored or first device, and fills the name,
 * logo, start time and service-expiry warnings from that entry. It also starts a 5-second
 * repeating LocateCarTask and registers receivers for command replies and SMS send/delivery
 * results. Command buttons broadcast a "C2" intent whose "Parameter" is the device's sn plus a
 * command code, then show a spinner that a 5-second timer task resets. applyStatus maps incoming
 * status types and field arrays onto the lock, light, door and window images. onPause unregisters
 * the receivers and cancels the refresh timer, so onResume and onPause must stay paired.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.yw.ruibin.aclw.R;

import www.app.rbclw.aclw.bluetooth.BlueControl;
import www.app.rbclw.aclw.model.CarModel;
import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.CarCatalog;
import www.app.rbclw.aclw.util.PrefStore;

public class HomeActivity
extends Activity 
implements View.OnClickListener, ApiRequest.ResponseListener 
{
    /**
     * Action strings that the two SMSReceiver instances filter on; one receiver handles each
     * action, and onReceive tells them apart by comparing against these constants.
     */
    private static String SEND_ACTION = "lab.smsdemo.sms.send";
    private static String DELIVERY_ACTION = "lab.smsdemo.sms.delivery";
    private SMSReceiver sendReceiver;
    private SMSReceiver deliveryReceiver;
    /**
     * Pending 5-second timeout for the last command. Each command cancels and purges the previous
     * timer first, so at most one timeout task is queued.
     */
    Timer commandTimer;
    private TextView snView;
    TextView carNumView;
    TextView gpsOnlineView;
    TextView netOnlineView;
    private TextView voltageView;
    private TextView temperatureView;
    private ImageView blueView;
    private TextView startTimeView;
    private ImageView carLogoView;
    private ImageView carView;
    private ImageView doorOpenView;
    ImageView gpsLightView;
    ImageView netLightView;
    private ImageView lockView;
    private ImageView unlockView;
    private ImageView lightsView;
    private ImageView closeDoor1View;
    private ImageView closeDoor2View;
    private ImageView closeDoor3View;
    private ImageView closeDoor4View;
    private ImageView openDoor1View;
    private ImageView openDoor2View;
    private ImageView openDoor3View;
    private ImageView openDoor4View;
    private ImageView openTrunkView;
    private ImageButton lockButton;
    private ImageButton unlockButton;
    private ImageButton trunkButton;
    private ImageButton startButton;
    private ImageButton findButton;
    /**
     * Created in onResume and cancelled then nulled in onPause, so it is non-null only while the
     * activity is resumed.
     */
    Timer refreshTimer;
    ProgressDialog progressDialog;
    /**
     * Takes the values 0, 1 or 2: applyStatus sets 2 for status types 4 and 5 and resets to 0
     * unless the value is 1. The start, lock and unlock buttons pick which confirmation to show
     * from it.
     */
    int commandState;
    /**
     * Catalog id of the selected car, copied from the list entry's "icon". It is matched against
     * CarModel ids to find the logo and is also passed to BlueControl.
     */
    int carIcon;
    MediaPlayer player;
    private boolean running = false;
    /**
     * All command buttons ignore clicks while this is false; only the ivBlue click is handled
     * regardless.
     */
    boolean deviceOnline = false;
    /**
     * Sent as the "IsAll" request parameter. It also selects which half of onResponse runs:
     * selected-device handling when true, array filling when false.
     */
    private boolean loadingCarList = true;
    /**
     * Filled only by the non-loading branch of onResponse, one slot per entry of the returned
     * "arr".
     */
    private int deviceIds[] ;
    private String[] deviceNames;
    private String[] deviceCars;
    private String[] deviceStates;
    String sn;
    String phone;
    // 是否弹提示框
    boolean promptEnabled = true;
    /**
     * Both are set from the selected device's "expireDate" and "qdTime", and both are mirrored
     * into PrefStore.
     */
    private String expireDate = "";
    private String runTime = "";
    /**
     * A single instance is reused across resume/pause cycles. It is registered for the "Recevice"
     * action in onResume and unregistered in onPause.
     */
    private BroadcastReceiver commandReceiver = new CommandReceiver(this);
    Handler handler = new EmptyHandler(this);

    /**
     * The title feature must be requested before setContentView, otherwise the window has already
     * been built with its title bar.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        initViews();
    }
    
    /**
     * Binds every view and hides the open-door, open-trunk, unlocked and lights images, so the car
     * starts out drawn as closed and locked until status arrives.
     */
    private void initViews() {
        snView = (TextView)findViewById(R.id.tvSN);
        carNumView = (TextView)findViewById(R.id.tvCarNum);
        gpsOnlineView = (TextView)findViewById(R.id.tvGpsOnline);
        netOnlineView = (TextView)findViewById(R.id.tvNetOnline);
        voltageView = (TextView)findViewById(R.id.tvVoltage);
        temperatureView = (TextView)findViewById(R.id.textView_Temperature);
        // Placeholder voltage shown until applyStatus writes the reported value from bytes[4].
        voltageView.setText("12.00V \n" 
        		+ getString(R.string.voltage));
        blueView = (ImageView)findViewById(R.id.ivBlue);
        startTimeView = (TextView)findViewById(R.id.tvStartTime);
        //设置显示车型logo
        carLogoView = (ImageView)findViewById(R.id.ivCarlogo);
        carView = (ImageView)findViewById(R.id.ivCar);
        doorOpenView = (ImageView)findViewById(R.id.ivDoorOpen);
        doorOpenView.setVisibility(View.GONE);
        gpsLightView = (ImageView)findViewById(R.id.ivGpsLight);
        lightsView = (ImageView)findViewById(R.id.ivLights);
        netLightView = (ImageView)findViewById(R.id.ivNetlight);
        lockView = (ImageView)findViewById(R.id.ivLock);
        unlockView = (ImageView)findViewById(R.id.ivUnLock);
        unlockView.setVisibility(View.GONE);
        lightsView.setVisibility(View.GONE);
        closeDoor1View = (ImageView) findViewById(R.id.iv_close_door1);
        closeDoor2View = (ImageView) findViewById(R.id.iv_close_door2);
        closeDoor3View = (ImageView) findViewById(R.id.iv_close_door3);
        closeDoor4View = (ImageView) findViewById(R.id.iv_close_door4);
        openDoor1View = (ImageView) findViewById(R.id.iv_open_door1);
        openDoor2View = (ImageView) findViewById(R.id.iv_open_door2);
        openDoor3View = (ImageView) findViewById(R.id.iv_open_door3);
        openDoor4View = (ImageView) findViewById(R.id.iv_open_door4);
        openTrunkView = (ImageView) findViewById(R.id.iv_open_trunk);
    	openDoor1View.setVisibility(View.GONE);
    	openDoor2View.setVisibility(View.GONE);
    	openDoor3View.setVisibility(View.GONE);
    	openDoor4View.setVisibility(View.GONE);
    	openTrunkView.setVisibility(View.GONE);
        // setStartButtonImage looks the button up by id, not through startButton, because this
        // call runs before startButton is assigned a few lines below.
        if(running) {
            setStartButtonImage(1);
        } else {
            setStartButtonImage(0);
        }
        lockButton = (ImageButton)findViewById(R.id.btnLock);
        unlockButton = (ImageButton)findViewById(R.id.btnUnlock);
        trunkButton = (ImageButton)findViewById(R.id.btnTrunk);
        startButton = (ImageButton)findViewById(R.id.btnStart);
        findButton = (ImageButton)findViewById(R.id.btnFind);
        // All five buttons and the bluetooth icon share this activity as listener; onClick
        // branches on the view id.
        lockButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
        trunkButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        findButton.setOnClickListener(this);
        blueView.setOnClickListener(this);
    }
    /**
     * Request code 100 is what onResponse checks to recognise this reply. PageNo 1 with PageCount
     * 1000 asks for the whole list in a single page.
     */
    private void requestCarList() {
        ApiRequest request = new ApiRequest(this, 100, true, "GetDeviceList");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ID", PrefStore.getInstance(this).getUserId());
        params.put("PageNo", "1");
        params.put("PageCount", "1000");
        params.put("TypeID", "0");
        params.put("IsAll", loadingCarList);
        params.put("TimeZone", PrefStore.getInstance(null).getTimeZone());
        params.put("Key", PrefStore.getInstance(this).getKey2018());
        request.setResponseListener(this);
        request.setUrl("http://203.0.113.10:8080/openapiv3.asmx");
        request.execute(params);   
    }
    
    /**
     * Every click first checks the stored hire date. If it is already past, a renew/close dialog
     * is shown and the click is dropped, so no command or bluetooth screen opens.
     */
    @Override
    public void onClick(View v) {
        String str1 = PrefStore.getInstance(this).getHireDate();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        //返回系统当前时间
        Date d2 = new Date(System.currentTimeMillis());
        Date date1;
        try {
            // The pattern yields local midnight of that day, so a hire date equal to today's date
            // already counts as before now. Text that does not parse is only logged, and the click
            // then goes on as if not expired.
            date1 = sdf1.parse(str1);
            if (date1.before(d2)) {
                new AlertDialog.Builder(this)
                        .setTitle(com.yw.ruibin.aclw.R.string.promot)
                        .setMessage(com.yw.ruibin.aclw.R.string.owe_tips)
                        .setPositiveButton(com.yw.ruibin.aclw.R.string.confirm,
                                        new HomeCloseDialogListener(this))
                        .setNegativeButton(com.yw.ruibin.aclw.R.string.xufei,
                                        new HomePayListener(this)).show();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        switch(v.getId()) {
        case R.id.btnStart:
            // The start button toggles: with commandState 2 it confirms a stop, otherwise it
            // confirms a start. The actual sending happens in the dialog's confirm listener.
            if (deviceOnline) {
                if (commandState == 2) {
                    AlertDialog d = new AlertDialog.Builder(this)
                            .setTitle(R.string.prompt)
                            .setMessage(getResources().getString(R.string.sure_command_stop))
                            .setOnCancelListener(new ProgressCancelListener(this))
                            .create();
                 d.setButton(getResources().getString(R.string.confirm), new StopCommandListener(this));
                 d.setButton2(getResources().getString(R.string.cancel), new DismissConfirmListener(this));
                 d.show();
                } else {
                AlertDialog d = new AlertDialog.Builder(this)
                        .setTitle(R.string.prompt)
                        .setMessage(getResources().getString(R.string.sure_commad_start))
                        .setOnCancelListener(new CancelDialogListener(this))
                        .create();
                d.setButton(getResources().getString(R.string.confirm), new StartCommandListener(this));
                d.setButton2(getResources().getString(R.string.cancel), new DismissNoticeListener(this));
                d.show();
                }  
            }
            break;
        case R.id.btnLock:
            if (deviceOnline) {
                // With commandState 1 the lock needs confirmation through SendCommandListener; in
                // every other state the GS command is broadcast at once.
                if(commandState == 1) {
                    AlertDialog d = new AlertDialog.Builder(this)
                                    .setTitle(R.string.prompt)
                                    .setMessage(getResources().getString(R.string.prestarting_sure_command_lock))
                                    .setOnCancelListener(new HomeCancelListener(this))
                                    .create();
                    d.setButton(getResources().getString(R.string.confirm), new SendCommandListener(this));
                    d.setButton2(getResources().getString(R.string.cancel), new HomeDialogDismissListener(this));
                    d.show();
                } else {
                    // 向设备发送锁车指令 GS
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getResources().getString(R.string.commanding));
                    progressDialog.setCancelable(false);
                    progressDialog
                            .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    Intent intent = new Intent();
                    intent.setAction("com.fw.gps.jjdz.aclw.Send");
                    // Limiting the broadcast to this package keeps other apps from receiving the
                    // command.
                    intent.setPackage(getPackageName());
                    // 通过广播发送指令
                    intent.putExtra("Command","C2");
                    // Parameter format is device sn, a two-letter command code and a fixed number,
                    // comma-separated. sn comes from the list response, so before that arrives it
                    // is still null.
                    intent.putExtra("Parameter", sn + ",GS,999999999");
                    sendBroadcast(intent);
                    if (commandTimer != null) {
                        commandTimer.cancel();
                        commandTimer.purge();
                    }
                    commandTimer = new Timer();
                    // 5000 ms timeout; a newer command cancels this timer before it fires.
                    commandTimer.schedule(new ProgressResetTask(this), 5000);
                }
            }
            break;
        case R.id.btnFind:
            // Find sends the XC code with no confirmation step, whatever commandState is.
            if (deviceOnline) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.commanding));
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                Intent intent = new Intent();
                intent.setAction("com.fw.gps.jjdz.aclw.Send");
                intent.setPackage(getPackageName());
                // 通过广播发送指令
                intent.putExtra("Command", "C2");
                intent.putExtra("Parameter", sn + ",XC,999999999");
                sendBroadcast(intent);
                if (commandTimer != null) {
                    commandTimer.cancel();
                    commandTimer.purge();
                }
                commandTimer = new Timer();
                commandTimer.schedule(new ClearTimerTask(this), 5000);
            }
            break;
        case R.id.btnUnlock:
            if (deviceOnline) {
                // Unlocking needs confirmation only in commandState 2; otherwise the KS code goes
                // out at once with the same spinner and timeout pattern as lock.
                if(commandState == 2) {
                    AlertDialog d = new AlertDialog.Builder(this)
                        .setTitle(R.string.prompt)
                        .setMessage(getResources().getString(R.string.sure_command_unlock))
                        .setOnCancelListener(new HomeCancelDismissListener(this))
                        .create();
                d.setButton(getResources().getString(R.string.confirm), new UnlockConfirmListener(this));
                d.setButton2(getResources().getString(R.string.cancel), new DismissDialogListener(this));
                d.show();
                } else {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getResources()
                            .getString(R.string.commanding));
                    progressDialog.setCancelable(false);
                    progressDialog
                            .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    Intent intent = new Intent();
                    intent.setAction("com.fw.gps.jjdz.aclw.Send");
                    intent.setPackage(getPackageName());

                    // 通过广播发送指令
                    intent.putExtra("Command", "C2");
                    intent.putExtra("Parameter", sn + ",KS,999999999");
                    sendBroadcast(intent);
                    if (commandTimer != null) {
                        commandTimer.cancel();
                        commandTimer.purge();
                    }
                    commandTimer = new Timer();
                    commandTimer.schedule(new ClearTimerAndDialogTask(this), 5000);
                }
            }
            break;
        case R.id.btnTrunk:
            if (deviceOnline) {
                // The trunk always asks for confirmation. The 5-second timer below is started when
                // the dialog opens, not when the user confirms, so it runs down even if the user
                // is still deciding.
                AlertDialog d = new AlertDialog.Builder(this)
                        .setTitle(R.string.prompt)
                        .setMessage(getResources().getString(R.string.sure_send_trunk_command))
                        .setOnCancelListener(new DialogCancelListener(this))
                        .create();
                d.setButton(getResources().getString(R.string.confirm), new OpenTrunkListener(this));
                d.setButton2(getResources().getString(R.string.cancel), new DismissClickListener(this));
                d.show();
                if (commandTimer != null) {
                    commandTimer.cancel();
                    commandTimer.purge();
                }
                commandTimer = new Timer();
                commandTimer.schedule(new ClearStateTask(this), 5000);
            }
            break;
        // The expired case has already returned at the top of onClick, so the date here is today
        // or later.
        case R.id.ivBlue:
            // 服务即将到期时弹出提示框，否则打开蓝牙控制
            Date date;
            try {
                date = sdf1.parse(str1);
                // Milliseconds until the hire date divided by 86400000 ms per day, with integer
                // division dropping the fraction. Example: 29.6 days ahead gives 29, which is
                // within 30, so the warning dialog is shown.
                long diff = date.getTime() - d2.getTime();
                long minute = Math.abs(diff / 86400000);
                if (minute <= 30) {
                    String day = String
                            .valueOf((date.getTime() - d2.getTime()) / 86400000);
                    new AlertDialog.Builder(this)
                            .setTitle(com.yw.ruibin.aclw.R.string.promot)
                            .setMessage(com.yw.ruibin.aclw.R.string.service_daoqi)
                            .setPositiveButton(com.yw.ruibin.aclw.R.string.confirm,
                                            new BluetoothControlListener(this))
                            .setNegativeButton(com.yw.ruibin.aclw.R.string.xufei,
                                            new PayClickListener(this)).show();
                } else {
                    // More than 30 whole days left opens BlueControl with the displayed car name
                    // and the icon id.
                    Intent intent = new Intent(this, BlueControl.class);
                    intent.putExtra("carNum", carNumView.getText().toString().trim());
                    intent.putExtra("carIcon", carIcon);
                    startActivity(intent);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Undoes exactly what onResume registered. refreshTimer is nulled so the next onResume creates
     * a fresh one, since a cancelled Timer cannot be scheduled again.
     */
    protected void onPause() {
        super.onPause();
        unregisterReceiver(sendReceiver);
        unregisterReceiver(deliveryReceiver);
        unregisterReceiver(commandReceiver);
        refreshTimer.cancel();
        refreshTimer = null;
    }
    
    
    /**
     * Swaps the unlocked image for the locked one, marks the lock button as pressed, and redraws
     * all four doors as closed.
     */
    final void showLockedState() {
        if (unlockView.getVisibility() == View.VISIBLE) {
            unlockView.setVisibility(View.GONE);
        }
        lockView.setVisibility(View.VISIBLE);
        lockButton.setImageResource(R.mipmap.btn_lock_pressed);
        unlockButton.setImageResource(R.mipmap.btn_open_lock_normal);
        showDoorsLocked();
    }
    
    /**
     * Forces all doors to the closed image without looking at reported door bits; applyStatus type
     * 5 uses this alone.
     */
    private void showDoorsLocked() {
        if (doorOpenView.getVisibility() == View.VISIBLE) {
            doorOpenView.setVisibility(View.GONE);
        }
        if(openDoor1View.getVisibility()==View.VISIBLE){
        openDoor1View.setVisibility(View.GONE);
        }
        if(openDoor2View.getVisibility()==View.VISIBLE){
        openDoor2View.setVisibility(View.GONE);
        }
        if(openDoor3View.getVisibility()==View.VISIBLE){
        openDoor3View.setVisibility(View.GONE);
        }
        if(openDoor4View.getVisibility()==View.VISIBLE){
        openDoor4View.setVisibility(View.GONE);
        }
        closeDoor1View.setVisibility(View.VISIBLE);
        closeDoor2View.setVisibility(View.VISIBLE);
        closeDoor3View.setVisibility(View.VISIBLE);
        closeDoor4View.setVisibility(View.VISIBLE);
    }

    private void showLights() {
        lightsView.setVisibility(View.VISIBLE);
    }
    
    final void hideLights() {
        if (lightsView.getVisibility() == View.VISIBLE) {
            lightsView.setVisibility(View.GONE);
        }
    }

    /**
     * Does not touch the door images, so doors keep whatever state setDoorStates last drew.
     */
    final void showUnlockedState() {
        if (lockView.getVisibility() == View.VISIBLE) {
            lockView.setVisibility(View.GONE);
        }
        unlockView.setVisibility(View.VISIBLE);
        lockButton.setImageResource(R.mipmap.btn_lock_normal);
        unlockButton.setImageResource(R.mipmap.btn_open_lock_pressed);
    }

      /**
       * The argument order is door1, door3, door2, door4, then windows in the same order.
       * applyStatus passes bytes[5..8] and bytes[10..13] positionally, so bytes[6] drives door 3
       * and bytes[7] drives door 2.
       */
      private void  setDoorStates(int door1Closed , int door3Closed , int door2Closed , int door4Closed,
                                  int window1Closed , int window3Closed ,int window2Closed , int window4Closed ,int trunkClosed){
        Log.e("print", "--------setTheDoor---------" + door1Closed + "," + door3Closed + "," + door2Closed + ","
                + door4Closed + "," + window1Closed + "," + window3Closed + "," + window2Closed + "," + window4Closed
                + ",");

          // 0 means open: the closed image is hidden and the open image shown. Any other value
          // counts as closed, and the closed image then shows window1Closed == 1 as a shut window
          // and anything else as an open window.
          if(door1Closed == 0){
              closeDoor1View.setVisibility(View.GONE);
              openDoor1View.setVisibility(View.VISIBLE);

          }else {
              if(window1Closed == 1){
                  closeDoor1View.setImageResource(R.mipmap.ic_close_door1);
              }else {
                  closeDoor1View.setImageResource(R.mipmap.ic_open_window1);
              }
              closeDoor1View.setVisibility(View.VISIBLE);
              openDoor1View.setVisibility(View.GONE);
          }
          if(door3Closed == 0){
              closeDoor3View.setVisibility(View.GONE);
              openDoor3View.setVisibility(View.VISIBLE);
          }else {
              if(window3Closed == 1){
                  closeDoor3View.setImageResource(R.mipmap.ic_close_door3);
              }else {
                  closeDoor3View.setImageResource(R.mipmap.ic_open_window3);
              }
              closeDoor3View.setVisibility(View.VISIBLE);
              openDoor3View.setVisibility(View.GONE);
          }

          if(door2Closed == 0){
              closeDoor2View.setVisibility(View.GONE);
              openDoor2View.setVisibility(View.VISIBLE);
          }else {
              if(window2Closed == 1){
                  closeDoor2View.setImageResource(R.mipmap.ic_close_door2);
              }else{
                  closeDoor2View.setImageResource(R.mipmap.ic_open_window2);
              }
              closeDoor2View.setVisibility(View.VISIBLE);
              openDoor2View.setVisibility(View.GONE);
          }

          if(door4Closed == 0){
              closeDoor4View.setVisibility(View.GONE);
              openDoor4View.setVisibility(View.VISIBLE);
          }else {
              if(window4Closed == 1){
                  closeDoor4View.setImageResource(R.mipmap.ic_close_door4);
              }else{
                  closeDoor4View.setImageResource(R.mipmap.ic_open_window4);
              }
              closeDoor4View.setVisibility(View.VISIBLE);
              openDoor4View.setVisibility(View.GONE);
          }
          // Only a trunk value of exactly 0 shows the open-trunk overlay; any other value hides
          // it.
          if(trunkClosed == 0){

              openTrunkView.setVisibility(View.VISIBLE);
          }else {
              openTrunkView.setVisibility(View.GONE);
          }
    }

    /**
     * Status types 4 to 7 change lock, light and start-button state. bytes, when given, carries
     * temperature at [3], voltage at [4], doors at [5..8], car image flag at [9], windows at
     * [10..13] and trunk at [14], so it needs at least 15 entries.
     */
    final void applyStatus(int type, String[] bytes) {
        try {
            // Every status update clears a commandState of 2 back to 0 with the start image,
            // unless the state is 1. Types 4 and 5 then set it back to 2.
            if (commandState != 1) {
                commandState = 0;
                setStartButtonImage(0);
            }
            switch (type) {
            // 锁车，打开小灯
            case 4:
                // Types 4 and 5 switch the start button to its stop image and show the lights;
                // type 4 also locks, while type 5 only closes the doors.
                commandState = 2;
                setStartButtonImage(1);
                showLockedState();
                showLights();
                break;
            // 所有门关闭，打开小灯
            case 5:
                commandState = 2;
                setStartButtonImage(1);
                showDoorsLocked();
                showLights();
                break;
            // 锁车，关闭小灯
            case 6:
                // Types 6 and 7 leave commandState at the value the reset above gave it.
                hideLights();
                showLockedState();
                break;
            // 解锁
            case 7:
                hideLights();
                showUnlockedState();
                break;
            default:
                break;
            }
            //把列表数据显示到控件
            if (bytes != null) {
                	// An empty temperature leaves the view's visibility as it was, but the text is
                	// still overwritten. Nothing in this method hides the view again.
                	if (bytes[3] != null && bytes[3].length() > 0) {
                        temperatureView.setVisibility(View.VISIBLE);
                    }
                    temperatureView.setText(getResources()
                            .getString(R.string.temp) + "\n"
                            + bytes[3] + "\u00b0C");
                	Log.e("print",  "-----bytes--"+bytes.length);
                	voltageView.setText(bytes[4] + "V" + "\n"
                    		+ getResources()
                            .getString(R.string.voltage));
                	// All nine parseInt calls run before setDoorStates is entered, so a
                	// non-numeric or missing field skips the whole door update. Temperature and
                	// voltage above have already been written by then.
                	setDoorStates(Integer.parseInt(bytes[5]),Integer.parseInt(bytes[6]),
								  Integer.parseInt(bytes[7]),Integer.parseInt(bytes[8]),
								  Integer.parseInt(bytes[10]),Integer.parseInt(bytes[11]),
								  Integer.parseInt(bytes[12]),Integer.parseInt(bytes[13]),
								  Integer.parseInt(bytes[14]));
                	// bytes[9] equal to 0 swaps the whole car picture for the door-open image; any
                	// other number shows the plain car.
                	if (Integer.parseInt(bytes[9])==0) {
						carView.setImageResource(R.mipmap.ic_door_open);
					} else {
						carView.setImageResource(R.mipmap.ic_car);	
					}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 shows the start image and 1 the stop image; any other value leaves the button unchanged.
     */
    void setStartButtonImage(int state) {
        switch (state) {
        case 0:
            ((ImageButton) findViewById(R.id.btnStart))
                    .setImageResource(R.mipmap.btn_srart);
            break;
        case 1:
            ((ImageButton) findViewById(R.id.btnStart))
                    .setImageResource(R.mipmap.btn_stop);
            break;
        default:
            break;
        }
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the device list, so a selection changed in another screen shows up
        // here.
        requestCarList();
        refreshTimer = new Timer();
        // First run 5 s after resume, then every 5 s until onPause cancels the timer.
        refreshTimer.schedule(new LocateCarTask(this), 5000, 5000);
        // New SMSReceiver objects are made on each resume; onPause unregisters these exact
        // instances.
        sendReceiver = new SMSReceiver();
        IntentFilter sendFilter = new IntentFilter(SEND_ACTION);
        registerReceiver(sendReceiver, sendFilter);
        deliveryReceiver = new SMSReceiver();
        IntentFilter deliveryFilter = new IntentFilter(DELIVERY_ACTION);
        registerReceiver(deliveryReceiver, deliveryFilter);
        IntentFilter receiveFilter = new IntentFilter();
        receiveFilter.addAction("com.fw.gps.jjdz.aclw.Recevice");
        registerReceiver(commandReceiver, receiveFilter);
    }
	
    /**
     * Any send or delivery result first closes the command spinner. The result code then picks the
     * toast, and codes not listed show no toast.
     */
    public class SMSReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent arg1) {
            Log.e("print",  "-SMSReceiver-onReceive--"+arg1.getAction()+"---"+getResultCode());
            String action = arg1.getAction();
            int resultCode = getResultCode();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // RESULT_OK on the send action reports success; the four SmsManager error codes share
            // one failure toast.
            if (action.equals(SEND_ACTION)) {
                switch (resultCode) {
                case Activity.RESULT_OK:
                    showToast(getResources().getString(R.string.command_succ));
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    showToast(getResources().getString(R.string.command_failed_));
                    break;
                }
            } else if (action.equals(DELIVERY_ACTION)) {
                // On delivery, RESULT_OK shows the device-received message and code 2 shows the
                // failure toast.
                switch (resultCode) {
                case Activity.RESULT_OK:
                    showToast(getResources().getString(R.string.dev_receive_command));
                    break;
                case 2:
                    showToast(getResources().getString(R.string.command_failed_));
                    break;
                }
            }
        }
    }
	
	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 *  读取assets文件价下图片
	 * @param fileName 图片名
	 * @return 图片，无文件名或读取失败时为 null
	 */
	private Bitmap loadAssetBitmap(String fileName) {
		Bitmap bit = null;
		if (fileName == null) {
			return null;
		}
		try {
			// If open throws, the stream is never assigned and the method returns null. If
			// decodeStream cannot decode the data it returns null, and the stream is still closed.
			InputStream in = getAssets().open(fileName);
			bit = BitmapFactory.decodeStream(in);
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e("print", "----getImageFromAssetsFile-" + bit);
		return bit;
	}
	
	/**
	 * Back is consumed in every case. Only the first event of a held key opens the exit dialog, so
	 * holding Back does not stack dialogs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				confirmExit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    protected void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.sure_exit);
        builder.setTitle(R.string.prompt);
        builder.setPositiveButton(R.string.confirm_, new ExitAppListener(this));
        builder.setNegativeButton(R.string.cancel, new HomeDismissListener(this));
        builder.create().show();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    
    /**
     * Handles only request code 100. state 0 means success; any other state only shows the
     * network-error toast. JSON errors are logged, which leaves the screen as it was.
     */
    @Override
    public void onResponse(String interfaceName, int requestCode,
            String response) {
        if (requestCode == 100) {
            try {
                JSONObject result = new JSONObject(response);
                int state = Integer.parseInt(result.getString("state"));
                String resSize = result.getString("resSize");
                String page = result.getString("nowPage");
                if (state == 0) {
                    JSONArray carsArray = result.getJSONArray("arr");
                    // Selection path: restores the stored device or falls back to the first one,
                    // updates views and PrefStore, warns about expiry, then returns before the
                    // array-filling code below.
                    if (loadingCarList) {
                        int selectedCarId = PrefStore.getInstance(this).getSelectedDevice();
                        // 先把选择的设备号清空
                        PrefStore.getInstance(this).setSelectedDevice(0);
                        for (int i = 0; i < carsArray.length(); i++) {
                                JSONObject obj = carsArray.getJSONObject(i);
                                // The matching entry's fields are copied into the views, the
                                // instance fields and PrefStore; hire date and run time are saved
                                // so onClick can read them later.
                                if (selectedCarId == obj.getInt("id")) {
                                    String name = obj.getString("name");
                                    PrefStore.getInstance(this).setSelectedDevice(obj.getInt("id"));
                                    PrefStore.getInstance(this).setSelectedDeviceName(obj.getString("name"));
                                    obj.getString("groupID");
                                    obj.getString("car");
                                    carNumView.setText(name);
                                    Integer.parseInt(obj.getString("status")); 
                                    carIcon = obj.getInt("icon");
                                    sn = obj.getString("sn");
                                    phone = obj.getString("phone");
                                    PrefStore.getInstance(this).setDeviceSIM(phone);
                                    expireDate = obj.getString("expireDate");
                                    runTime = obj.getString("qdTime");
                                    PrefStore.getInstance(this).setTime(runTime);
                                    snView.setText(name);
                                    PrefStore.getInstance(this).setHireDate(expireDate);
                                    break;
                                }
                        }

                        // 在选择的设备号为空时，显示第一个设备
                        if (PrefStore.getInstance(this).getSelectedDevice()== 0) {
                             // With an empty list nothing is selected, and the views and sn keep
                             // their earlier values.
                             if(carsArray.length() > 0) {
                                 JSONObject obj = carsArray.getJSONObject(0);
                                 String name = obj.getString("name");
                                 PrefStore.getInstance(this).setSelectedDevice(obj.getInt("id"));
                                 PrefStore.getInstance(this).setSelectedDeviceName(obj.getString("name"));
                                 obj.getString("groupID");
                                 obj.getString("car");
                                 carNumView.setText(name);
                                 Integer.parseInt(obj.getString("status"));
                                     carIcon = obj.getInt("icon");
                                     sn = obj.getString("sn");
                                     phone = obj.getString("phone");
                                     PrefStore.getInstance(this).setDeviceSIM(phone);
                                     expireDate = obj.getString("expireDate");
                                     runTime = obj.getString("qdTime");
                                     PrefStore.getInstance(this).setTime(runTime);
                                     snView.setText(name);
                                     PrefStore.getInstance(this).setHireDate(expireDate);
                             }
                            }

                        String carModelLogo = null;
                        List<CarModel> models = CarCatalog.getAll();
                        for (int k = 0; k < models.size(); k++) {
                            CarModel model = models.get(k);
                            // Linear search of the catalog by carIcon. If no model matches,
                            // carModelLogo stays null, loadAssetBitmap returns null and the logo
                            // view is cleared.
                            if (carIcon == model
                                    .getId()) {
                                carModelLogo = model.getUrl();
                                break;
                            }
                        }
                        // 主页车型logo
                        BitmapDrawable logo = (BitmapDrawable) carLogoView.getDrawable();
                        if(logo != null && !logo.getBitmap().isRecycled()) {
                            logo.getBitmap().recycle();
                        }
                        carLogoView.setImageBitmap(loadAssetBitmap(carModelLogo));
                        startTimeView.setText(runTime + "min" + "\n"
								+ getResources().getString(R.string.startTime));
                        
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        // 返回一个新的表示当前时间的Date对象
                        Date d1 = new Date(System.currentTimeMillis());
                        Date date;
                        String str1;
                        // Reads back the hire date just saved from the selected entry, or the
                        // earlier stored value when the list was empty.
                        str1 = PrefStore.getInstance(this).getHireDate();
                        try {
                            date = sdf.parse(str1);
                            // A past date shows the overdue dialog and a date at most 30 whole
                            // days ahead shows the expiry warning. Both are gated by promptEnabled
                            // and use separate listener classes from the onClick dialogs.
                            if (date.before(d1)) {
                                if (promptEnabled) {
                                    new AlertDialog.Builder(this)
                                            .setTitle(com.yw.ruibin.aclw.R.string.promot)
                                            .setMessage(com.yw.ruibin.aclw.R.string.owe_tips)
                                            .setPositiveButton(com.yw.ruibin.aclw.R.string.confirm,
                                                            new HomeDismissClearListener(this))
                                            .setNegativeButton(com.yw.ruibin.aclw.R.string.xufei,
                                                            new HomePayClearListener(this)).show();
                                }
                                
                            } else {
                                // Same whole-day count as in onClick: the millisecond difference
                                // divided by 86400000 and truncated, so 30.9 days ahead counts as
                                // 30 and still warns.
                                long diff = date.getTime()
                                        - d1.getTime();
                                long minute = Math
                                        .abs(diff / 86400000);
                                if (minute <= 30) {
                                    String day = String.valueOf((date
                                            .getTime() - d1.getTime()) / 86400000);
                                    System.out.println(day);
                                    if (promptEnabled) {
                                        new AlertDialog.Builder(this)
                                                .setTitle(com.yw.ruibin.aclw.R.string.promot)
                                                .setMessage(com.yw.ruibin.aclw.R.string.service_daoqi)
                                                .setPositiveButton(com.yw.ruibin.aclw.R.string.confirm,
                                                                new HomeDismissClearFlagListener(this))
                                                .setNegativeButton(com.yw.ruibin.aclw.R.string.xufei,
                                                                new HomePayClearFlagListener(this)).show();
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // sn is stored even when the list was empty, in which case it keeps its
                        // previous value.
                        PrefStore.getInstance(this).setKeyValue(sn);
                      return;

                    }

                    // All four arrays are sized to the returned list. Only ids are filled into the
                    // field arrays here; statuses go into the local deviceStatus.
                    deviceIds = new int[carsArray.length()];
                    deviceNames = new String[carsArray.length()];
                    deviceCars = new String[carsArray.length()];
                    deviceStates = new String[carsArray.length()];
                    int deviceStatus[] = new int[carsArray.length()];
                    // id and status arrive as strings and are parsed; a non-numeric value throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    for (int i = 0; i < carsArray.length(); i++) {
                        JSONObject obj = carsArray.getJSONObject(i);
                        String id = obj.getString("id");
                        
                        String status = obj.getString("status");
                        deviceIds[i] = Integer.parseInt(id);
                        deviceStatus[i] = Integer.parseInt(status);
                    }
                } else {
                    showToast(getResources().getString(R.string.waring_internet_error));
                }

            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
    }
	
}
