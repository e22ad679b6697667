/*
 * On every touch of the history map, moves the popup and the car marker back to the track point
 * chosen by the seek bar, so panning the map keeps them on the current point. The seek bar
 * progress is used as an index into the activity's historyPoints list. Only views that are already
 * visible are repositioned; hidden ones stay hidden.
 */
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
	public boolean onTouch(View v, MotionEvent event) {
		// With no track points loaded there is nothing to position, so the touch passes straight
		// through.
		if (activity.historyPoints.size() > 0) {
			// GeoPoint takes integer microdegrees, so latitude 31.230416 becomes 31230416; the
			// cast truncates any further digits.
			final GeoPoint point = new GeoPoint(
					(int) (activity.historyPoints.get(activity.playSeekBar
							.getProgress()).lat * 1e6),
					(int) (activity.historyPoints.get(activity.playSeekBar
							.getProgress()).lng * 1e6));
			// The popup text is rebuilt from the same point: time, then the jz string when status
			// is 2 or "GPS" otherwise, then address, speed and direction.
			if (activity.popupView.getVisibility() == View.VISIBLE) {
				MapView.LayoutParams params = (MapView.LayoutParams) activity.popupView
						.getLayoutParams();
				// x and y are reset before the -25 shift so repeated touches do not add up the
				// offset.
				params.x = 0;
				params.y = 0;
				params.point = point;
				// y方向偏移 -25
				params.y -= 25;
				// 更新布局
				activity.mapView.updateViewLayout(activity.popupView, params);
				activity.popupView.setVisibility(View.VISIBLE);
				activity.popupText.setText(activity.historyPoints
						.get(activity.playSeekBar.getProgress()).time
						+ "      "
						+ (activity.historyPoints
								.get(activity.playSeekBar.getProgress()).status == 2 ? activity
								.getResources().getString(R.string.jz) : "GPS")
						+ "\n"
						+ activity.historyPoints.get(
								activity.playSeekBar.getProgress()).address
						+ "\n "
						+ activity.getResources().getString(
								R.string.speed)
						+ ":"
						+ activity.historyPoints.get(
								activity.playSeekBar.getProgress()).speed
						+ "Km/h "
						+ activity.getResources().getString(R.string.dir)
						+ ":"
						+ activity.historyPoints.get(
								activity.playSeekBar.getProgress()).direction);
			}
			// The marker gets the same point with no offset.
			if (activity.carMarker.getVisibility() == View.VISIBLE) {
				MapView.LayoutParams markerParams = (MapView.LayoutParams) activity.carMarker
						.getLayoutParams();
				markerParams.x = 0;
				markerParams.y = 0;
				markerParams.point = point;
				// 更新布局
				activity.mapView.updateViewLayout(activity.carMarker, markerParams);
				activity.carMarker.setVisibility(View.VISIBLE);
			}

			activity.mapView.refresh();
		}
		// Returning false leaves the event unconsumed, so the map still handles the pan or zoom.
		return false;
	}
}
