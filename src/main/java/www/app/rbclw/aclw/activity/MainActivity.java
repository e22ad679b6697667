/*
 * Hosts the three main tabs (control, locate and settings), each showing an activity with an
 * indicator inflated from the same item layout. After the tabs are built it queues a first handler
 * message 0 one second later and sends a ValidLoginAPP request whose reply goes to
 * RequestResultCallback. A CLOSE_SYSTEM_DIALOGS receiver is registered for the activity's
 * lifetime. onResume may open the unlock screen, and onDestroy unregisters the receiver and drops
 * queued handler messages.
 */
package www.app.rbclw.aclw.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.yw.ruibin.aclw.R;

import java.util.HashMap;

import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

/**
 * Main activity
 *
 */
public class MainActivity extends TabActivity
{
    private TabHost tabHost;

    /**
     * onResume opens the unlock screen only when this is 2 and then always resets it to 1, so a
     * value of 2 affects only the next resume.
     */
    int unlockMode = 1;

    int trackIntervalSeconds = 30;
    int alertIntervalSeconds = 30;
    Handler refreshHandler;

    private BroadcastReceiver closeDialogReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.refreshHandler = new MainCountdownHandler(this);
        this.closeDialogReceiver = new CloseDialogReceiver(this);
        setContentView(R.layout.activity_main);
        setupTabs();
    }

    /**
     * 设置tabhost
     */
    private void setupTabs()
    {

        // Registered here and unregistered in onDestroy. The unregister is wrapped in try/catch
        // because unregisterReceiver throws if the receiver is not registered.
        this.registerReceiver(this.closeDialogReceiver,
                new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        // 获取tabHost
        tabHost = this.getTabHost();
        View homeView = LayoutInflater.from(this).inflate(
                R.layout.main_tab_item_view, null);
        TextView tvHome = (TextView) homeView
                .findViewById(R.id.tab_item_view_textview);

        ImageView ivHome = (ImageView) homeView
                .findViewById(R.id.tab_item_view_imageview);
        tvHome.setText(R.string.control);
        ivHome.setImageResource(R.drawable.selector_control);
        Intent intentHome = new Intent().setClass(this,
                HomeActivity.class);
        // Each tab's content is a full activity started from its intent; the tab tags are plain
        // string identifiers.
        tabHost.addTab(tabHost.newTabSpec("tab_home").setIndicator(homeView)
                .setContent(intentHome));

        // 位置
        View positionView = LayoutInflater.from(this).inflate(
                R.layout.main_tab_item_view, null);
        TextView tvPosition = (TextView) positionView
                .findViewById(R.id.tab_item_view_textview);

        ImageView ivPosition = (ImageView) positionView
                .findViewById(R.id.tab_item_view_imageview);
        tvPosition.setText(R.string.locate);
        ivPosition.setImageResource(R.drawable.selector_locate);
        Intent intentPosition = new Intent().setClass(this,
                LocateActivity.class);
        tabHost.addTab(tabHost.newTabSpec("tab_position")
                .setIndicator(positionView).setContent(intentPosition));

        // 更多功能
        View moreView = LayoutInflater.from(this).inflate(
                R.layout.main_tab_item_view, null);
        TextView tvMore = (TextView) moreView
                .findViewById(R.id.tab_item_view_textview);
        ImageView ivMore = (ImageView) moreView
                .findViewById(R.id.tab_item_view_imageview);
        tvMore.setText(R.string.setting);
        ivMore.setImageResource(R.drawable.selector_setting);
        Intent intentMore = new Intent();
        intentMore.setClass(this, SettingActivity.class);
        tabHost.addTab(tabHost.newTabSpec("tab_more").setIndicator(moreView)
                .setContent(intentMore));

        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        // The first message 0 is queued one second after setup; onDestroy removes any pending
        // message 0.
        refreshHandler.sendEmptyMessageDelayed(0, 1000L);
        this.validateLogin();
    }

    @Override
    protected void onResume()
    {

        super.onResume();
        if (this.unlockMode == 2)
        {
            Intent intent = new Intent();
            String postPwd = PrefStore.getInstance(this).getPass();
            // The unlock screen opens only when a gesture password is stored and the lock flag is
            // set; the password and an origin marker are passed as extras.
            if (!TextUtils.isEmpty(postPwd))
            {
                boolean lockState = PrefStore.getInstance(this).isLock();
                if (lockState)
                {
                    intent.setClass(this, JiesuoActivity.class);
                    intent.putExtra("mima", postPwd);
                    intent.putExtra("activity", "home");
                    this.startActivity(intent);
                }
            }
        }
        this.unlockMode = 1;
    }

    /**
     * 验证登录
     */
    final void validateLogin()
    {
        ApiRequest request = new ApiRequest(this,
                10, false, "ValidLoginAPP");
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("UserID", PrefStore.getInstance(this).getUserId());
        maps.put("LoginKey", PrefStore.getInstance(this).getLoginKey());
        maps.put("Key", PrefStore.getInstance(this).getKey2018());
        // The reply is handled by RequestResultCallback, not by this activity.
        request.setResponseListener(new RequestResultCallback(this));
        request.execute(maps);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (this.closeDialogReceiver != null)
        {
            try
            {

                this.unregisterReceiver(this.closeDialogReceiver);
            }
            catch (Exception e)
            {

                e.printStackTrace();
            }
        }
        // Pending message 0 is removed and the handler is dropped so no queued countdown message
        // runs after destruction.
        if (this.refreshHandler != null)
        {
            this.refreshHandler.removeMessages(0);
            this.refreshHandler = null;
        }
    }
}
