/*
 * Shows car models from CarCatalog in a spinner, then either registers a new user or changes the
 * selected device's model, depending on the type extra. Type 1 carries sn, tel and pwd from the
 * earlier steps and sends RegisterUser with request code 1. Type 0 sends UpdateCarModel with code
 * 2, using the device id and key stored in PrefStore. Register3NextListener starts the sending,
 * and onResponse reads each reply as a plain integer.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import java.util.HashMap;
import java.util.List;

import www.app.rbclw.aclw.adapter.ItemAdapter;
import www.app.rbclw.aclw.model.CarModel;
import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.CarCatalog;
import www.app.rbclw.aclw.util.PrefStore;

public class Register3 extends Activity implements
		AdapterView.OnItemSelectedListener, ApiRequest.ResponseListener {
	private ImageButton backButton;
	private Button registerButton;
	/**
	 * type is -1 when the extra is missing, which keeps the layout's own title and button text;
	 * selectedCarModel holds a CarModel id, not a spinner position, and starts at 1.
	 */
	int type, selectedCarModel = 1;
	private Spinner carModelSpinner;
	private ItemAdapter carModelAdapter;
	private List<CarModel> carModels;
	private TextView titleView, tipView;
	private String sn, tel, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register3);
		initViews();
	}

	private void initViews() {
		carModelSpinner = (Spinner) findViewById(R.id.sp);
		carModelAdapter = new ItemAdapter(this);
		tipView = (TextView) findViewById(R.id.tv);
		carModels = CarCatalog.getAll();
		carModelAdapter.setItems(carModels);
		carModelSpinner.setAdapter(carModelAdapter);
		carModelSpinner.setOnItemSelectedListener(this);

		backButton = (ImageButton) findViewById(R.id.btnBack);
		titleView = (TextView) findViewById(R.id.tvTitle);

		registerButton = (Button) findViewById(R.id.btnRegister);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", -1);
		if (type == 1) {
			sn = intent.getStringExtra("sn");
			tel = intent.getStringExtra("tel");
			pwd = intent.getStringExtra("pwd");
			titleView.setText(R.string.register);
			registerButton.setText(R.string.register);
		} else if (type == 0) {
			tipView.setVisibility(View.GONE);
			titleView.setText(R.string.changeCar);
			registerButton.setText(R.string.confirm);
		}
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new Register3CloseListener(this));
		registerButton.setOnClickListener(new Register3NextListener(this));

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Looks the model up in the adapter's own list, so spinner positions must match the items
		// set in initViews.
		CarModel model = carModelAdapter.getItems().get(position);
		selectedCarModel = model.getId();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * tel fills both DevicePhone and LoginName, so the device phone number becomes the login name.
	 */
	final void registerUser() {
		ApiRequest request = new ApiRequest(this, 1, true, "RegisterUser");
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("SN", sn);
		params.put("DevicePhone", tel);
		params.put("LoginName", tel);
		params.put("Password", pwd);
		
		params.put("CarModel", selectedCarModel);
		params.put("Key", "YOUR_REGISTER_API_KEY");

		request.setResponseListener(this);
		request.setUrl("http://203.0.113.10:8080/openapiv3.asmx");
		request.execute(params);
	}

	/**
	 * Sends the given model, not selectedCarModel, for the device stored in PrefStore.
	 */
	final void updateCarModel(int carModel) {

		ApiRequest request = new ApiRequest(this, 2, true, "UpdateCarModel");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", PrefStore.getInstance(this)
				.getSelectedDevice());
		params.put("CarModel", carModel);
		params.put("Key", PrefStore.getInstance(this).getKey2018());
		request.setResponseListener(this);
		request.setUrl("http://203.0.113.10:8080/openapiv3.asmx");
		request.execute(params);
	}

	@Override
	public void onResponse(String apiName, int requestCode, String response) {
		if (requestCode == 1) {
			// The reply is a bare integer: 1 opens RegisterSucc and closes this step, 0 means the
			// SN is unknown and -1 means the user already exists; parseInt throws if the reply is
			// not a number.
			switch (Integer.parseInt(response)) {
			case 1:

				Intent intent = new Intent(Register3.this, RegisterSucc.class);
				startActivity(intent);
				this.finish();
				break;
			case 0:
				Toast.makeText(this, R.string.sn_not_exist, Toast.LENGTH_SHORT)
						.show();

				break;
			case -1:
				Toast.makeText(this, R.string.user_exist, Toast.LENGTH_SHORT)
						.show();
			default:
				break;
			}
		} else if (requestCode == 2) {
			// Only 1 counts as success and closes the screen; 0 and every other number show
			// change_failed.
			switch (Integer.parseInt(response)) {
			case 0:
				Toast.makeText(this, R.string.change_failed, Toast.LENGTH_SHORT)
				.show();
				break;
			case 1:
				finish();
				break;
			default:
				Toast.makeText(this, R.string.change_failed, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			
		}
	}

}
