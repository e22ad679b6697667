/*
 * Signs the user in. The form is prefilled from PrefStore, and a Login2 request (id 10) is sent
 * once both fields are non-empty after trimming. On state 0 the session values from userInfo are
 * stored, the background services are started, the device list is requested, MainActivity opens
 * and this activity finishes. A failed request, an unparseable reply or a non-zero state each only
 * shows a toast.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import www.app.rbclw.aclw.service.Alert;
import www.app.rbclw.aclw.service.Message;
import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

/**
 * Login activity
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener,
        ApiRequest.ResponseListener
{
    private EditText userNameInput;

    private EditText passwordInput;
    private CheckBox rememberCheck;
    private TextView forgetLink;
    private Button registerButton;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews()
    {

        userNameInput = (EditText) findViewById(R.id.etUser);
        passwordInput = (EditText) findViewById(R.id.etPwd);

        userNameInput.setText(PrefStore.getInstance(this)
                .getUserName());
        // The stored password is filled in only when the remember flag was set at the last login.
        passwordInput
                .setText(PrefStore.getInstance(this).isLoginRemember() ? PrefStore
                        .getInstance(this).getUserPass() : "");
        userNameInput.setOnEditorActionListener(new LoginEditorActionListener(
                this));
        // remember check
        rememberCheck = (CheckBox) this.findViewById(R.id.cb_rem);
        rememberCheck.setChecked(PrefStore.getInstance(this)
                .isLoginRemember());

        // forget link
        forgetLink = (TextView) this.findViewById(R.id.tv_forget);
        // login button
        loginButton = (Button) this.findViewById(R.id.btn_login);
        // register button
        registerButton = (Button) this.findViewById(R.id.btn_register);
        forgetLink.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.id.tv_forget:
                Intent intent = new Intent(this, ForgetPwd.class);
                this.startActivity(intent);
                break;
            case R.id.btn_register:
                Intent registerIntent = new Intent(this, Register1.class);
                this.startActivity(registerIntent);
                break;
            case R.id.btn_login:
                // Both fields are trimmed, so input of only spaces counts as empty, and the same
                // trimmed values are sent.
                if (TextUtils.isEmpty(userNameInput.getText().toString()
                        .trim())
                        || TextUtils.isEmpty(passwordInput.getText()
                        .toString().trim()))
                {
                    Toast.makeText(this, R.string.input_not_empty,
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    this.submitLogin();
                }
                break;
        }
    }

    private void submitLogin()
    {
        // Id 10 is the only id that onResponse and onFailure act on. The device-list request uses
        // id 0, so this activity takes no action on its reply.
        ApiRequest request = new ApiRequest(this, 10,
                false, "Login2");
        request.setUrl("http://203.0.113.10:8080/openapiv3.asmx");
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("LoginName", userNameInput.getText()
                .toString().trim());
        maps.put("Pass", passwordInput.getText().toString().trim());
        maps.put("LoginAPP", "");
        maps.put("Key", "YOUR_API_KEY");
        request.setResponseListener(this);
        request.execute(maps);
    }

    @Override
    public void onResponse(String action, int id, String result)
    {

        if (id == 10)
        {
            try
            {
                JSONObject obj = new JSONObject(result);

                int state = obj.getInt("state");
                if (state == 0)
                {
                    JSONObject userInfo = obj.getJSONObject("userInfo");
                    int userId = userInfo.getInt("userID");
                    String userName = userInfo.getString("userName");
                    // These values are read and discarded, but getString throws if a key is
                    // missing, so a reply without them falls into the JSONException branch.
                    userInfo.getString("loginName");
                    String timeZone = userInfo.getString("timeZone");
                    userInfo.getString("version");
                    userInfo.getString("appUrl");
                    String shoushimm = userInfo.getString("shoushimm");
                    String loginKey = userInfo.getString("loginKey");
                    String key2018 = userInfo.getString("key2018");
                    final Intent messageIntent = new Intent(this, Message.class);
                    messageIntent.setPackage(getPackageName());
                    // The Alert service starts only when the alarm preference is on; the Message
                    // service always starts.
                    if (PrefStore.getInstance(this).isAlarmOpen())
                    {
                        Intent alertIntent = new Intent(this, Alert.class);
                        alertIntent.setPackage(getPackageName());
                        this.startService(alertIntent);
                    }
                    this.startService(messageIntent);

                    PrefStore.getInstance(this).setUserId(
                            userId);
                    PrefStore.getInstance(this).setTimeZone(timeZone);
                    PrefStore.getInstance(this).setUserName(userName);
                    PrefStore.getInstance(this).setLoginKey(loginKey);
                    PrefStore.getInstance(this).setKey2018(key2018);
                    PrefStore.getInstance(this).setPass(shoushimm);
                    // Gesture state is turned on exactly when the returned gesture password is
                    // non-empty; MainActivity.onResume reads that password back through getPass.
                    PrefStore.getInstance(this).setGestureState(
                            !TextUtils.isEmpty(shoushimm));
                    // The password is saved whether or not remember is checked; the remember flag
                    // only controls prefilling on the next visit.
                    PrefStore.getInstance(this).setUserPass(
                            passwordInput.getText().toString().trim());
                    PrefStore.getInstance(this).setLoginRemember(
                            rememberCheck.isChecked());

                    // Must run after the values above are saved, because loadDeviceList reads the
                    // user id, time zone and key2018 from PrefStore.
                    loadDeviceList();

                    this.startActivity(new Intent(this, MainActivity.class));
                    // Finishing removes the login screen from the back stack once MainActivity is
                    // started.
                    this.finish();
                }
                else
                {
                    Toast.makeText(this, R.string.waring_login_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
            catch (JSONException e)
            {
                // A reply that is not valid JSON, or that lacks a required field, is reported with
                // the same message as a network failure.
                e.printStackTrace();
                Toast.makeText(this, R.string.waring_internet_error,
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onFailure(String action, int id)
    {
        if (id == 10)
        {
            Toast.makeText(this, R.string.waring_internet_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the first page with a page size of 1000, with IsAll true.
     */
    private void loadDeviceList()
    {
        ApiRequest request = new ApiRequest(this,
                0, true,
                "GetDeviceList");
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("ID", PrefStore.getInstance(this)
                .getUserId());
        maps.put("PageNo", "1");
        maps.put("PageCount", "1000");
        maps.put("TypeID", "0");
        maps.put("IsAll", true);
        maps.put("TimeZone", PrefStore.getInstance(this)
                .getTimeZone());
        maps.put("Key", PrefStore.getInstance(this).getKey2018());

        request.setResponseListener(this);
        request.execute(maps);
    }

}
