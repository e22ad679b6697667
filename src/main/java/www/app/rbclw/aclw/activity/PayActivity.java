/*
 * Lets the user renew service for the selected device by picking one of three plans and one of two
 * payment channels, then asking the pay server for an order. Clicks only record selectedPlan and
 * payType; the confirm button reads both and calls the matching pay method, which posts the stored
 * login, device and SIM values through ApiRequest. Every reply comes back to onResponse and is
 * told apart by request code: 0 hands a signed order to the WeChat SDK, 1 starts an Alipay thread,
 * and 2 fills the SIM and expiry views. Each onResume reloads the device detail and may redirect
 * to the unlock screen.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yw.ruibin.aclw.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

/**
 * Serves as its own click listener and as the response listener of every ApiRequest it creates, so
 * all replies arrive in one onResponse.
 */
public class PayActivity extends Activity implements View.OnClickListener,
		ApiRequest.ResponseListener {
	private ImageButton backButton;
	/**
	 * Package-private; it is disabled once an order is handed to a payment SDK, so the same screen
	 * cannot start a second order.
	 */
	Button payButton;
	private TextView titleView, userView, simView, plan1Label, plan2Label,
			plan3Label, money1View, money2View, money3View, expireView;
	private LinearLayout plan1Layout, plan2Layout, plan3Layout, cb1Layout,
			cb2Layout;
	private CheckBox checkBox1, checkBox2;
	/**
	 * Plan number from 1 to 3, set only by initViews and selectPlan; the pay methods turn it into
	 * a fee and add no fee at all for any other value.
	 */
	private int selectedPlan;
	private String simNum, loginName;
	private IWXAPI wxApi;
	/**
	 * The same id creates the API object, fills every PayReq and is registered again just before
	 * each send.
	 */
	private String appId = "YOUR_WECHAT_APP_ID";
	/**
	 * Starts at 0 and is set to 1 by the first onResume; only the value 2 makes onResume check the
	 * screen lock.
	 */
	int resumeState;
	/**
	 * 1 means WeChat and 2 means Alipay; onClick keeps it in step with the two check boxes.
	 */
	private int payType = 1;
	private BroadcastReceiver systemDialogReceiver, payReceiver;

	Handler resultHandler;

	/**
	 * The receivers and handler are built here, so they already exist when onCreate registers
	 * them; each one is handed this activity.
	 */
	public PayActivity() {
		payReceiver = new PayResultReceiver(this);
		resultHandler = new PayResultHandler(this);
		systemDialogReceiver = new SystemDialogReceiver(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		// payReceiver listens only for the app's own pay broadcast action.
		IntentFilter f2 = new IntentFilter();
		f2.addAction("com.yw.jjdz.pay");
		registerReceiver(payReceiver, f2);

		// systemDialogReceiver is told whenever system dialogs close.
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(systemDialogReceiver, filter);
		initViews();
	}

	private void initViews() {
		// The API object has to exist before any click, because payWithWeChat asks it whether the
		// app is installed.
		wxApi = WXAPIFactory.createWXAPI(this, appId);
		// The SIM and user name are read once, for display; the pay requests read the user name
		// from PrefStore again.
		simNum = PrefStore.getInstance(PayActivity.this).getDeviceSIM();
		loginName = PrefStore.getInstance(PayActivity.this).getUserName();

		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.renew);
		expireView = (TextView) findViewById(R.id.tvExpirdate);
		userView = (TextView) findViewById(R.id.tv_user);

		simView = (TextView) findViewById(R.id.tvSim);
		payButton = (Button) findViewById(R.id.btn_comfirm);
		payButton.setOnClickListener(this);
		simView.setText(simNum);
		userView.setText(loginName);
		cb1Layout = (LinearLayout) findViewById(R.id.llCb1);
		cb2Layout = (LinearLayout) findViewById(R.id.llCb2);

		/* 套餐1，2或3 */
		plan1Layout = (LinearLayout) findViewById(R.id.ll_1);
		plan2Layout = (LinearLayout) findViewById(R.id.ll_2);
		plan3Layout = (LinearLayout) findViewById(R.id.ll_3);
		plan1Label = (TextView) findViewById(R.id.tv1);
		plan2Label = (TextView) findViewById(R.id.tv2);
		plan3Label = (TextView) findViewById(R.id.tv3);
		money1View = (TextView) findViewById(R.id.tv_money1);
		money2View = (TextView) findViewById(R.id.tv_money2);
		money3View = (TextView) findViewById(R.id.tv_money3);

		checkBox1 = (CheckBox) findViewById(R.id.cb1);
		checkBox2 = (CheckBox) findViewById(R.id.cb2);
		// The starting state is the same as clicking plan 1 with WeChat chosen, so confirm works
		// without any selection.
		checkBox1.setChecked(true);
		checkBox2.setChecked(false);
		payType = 1;
		plan1Layout.setOnClickListener(this);
		plan2Layout.setOnClickListener(this);
		plan3Layout.setOnClickListener(this);
		cb1Layout.setOnClickListener(this);
		cb2Layout.setOnClickListener(this);
		// These lines repeat the ll_1 branch of selectPlan, so the two must change together.
		plan1Layout.setSelected(true);
		selectedPlan = 1;
		/* 默认选择套餐1 */
		plan1Layout.setBackgroundResource(R.mipmap.btn_green_short_pressed);
		plan2Layout.setBackgroundResource(R.mipmap.btn_green_short_normal);
		plan3Layout.setBackgroundResource(R.mipmap.btn_green_short_normal);
		// A selected plan shows a white label and a mainColor amount; unselected plans show the
		// reverse.
		plan1Label.setTextColor(getResources().getColor(R.color.textWhite));
		plan2Label.setTextColor(getResources().getColor(R.color.mainColor));
		plan3Label.setTextColor(getResources().getColor(R.color.mainColor));
		money1View.setTextColor(getResources().getColor(R.color.mainColor));
		money2View.setTextColor(getResources().getColor(R.color.textWhite));
		money3View.setTextColor(getResources().getColor(R.color.textWhite));
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Plan and channel clicks only change state; nothing is sent until btn_comfirm is clicked.
		switch (v.getId()) {
		case R.id.btn_comfirm:
			// payType picks the channel; if selectedPlan is zero, the select_pay_year prompt is
			// shown instead of sending a request.
			if (payType == 1) {
				if (selectedPlan == 0)
					Toast.makeText(this, R.string.select_pay_year,
							Toast.LENGTH_SHORT).show();
				else
					payWithWeChat(selectedPlan);
			} else {
				if (selectedPlan == 0)
					Toast.makeText(this, R.string.select_pay_year,
							Toast.LENGTH_SHORT).show();
				else
					payWithAliPay(selectedPlan);
			}
			break;
		case R.id.ll_1:
			selectPlan(plan1Layout);
			break;
		case R.id.ll_2:
			selectPlan(plan2Layout);
			break;
		case R.id.ll_3:
			selectPlan(plan3Layout);
			break;
		// The row click and the box click both leave exactly one box checked, which keeps payType
		// and the boxes in step.
		case R.id.llCb1:
			checkBox1.setChecked(true);
			checkBox2.setChecked(false);
			payType = 1;
			break;
		case R.id.cb1:
			payType = 1;
			checkBox1.setChecked(true);
			if (checkBox2.isChecked())
				checkBox2.setChecked(false);
			break;
		case R.id.llCb2:
			payType = 2;
			checkBox1.setChecked(false);
			checkBox2.setChecked(true);
			break;
		case R.id.cb2:
			payType = 2;
			checkBox2.setChecked(true);
			if (checkBox1.isChecked())
				checkBox1.setChecked(false);
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}

	private void payWithWeChat(int p) {
		// The request is sent only if the WeChat app is installed; otherwise the user is asked to
		// download it and nothing is posted.
		boolean isPaySupported = wxApi.isWXAppInstalled();
		if (isPaySupported) {
			// Request code 0 sends the reply to the WeChat branch of onResponse.
			ApiRequest req = new ApiRequest(this, 0, true, "WxPay");
			req.setUrl("http://203.0.113.10:8081/Pay.asmx");
			HashMap<String, Object> paramsmap = new HashMap<String, Object>();
			paramsmap.put("LoginName", PrefStore.getInstance(this)
					.getUserName());
			paramsmap.put("Password", PrefStore.getInstance(this).getUserPass());
			paramsmap.put("LoginType", 0);
			paramsmap.put("ObjType", 2);
			paramsmap.put("DeviceId", PrefStore.getInstance(this)
					.getSelectedDevice());
			paramsmap.put("SimNum", simNum);
			paramsmap.put("key", "YOUR_PAY_API_KEY");

			// TotalFee is 100 times the Alipay WIDtotal_fee for the same plan, for example 18000
			// here against 180 for plan 1; a plan outside 1 to 3 sends no fee.
			if (p == 1) {
				paramsmap.put("TotalFee", 18000);
			} else if (p == 2) {
				paramsmap.put("TotalFee", 35000);
			} else if (p == 3) {
				paramsmap.put("TotalFee", 48000);
			}
			req.setResponseListener(this);
			req.execute(paramsmap);
		} else {
			Toast.makeText(PayActivity.this, R.string.download_wexin,
					Toast.LENGTH_LONG).show();
		}

	}

	/* 阿里支付 */
	private void payWithAliPay(int p) {
		// Request code 1 sends the reply to the Alipay branch of onResponse; unlike the WeChat
		// path, there is no installed-app check.
		ApiRequest req = new ApiRequest(this, 1, true, "AliPay");
		req.setUrl("http://203.0.113.10:8081/Pay.asmx");
		HashMap<String, Object> paramsmap = new HashMap<String, Object>();
		paramsmap.put("LoginName", PrefStore.getInstance(this).getUserName());
		paramsmap.put("Password", PrefStore.getInstance(this).getUserPass());
		paramsmap.put("LoginType", 0);
		paramsmap.put("ObjType", 2);
		paramsmap.put("DeviceId", PrefStore.getInstance(this)
				.getSelectedDevice());
		paramsmap.put("SimNum", simNum);
		paramsmap.put("key", "YOUR_PAY_API_KEY");

		if (p == 1) {
			paramsmap.put("WIDtotal_fee", 180);
		} else if (p == 2) {
			paramsmap.put("WIDtotal_fee", 350);
		} else if (p == 3) {
			paramsmap.put("WIDtotal_fee", 480);
		}
		paramsmap.put("WIDsubject", "安途车联网平台服务费");
		req.setResponseListener(this);
		req.execute(paramsmap);
	}

	private void loadDeviceDetail() {
		// Request code 2; its reply fills the SIM and expiry views.
		ApiRequest req = new ApiRequest(this, 2, true, "GetDeviceDetail");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", PrefStore.getInstance(this).getSelectedDevice());
		params.put("TimeZones", PrefStore.getInstance(this).getTimeZone());
		params.put("Key", PrefStore.getInstance(this).getKey2018());
		req.setResponseListener(this);
		req.execute(params);

	}

	/**
	 * Takes the clicked plan layout, records its number and restyles all three so that only that
	 * one looks pressed; a view with any other id changes nothing.
	 */
	private void selectPlan(View v) {
		switch (v.getId()) {
		case R.id.ll_1:
			selectedPlan = 1;
			plan1Layout.setBackgroundResource(R.mipmap.btn_green_short_pressed);
			plan2Layout.setBackgroundResource(R.mipmap.btn_green_short_normal);
			plan3Layout.setBackgroundResource(R.mipmap.btn_green_short_normal);
			plan1Label.setTextColor(getResources().getColor(R.color.textWhite));
			plan2Label.setTextColor(getResources().getColor(R.color.mainColor));
			plan3Label.setTextColor(getResources().getColor(R.color.mainColor));
			money1View.setTextColor(getResources().getColor(R.color.mainColor));
			money2View.setTextColor(getResources().getColor(R.color.textWhite));
			money3View.setTextColor(getResources().getColor(R.color.textWhite));
			break;
		case R.id.ll_2:
			selectedPlan = 2;
			plan2Layout.setBackgroundResource(R.mipmap.btn_green_short_pressed);
			plan1Layout.setBackgroundResource(R.mipmap.btn_green_short_normal);
			plan3Layout.setBackgroundResource(R.mipmap.btn_green_short_normal);
			plan2Label.setTextColor(getResources().getColor(R.color.textWhite));
			plan1Label.setTextColor(getResources().getColor(R.color.mainColor));
			plan3Label.setTextColor(getResources().getColor(R.color.mainColor));
			money2View.setTextColor(getResources().getColor(R.color.mainColor));
			money1View.setTextColor(getResources().getColor(R.color.textWhite));
			money3View.setTextColor(getResources().getColor(R.color.textWhite));
			break;
		case R.id.ll_3:
			selectedPlan = 3;
			plan3Layout.setBackgroundResource(R.mipmap.btn_green_short_pressed);
			plan2Layout.setBackgroundResource(R.mipmap.btn_green_short_normal);
			plan1Layout.setBackgroundResource(R.mipmap.btn_green_short_normal);
			plan3Label.setTextColor(getResources().getColor(R.color.textWhite));
			plan2Label.setTextColor(getResources().getColor(R.color.mainColor));
			plan1Label.setTextColor(getResources().getColor(R.color.mainColor));
			money3View.setTextColor(getResources().getColor(R.color.mainColor));
			money2View.setTextColor(getResources().getColor(R.color.textWhite));
			money1View.setTextColor(getResources().getColor(R.color.textWhite));
			break;
		}

	}

	@Override
	public void onResponse(String apiName, int requestCode, String response) {
		try {
			Log.e("print", "=====result=" + response);
			final JSONObject responseJO = new JSONObject(response);
			if (requestCode == 0) {
				// Code 0 means the server created a prepaid order, and its fields are copied one
				// to one into the PayReq.
				if (responseJO.getInt("Code") == 0) {
					Log.e("print", "-wx--" + response);
					PayReq req = new PayReq();
					req.appId = appId;
					req.partnerId = responseJO.getString("partnerid");
					req.prepayId = responseJO.getString("prepay_id");
					req.nonceStr = responseJO.getString("nonce_str");
					req.timeStamp = responseJO.getString("timestamp");
					req.packageValue = responseJO.getString("package");
					req.sign = responseJO.getString("sign");
					// The order is sent only if registering the app id succeeds, and the button is
					// disabled before sending.
					boolean res = wxApi.registerApp(appId);
					if (res) {
						payButton.setEnabled(false);
						wxApi.sendReq(req);
					}

				} else {
					Toast.makeText(PayActivity.this,
							responseJO.getString("Message"), Toast.LENGTH_SHORT)
							.show();
				}
			} else if (requestCode == 1) {
				if (responseJO.getInt("Code") == 0) {
					// The result string is the order info handed to AlipayRunnable, which runs on
					// a new thread so the UI thread is not held while it works.
					String orderinfo = responseJO.getString("result");
					payButton.setEnabled(false);
					Runnable payRunnable = new AlipayRunnable(PayActivity.this,
							orderinfo);
					Thread payThread = new Thread(payRunnable);
					payThread.start();

				} else {
					Toast.makeText(this, responseJO.getString("Message"), 3000)
							.show();
				}

			} else if (requestCode == 2) {
				// Device detail uses a state field rather than Code; state 0 replaces the SIM read
				// from PrefStore with the server's phone value.
				if (responseJO.getInt("state") == 0) {
					String hireExpireTime = responseJO
							.getString("hireExpireTime");
					String simCard = responseJO.getString("phone");
					simView.setText(simCard);
					expireView.setText(hireExpireTime);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so the expiry date shown is current after coming back from a
		// payment.
		loadDeviceDetail();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fw.gps.device");
		/* 从后台返回且开启了锁屏时跳转到解锁页 */
		if (resumeState == 2) {
			String pass = PrefStore.getInstance(PayActivity.this).getPass();

			Intent intent = new Intent();
			// The unlock screen opens only when a stored pass exists and locking is on; the intent
			// is tagged with activity "pay", and this screen then finishes.
			if ((!TextUtils.isEmpty(pass))
					&& PrefStore.getInstance(PayActivity.this).isLock()) {
				intent.setClass(PayActivity.this, JiesuoActivity.class);
				intent.putExtra("mima", pass);
				intent.putExtra("activity", "pay");
				startActivity(intent);

				this.finish();
			}
		} else {
			// On the first resume this only moves resumeState from 0 to 1.
			resumeState = 1;
		}

	}
}
