/*
 * Fills the field with the stored minutes. On Save it posts those minutes together with the
 * selected device and key. Only a trimmed reply of "1" writes the value back to PrefStore and
 * shows success; any other reply shows failure.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import java.util.HashMap;

import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

/**
 * The minutes a remote start runs, saved on the platform with UpdateQdTime.
 */
public class StartTimeActivity extends Activity implements View.OnClickListener,
        ApiRequest.ResponseListener {
    /**
     * Read twice: once when the request is sent and again when the reply arrives.
     */
    private EditText timeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start_time);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.startTime);
        ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new StartTimeCloseListener(this));
        timeInput = (EditText) findViewById(R.id.et_time);
        timeInput.setText(PrefStore.getInstance(this).getTime());
        // Only the save button uses this activity's onClick; the back button has its own listener.
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String minutes = timeInput.getText().toString().trim();
        // Input that is blank or only spaces stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(minutes)) {
            Toast.makeText(this, R.string.input_not_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses request id 0 and shows a progress dialog. ApiRequest delivers the reply on the main
        // thread, and only a non-null body reaches onResponse.
        ApiRequest request = new ApiRequest(this, 0, true, "UpdateQdTime");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DeviceID", PrefStore.getInstance(this).getSelectedDevice());
        map.put("QdTime", minutes);
        map.put("Key", PrefStore.getInstance(this).getKey2018());
        request.setResponseListener(this);
        request.execute(map);
    }

    @Override
    public void onResponse(String apiName, int requestId, String response) {
        if ("1".equals(response.trim())) {
            // The stored value is the field's text at reply time, trimmed just as it was when
            // sent.
            PrefStore.getInstance(this).setTime(timeInput.getText().toString().trim());
            Toast.makeText(this, R.string.set_succ, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.set_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
