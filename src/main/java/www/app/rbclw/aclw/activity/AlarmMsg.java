/*
 * Shows a paged list of alarm records for the stored user. onCreate calls initViews, which wires
 * the title, back button, adapter and scroll listener, then calls loadAlarms for the current
 * pageNo. loadAlarms sends a GetWarnList request as request id 0. onResponse turns each returned
 * record into an AlarmRecord, appends it to the shared alarms list and refreshes the adapter,
 * which reads that list directly. A reply with any other request id removes the row at
 * selectedIndex. The loading flag marks an outstanding request; onFailure clears it and steps
 * pageNo back.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.app.rbclw.aclw.model.AlarmRecord;
import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

public class AlarmMsg extends Activity implements ApiRequest.ResponseListener {
    private ListView listView;

    private TextView titleView;

    private ImageButton backButton;

    /**
     * The adapter has no copy of the data and reads alarms on every call, so each change to alarms
     * must be followed by notifyDataSetChanged.
     */
    AlarmMsgAdapter adapter;

    /**
     * Created in initViews before the first load. Pages are only appended and nothing in this
     * class clears the list, so each page that arrives is added below the ones already shown.
     */
    private List<AlarmRecord> alarms;

    // 已加载页码
    int pageNo = 1;
    // 总页数
    int visibleEnd, pageCount;

    // 当前选项
    private int selectedIndex = -1;

    /**
     * True from the moment loadAlarms sends a request until onResponse or onFailure runs. The
     * field is not private, so other classes in the package can read it.
     */
    boolean loading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list);
        initViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Intent i=new Intent();
        if(!TextUtils.isEmpty(PrefStore.getInstance(this).getPass())){
            if(PrefStore.getInstance(this).isLock()){
                i.setClass(this, JiesuoActivity.class);
                i.putExtra("mima", PrefStore.getInstance(this).getPass());
                i.putExtra("activity", "home");
                startActivity(i);
            }
        }
    }
    /**
     * alarms must be created before the adapter is attached, because getCount reads alarms.size()
     * as soon as the list view asks for rows.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.alarmMsg);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new FinishClickListener(this));
        listView = (ListView) findViewById(R.id.lv);

        alarms = new LinkedList<AlarmRecord>();
        adapter = new AlarmMsgAdapter(this);
        listView.setAdapter(adapter);
        // A zero (transparent) cache color hint makes the list draw over the layout background
        // while scrolling, instead of filling with a solid color.
        listView.setCacheColorHint(0);
        listView.setTextFilterEnabled(true);
        // The scroll listener is given this activity, so it can reach the package-visible pageNo,
        // loading and loadAlarms.
        listView.setOnScrollListener(new AlarmListScrollListener(this));
        loadAlarms();
    }

    /** 加载报警记录 */
    final void loadAlarms() {
        loading = true;
        // Request id 0 is what onResponse tests to treat the reply as a page of records. Any other
        // id goes down the removal branch.
        ApiRequest apiRequest = new ApiRequest(this, 0, true, "GetWarnList");
        HashMap<String, Object> params = new HashMap<String, Object>();
        Log.e("print", "ID---------"+PrefStore.getInstance(this).getUserId());
        params.put("ID", PrefStore.getInstance(this).getUserId());
        params.put("PageNo", pageNo);
        // The page size of 30 here must match the 30 used to compute pageCount in onResponse, or
        // the page total will be wrong.
        params.put("PageCount", 30);
        params.put("TypeID", 0);
        params.put("TimeZones",PrefStore.getInstance(this).getTimeZone());
        params.put("Key",PrefStore.getInstance(this).getKey2018());
        apiRequest.setResponseListener(this);
        apiRequest.execute(params);
    }

    @Override
    public void onResponse(String apiName, int requestId, String response) {
        // Cleared before parsing, so a malformed reply or an error state still lets the next load
        // start.
        loading = false;
        if (requestId == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int state = jsonObject.getInt("state");
                // State 0 means records follow. State 2002 shows the no_msg toast, and any other
                // state shows the waring_error toast. In both of those cases the list is left
                // unchanged.
                if (state == 0) {
                    JSONArray alarmArray = jsonObject.getJSONArray("arr");
                    int resSize = jsonObject.getInt("resSize");
                    // Ceiling division of the total by the page size. For example, resSize 61
                    // gives (61+29)/30 = 3 pages, resSize 60 gives 89/30 = 2, and resSize 0 gives
                    // 0.
                    pageCount = (resSize + 29) / 30;
                    int len = alarmArray.length();
                    for (int i = 0; i < len; i++) {
                        // getInt and getString throw JSONException when a key is missing or has
                        // the wrong type. That stops the loop at this record and jumps to the
                        // catch block.
                        JSONObject object = alarmArray.getJSONObject(i);
                        AlarmRecord alarm = new AlarmRecord();
                        alarm.id = object.getInt("id");
                        alarm.time = object.getString("createDate");
                        alarm.title = object.getString("name");
                        int typeId = object.getInt("notificationType");
                        // Types 0 to 2 use geoName, and the other listed ids map to fixed strings.
                        // An id not listed leaves content as the new record has it.
                        switch (typeId){
                            case 0:
                                alarm.content = object.getString("geoName");
                                break;
                            case 1:
                                alarm.content = getResources().getString(R.string.in_electronic)
                                        + "[" + object.getString("geoName") + "]";
                                break;
                            case 2:
                                alarm.content = getResources().getString(R.string.out_ele)
                                        + "[" + object.getString("geoName") + "]";
                                break;
                            case 3:
                                alarm.content = getResources().getString(R.string.low_vol);
                                break;
                            case 4:
                                alarm.content = getResources().getString(R.string.chaosu);
                                break;
                            case 5:
                                alarm.content = getResources().getString(R.string.sos);
                                break;
                            case 6:
                                alarm.content = getResources().getString(R.string.duandian);
                                break;
                            case 7:
                                alarm.content = getResources().getString(R.string.zhendong);
                                break;
                            case 8:
                                alarm.content = getResources().getString(R.string.weiyi);
                                break;
                            case 9:
                                alarm.content = getResources().getString(R.string.outline);
                                break;
                            case 10:
                                alarm.content = getResources().getString(R.string.pilao);
                                break;
                            case 11:
                                alarm.content = getResources().getString(R.string.clgz);
                                break;
                            case 12:
                                alarm.content = getResources().getString(R.string.ylyc);
                                break;
                            case 13:
                                alarm.content = getResources().getString(R.string.lxpl);
                                break;
                            case 14:
                                alarm.content = getResources().getString(R.string.ffdh);
                                break;
                            case 15:
                                alarm.content = getResources().getString(R.string.sbgz);
                                break;
                            case 30:
                                alarm.content = getResources().getString(R.string.kmbj);
                                break;
                            case 31:
                                alarm.content = getResources().getString(R.string.jsbj);
                                break;
                        }

                        // Appending at the end keeps server order within a page and puts each new
                        // page after the earlier ones.
                        alarms.add(alarm);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (state == 2002) {
                        Toast.makeText(AlarmMsg.this, R.string.no_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AlarmMsg.this, R.string.waring_error, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                // Records parsed before the failure stay in the list, and the adapter is told.
                e.printStackTrace();
                adapter.notifyDataSetChanged();
            }
        } else {
            // 没有选中项时不删除
            if (selectedIndex >= 0) {
                alarms.remove(selectedIndex);
            }
            // Resetting to -1 means a repeated non-zero reply cannot remove another row until a
            // new selection is made.
            selectedIndex = -1;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String apiName, int requestId) {
        // The page that got no reply is asked for again on the next scroll.
        loading = false;
        // pageNo never drops below 1, so a failed first load retries page 1 rather than page 0.
        if (pageNo > 1) {
            pageNo--;
        }
    }

    /** 报警记录的Item */
    class AlarmMsgAdapter extends BaseAdapter {

        /**
         * Used only to get a LayoutInflater for new rows.
         */
        private Context context;

        public AlarmMsgAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count is read live from alarms, so it matches the list after each
            // notifyDataSetChanged.
            return alarms.size();
        }

        @Override
        public Object getItem(int p) {
            // Both getItem and getItemId return the position itself. The record for a row is
            // reached through alarms.get(p).
            return p;
        }

        @Override
        public long getItemId(int p) {
            return p;
        }

        @Override
        public View getView(int p, View convertView, ViewGroup parent) {
            RelativeLayout layout;
            if (convertView == null) {
                // New rows are inflated with attachToRoot false, so the list view's layout params
                // apply and the list itself adds the row.
                layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false);
            } else {
                layout = (RelativeLayout) convertView;
            }
            TextView tv = (TextView) layout.findViewById(R.id.tvName);
            tv.setText(alarms.get(p).title);
            // Read rows are drawn in grey (0x606060) and unread rows in near-white (0xf9feff). The
            // same rule is set on all three text views, so a recycled row never keeps the previous
            // row's colors.
            if (alarms.get(p).read) {
                tv.setTextColor(Color.rgb(0x60, 0x60, 0x60));
            } else {
                tv.setTextColor(Color.rgb(0xf9, 0xfe, 0xff));
            }
            tv = (TextView) layout.findViewById(R.id.tvType);
            tv.setText(alarms.get(p).content);
            if (alarms.get(p).read) {
                tv.setTextColor(Color.rgb(0x60, 0x60, 0x60));
            } else {
                tv.setTextColor(Color.rgb(0xf9, 0xfe, 0xff));
            }
            tv = (TextView) layout.findViewById(R.id.tvTime);
            tv.setText(alarms.get(p).time);
            if (alarms.get(p).read) {
                tv.setTextColor(Color.rgb(0x60, 0x60, 0x60));
            } else {
                tv.setTextColor(Color.rgb(0xf9, 0xfe, 0xff));
            }
            return layout;
        }

    }

}
