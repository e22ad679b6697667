/*
 * Shows the result of a payment returned through the SDK's IWXAPI. onCreate and onNewIntent hand
 * the incoming intent to the API, which calls back onResp. onResp maps the response code to
 * message 1 or 0 on the handler, and handleMessage then updates stateText, stateImage and
 * paySucceeded. onResume may start a lock screen on top of this one.
 */
package www.app.rbclw.aclw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yw.ruibin.aclw.R;

import www.app.rbclw.aclw.activity.JiesuoActivity;
import www.app.rbclw.aclw.util.PrefStore;

/**
 * 微信支付结果页面
 */
public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private String appId = "WX_APP_ID_PLACEHOLDER"; //替换成自己的appid
	private IWXAPI api;

	/**
	 * Package-visible so PayResultHandler can set them.
	 */
	TextView stateText;
	ImageView stateImage;
	private TextView titleText;
	private ImageButton backButton;

	boolean paySucceeded;

	/**
	 * Created during field initialization, so the handler binds to the thread building the
	 * activity, which lets its messages touch views.
	 */
	private Handler handler = new PayResultHandler(this);

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wx_pay);

		stateText = (TextView) findViewById(R.id.tv_state);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(R.string.renew);
		stateImage = (ImageView) findViewById(R.id.iv_state);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackClickListener(this));

		api = WXAPIFactory.createWXAPI(this, appId);
		api.handleIntent(getIntent(), this);

		Intent intent = getIntent();
		// Defaults to 1, so an intent without Result keeps the layout's initial state; only 0
		// forces the failure view.
		int payResult = intent.getIntExtra("Result", 1);
		if (payResult == 0) {
			stateText.setText(R.string.pay_fail);
			stateImage
					.setBackgroundResource(R.drawable.ic_pay_fail_normal);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current for later reads.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq require) {
	}

	@Override
	public void onResp(BaseResp response) {
		Log.i("MicroMsg.SDKSample.WXPayEntryActivity",
				"onPayFinish, errCode = " + response.errCode);

		// 5: pay response type
		if (response.getType() == 5) {
			if (response.errCode == 0) {
				// Error code 0 becomes message 1 (success); any nonzero code, such as -1, becomes
				// 0 (failure).
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Intent intent = new Intent();
		// Runs on every resume. When PrefStore holds a non-empty pass and isLock is true,
		// JiesuoActivity starts with the pass under mima and activity set to home.
		if (!TextUtils.isEmpty(PrefStore.getInstance(this).getPass())&&PrefStore.getInstance(this).isLock() ) {
			intent.setClass(this, JiesuoActivity.class);
			intent.putExtra("mima", PrefStore.getInstance(this).getPass());
			intent.putExtra("activity", "home");
			startActivity(intent);
		}
		
	}
}
