/*
 * Shows an about screen with a title, a visible back button and the app's version name, read from
 * the package manager. On every resume it checks the stored password and lock flag and, when both
 * are set, starts JiesuoActivity over this screen. The response callback is left empty.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yw.ruibin.aclw.R;

import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.GPSApplication;
import www.app.rbclw.aclw.util.PrefStore;

/**
 * 关于
 */
public class AboutActivity extends Activity implements ApiRequest.ResponseListener {

    private TextView titleView;
    private ImageButton backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.aboutUs);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new AboutBackListener(this));

        // The version comes from the application context's own package name with flags 0. If that
        // lookup throws NameNotFoundException, the version TextView keeps its layout text and only
        // a stack trace is printed.
        PackageInfo pinfo = null;
        try {
            pinfo = GPSApplication.getInstance().getApplicationContext().getPackageManager()
                    .getPackageInfo(GPSApplication.getInstance()
                            .getApplicationContext().getPackageName(), 0);
            TextView verText = (TextView) findViewById(R.id.textView_About);
            // The localized version label is joined directly to versionName, with no separator
            // added here.
            verText.setText(getResources().getString(R.string.version) + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Intent i=new Intent();
        // TextUtils.isEmpty counts both null and "" as empty. So the lock screen opens only when a
        // password exists and isLock is true. Because this runs in onResume, the check repeats
        // each time the screen comes back to the front.
        if(!TextUtils.isEmpty(PrefStore.getInstance(this).getPass())){
            if(PrefStore.getInstance(this).isLock()){
                i.setClass(this, JiesuoActivity.class);
                i.putExtra("mima", PrefStore.getInstance(this).getPass());
                i.putExtra("activity", "home");
                startActivity(i);
            }
        }
    }
    @Override
    public void onResponse(String apiName, int requestId, String response) {

    }
}
