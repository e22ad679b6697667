/*
 * Shows a paged list of commands sent to the currently selected device, fetched from the
 * GetCommandList API. onCreate builds the views and immediately requests page pageNo. onResponse,
 * the ApiRequest callback, turns each returned JSON entry into an AlarmRecord, appends it to
 * commandList and refreshes CommandAdapter, which draws its rows straight from that shared list. A
 * response with any request code other than 0 instead drops the row at selectedPosition. onResume
 * opens JiesuoActivity whenever a password is stored and PrefStore reports the lock as set.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.app.rbclw.aclw.model.AlarmRecord;
import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

public class CommandActivity extends Activity implements
		ApiRequest.ResponseListener {
	private TextView titleView;
	private ImageButton backButton;
	private ListView listView;

	/**
	 * Page that loadCommands requests next; it starts at 1 and is sent as PageNo.
	 */
	int pageNo = 1;
	/**
	 * Number of 30-item pages the server reports, recomputed from resSize on every successful
	 * response.
	 */
	int pageTotal;
	/**
	 * True from the moment a request is sent until a response arrives, whatever its request code
	 * or content.
	 */
	boolean loading = false;

	private List<AlarmRecord> commandList;
	CommandAdapter adapter;
	/**
	 * Index into commandList of the row to drop when a response with a non-zero request code
	 * arrives; -1 means no row.
	 */
	private int selectedPosition = -1;

	int visibleEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_list);
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.commandInfo);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new CommandCloseListener(this));

		listView = (ListView) findViewById(R.id.lv);
		commandList = new LinkedList<AlarmRecord>();
		adapter = new CommandAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		listView.setOnScrollListener(new CommandScrollListener(this));

		// The first page is requested only once the list and adapter exist, so results always have
		// somewhere to land.
		loadCommands();
	}

	/*
	 * 加载消息
	 */
	final void loadCommands() {
		loading = true;
		// Request code 0 marks this as a list fetch; onResponse branches on it.
		ApiRequest request = new ApiRequest(this, 0, true, "GetCommandList");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", PrefStore.getInstance(this).getSelectedDevice());
		params.put("PageNo", pageNo);
		// The page size of 30 must match the 30 used to compute pageTotal in onResponse.
		params.put("PageCount", 30);
		params.put("TimeZone", PrefStore.getInstance(this).getTimeZone());
		params.put("Key", PrefStore.getInstance(this).getKey2018());
		request.setResponseListener(this);
		request.execute(params);

	}

	@Override
	public void onResponse(String api, int requestCode, String result) {
		// Cleared before parsing, so a malformed reply that throws JSONException still leaves
		// loading false.
		loading = false;
		if (requestCode == 0) {
			try {
				JSONObject json = new JSONObject(result);
				int status = json.getInt("state");
				if (status == 0) {
					int total = json.getInt("resSize");
					JSONArray array = json.getJSONArray("commandArr");
					AlarmRecord msg;

					// Ceiling division by the page size: a resSize of 61 gives (61 + 29) / 30 = 3
					// pages, 60 gives 2, and 0 gives 0.
					this.pageTotal = ((total + 29) / 30);
					int cnt = array.length();
					for (int i = 0; i < cnt; i++) {
						JSONObject item = array.getJSONObject(i);
						msg = new AlarmRecord();
						msg.id = item.getInt("id");
						msg.time = getResources().getString(
								R.string.send_time)
								+ item.getString("sendDate");
						msg.title = PrefStore.getInstance(this)
								.getSelectedDeviceName();
						msg.content = item.getString("commandName");
						// An empty responseDate leaves responseTime unset on the new record, so
						// that row shows no response time.
						if (item.getString("responseDate").length() > 0) {
							msg.responseTime = getResources().getString(
									R.string.ach_time)
									+ item.getString("responseDate");
						}
						// Entries are appended rather than replacing the list, so each loaded page
						// adds rows below those already shown.
						commandList.add(msg);
					}
					adapter.notifyDataSetChanged();
				} else if (status == 2002) {
					// Status 2002 only shows this toast; the list stays as it was.
					Toast.makeText(this, R.string.no_msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this, R.string.waring_error,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Guarded because selectedPosition is -1 when no row was chosen; the adapter is
			// refreshed either way.
			if (selectedPosition >= 0) {
				commandList.remove(selectedPosition);
			}
			selectedPosition = -1;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the enclosing activity's commandList directly, so changes to that list appear only
	 * after notifyDataSetChanged.
	 */
	class CommandAdapter extends BaseAdapter {
		private Context context;

		public CommandAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return commandList.size();
		}

		/**
		 * Returns the position itself, not the AlarmRecord; a caller that wants the record must
		 * index commandList.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			RelativeLayout layout;
			// A recycled row is reused, and every text field below is set on each call, so no text
			// from its earlier record stays behind.
			if (convertView == null) {
				layout = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.item_msg, parent, false);
			} else {
				layout = (RelativeLayout) convertView;
			}
			TextView textView = (TextView) layout.findViewById(R.id.tvName);
			textView.setText(commandList.get(position).title);
			// Read records get grey text and unread ones near-white; the name and command text
			// follow this rule, while the two time fields keep the layout's colour.
			if (commandList.get(position).read) {
				textView.setTextColor(Color.rgb(96, 96, 96));
			} else {
				textView.setTextColor(Color.rgb(249, 254, 255));
			}
			textView = (TextView) layout.findViewById(R.id.tvType);
			textView.setText(commandList.get(position).content);
			if (commandList.get(position).read) {
				textView.setTextColor(Color.rgb(96, 96, 96));
			} else {
				textView.setTextColor(Color.rgb(249, 254, 255));
			}
			textView = (TextView) layout.findViewById(R.id.tvTime);
			textView.setText(commandList.get(position).time);

			textView = (TextView) layout.findViewById(R.id.tvReTime);
			textView.setText(commandList.get(position).responseTime);

			return layout;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(PrefStore.getInstance(this).getPass())) {
			if (PrefStore.getInstance(this).isLock()) {
				intent.setClass(this, JiesuoActivity.class);
				intent.putExtra("mima", PrefStore.getInstance(this).getPass());
				intent.putExtra("activity", "home");
				startActivity(intent);
			}
		}
	}
}
