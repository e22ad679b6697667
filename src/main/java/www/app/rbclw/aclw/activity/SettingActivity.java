/*
 * Builds the settings screen without a title bar. Each row view gets its own listener object
 * holding this activity, so what a row does lives in that listener class. showExitDialog builds
 * the exit confirmation, whose confirm and cancel buttons are also handled by listener classes
 * that are given this activity.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.yw.ruibin.aclw.R;

/**
 * Settings tab: one entry per screen, and exit.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the platform rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.setting);
        // Every listener holds the same activity instance, so each one can start screens or show
        // dialogs from it.
        findViewById(R.id.ll_car).setOnClickListener(new SettingCarCheckListener(this));
        findViewById(R.id.ll_alarm_msg).setOnClickListener(new SettingOweCheckListener(this));
        findViewById(R.id.ll_alarm_set).setOnClickListener(new SettingAlarmListener(this));
        findViewById(R.id.ll_command).setOnClickListener(new SettingCommandListener(this));
        findViewById(R.id.ll_start_time).setOnClickListener(new SettingStartTimeListener(this));
        findViewById(R.id.ll_change_car).setOnClickListener(new SettingRegisterListener(this));
        findViewById(R.id.ll_change_pwd).setOnClickListener(new SettingChangePwdListener(this));
        findViewById(R.id.ll_gesture).setOnClickListener(new SettingGestureListener(this));
        findViewById(R.id.ll_pay).setOnClickListener(new SettingPayListener(this));
        findViewById(R.id.ll_about).setOnClickListener(new SettingAboutListener(this));
        findViewById(R.id.btn_exit).setOnClickListener(new SettingTaskListener(this));
    }

    /**
     * Package-private so the listener classes in this package can open it. A new dialog is built
     * on every call.
     */
    final void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.sure_exit)
                .setPositiveButton(R.string.confirm, new SettingExitConfirmListener(this))
                .setNegativeButton(R.string.cancel, new SettingDialogCancelListener(this))
                .show();
    }
}
