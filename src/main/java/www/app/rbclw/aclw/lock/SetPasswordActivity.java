/*
 * Runs a two-draw confirmation on the lock view. The first pattern is kept in firstPattern and the
 * view is cleared. A different second draw shows a toast and starts over. A matching second draw
 * is posted along with the user id and key. Only a trimmed reply of "1" stores the pattern and the
 * gesture flag locally and closes the screen; any other reply restarts from the first draw.
 */
package www.app.rbclw.aclw.lock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import java.util.HashMap;

import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

/**
 * Sets the gesture pattern: drawn twice, then saved on the platform with SetShoushimm.
 */
public class SetPasswordActivity extends Activity implements LocusPassWordView.PatternListener,
        ApiRequest.ResponseListener {
    private LocusPassWordView lockView;
    /**
     * Null means the next completed pattern counts as the first draw.
     */
    private String firstPattern;
    /**
     * Kept until the reply arrives, so onResponse stores exactly what was sent.
     */
    private String pattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiesuo);
        lockView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        lockView.setOnCompleteListener(this);
    }

    @Override
    public boolean onPatternStarted(boolean isVerify) {
        // LocusPassWordView does not read this return value.
        return false;
    }

    @Override
    public void onPatternComplete(String result) {
        if (firstPattern == null) {
            firstPattern = result;
            lockView.reset();
        } else if (!firstPattern.equals(result)) {
            Toast.makeText(this, R.string.pwd_not_same, Toast.LENGTH_SHORT).show();
            firstPattern = null;
            lockView.reset();
        } else {
            pattern = result;
            // Uses request id 10 and shows a progress dialog; the reply arrives on the main
            // thread.
            ApiRequest request = new ApiRequest(this, 10, true, "SetShoushimm");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("UserID", PrefStore.getInstance(this).getUserId());
            params.put("Shoushimm", pattern);
            params.put("Key", PrefStore.getInstance(this).getKey2018());
            request.setResponseListener(this);
            request.execute(params);
        }
    }

    @Override
    public void onResponse(String apiName, int requestId, String response) {
        if ("1".equals(response.trim())) {
            // Local state changes only after the platform has accepted the pattern.
            PrefStore.getInstance(this).setPass(pattern);
            PrefStore.getInstance(this).setGestureState(true);
            Toast.makeText(this, R.string.save_succ, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT).show();
            firstPattern = null;
            lockView.reset();
        }
    }
}
