package www.app.rbclw.aclw.activity;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.yw.ruibin.aclw.R;

/**
 * 触摸地图时，把弹出框和车标移到当前进度的位置
 */
class HistoryMapTouchListener implements View.OnTouchListener {
	final HistoryViewActivity activity;

	HistoryMapTouchListener(HistoryViewActivity context) {
		this.activity = context;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Guards the empty track, but the seek progress must still be below historyPoints.size().
		if (activity.historyPoints.size() > 0) {
			// GeoPoint takes integer micro-degrees, so 39.915 becomes 39915000.
			final GeoPoint point = new GeoPoint(
					(int) (activity.historyPoints.get(activity.playSeekBar
							.getProgress()).lat * 1e6),
					(int) (activity.historyPoints.get(activity.playSeekBar
							.getProgress()).lng * 1e6));
			// Only views already on screen are moved; hidden ones stay hidden.
			if (activity.popupView.getVisibility() == View.VISIBLE) {
				MapView.LayoutParams params = (MapView.LayoutParams) activity.popupView
						.getLayoutParams();
				params.x = 0;
				params.y = 0;
				params.point = point;
				// y方向偏移 -25
				params.y -= 25;
				// 更新布局
				activity.mapView.updateViewLayout(activity.popupView, params);
				activity.popupView.setVisibility(View.VISIBLE);
				// Status 2 shows the R.string.jz text and any other status shows "GPS". Sample
				// text: "time      GPS", then the address, then speed in Km/h and direction.
				activity.popupText.setText((new StringBuilder(String.valueOf(activity.historyPoints
						.get(activity.playSeekBar.getProgress()).time))
						.append("      ")
						.append(activity.historyPoints
								.get(activity.playSeekBar.getProgress()).status == 2 ? activity
								.getResources().getString(R.string.jz) : "GPS")
						.append("\n")
						.append(activity.historyPoints.get(
								activity.playSeekBar.getProgress()).address)
						.append("\n ")
						.append(activity.getResources().getString(
								R.string.speed))
						.append(":")
						.append(activity.historyPoints.get(
								activity.playSeekBar.getProgress()).speed)
						.append("Km/h ")
						.append(activity.getResources().getString(R.string.dir))
						.append(":")
						.append(activity.historyPoints.get(
								activity.playSeekBar.getProgress()).direction))
						.toString());
			}
			if (activity.carMarker.getVisibility() == View.VISIBLE) {
				MapView.LayoutParams params2 = (MapView.LayoutParams) activity.carMarker
						.getLayoutParams();
				params2.x = 0;
				params2.y = 0;
				params2.point = point;
				// 更新布局
				activity.mapView.updateViewLayout(activity.carMarker, params2);
				activity.carMarker.setVisibility(View.VISIBLE);
			}

			// Redraws the map after both layout updates.
			activity.mapView.refresh();
		}
		// Returning false leaves the touch to the map so panning and zooming still work.
		return false;
	}
}
