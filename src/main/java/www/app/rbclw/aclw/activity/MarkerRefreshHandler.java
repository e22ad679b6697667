/*
 * Redraws LocateActivity's car markers from trackRecords on each message. For every record it
 * requests the address, builds an OverlayItem at the record's position, fills and snapshots the
 * popup if shown, then adds the item to carOverlay; the map refreshes once after the loop. Any
 * exception ends the pass and is only printed.
 */
package www.app.rbclw.aclw.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.yw.ruibin.aclw.R;

import www.app.rbclw.aclw.util.ViewSnapshot;

class MarkerRefreshHandler extends Handler{
    final LocateActivity activity;

    MarkerRefreshHandler(LocateActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message){
        try{
            super.handleMessage(message);

            // Cleared first so each pass shows only the current records instead of stacking
            // markers.
            activity.carOverlay.removeAll();

            for (int i = 0; i < activity.trackRecords.size(); i++){
                Drawable marker = activity.getResources().getDrawable(R.mipmap.marker_car);

                activity.requestAddress(activity.trackRecords.get(i).lat,
                        activity.trackRecords.get(i).lng);

                // GeoPoint takes microdegrees: latitude 22.543096 times 1E6 becomes 22543096 after
                // the int cast truncates.
                GeoPoint point = new GeoPoint((int) (activity.trackRecords.get(i).lat * 1E6),
                        (int) (activity.trackRecords.get(i).lng * 1E6));
                OverlayItem item = new OverlayItem(point, activity.trackRecords.get(i).deviceName,
                        activity.trackRecords.get(i).deviceName);

                if (marker != null){
                    item.setMarker(marker);
                }

                // Rebuilt only while popupShown is true; PopupCloseListener sets it to false.
                if (activity.popupShown){
                    String state = "";

                    // Status codes 0 to 4 map to string resources; any other value leaves state
                    // empty.
                    switch (activity.trackRecords.get(i).status){
                        case 0:
                            state = activity.getResources().getString(R.string.unable);
                            break;
                        case 1:
                            state = activity.getResources().getString(R.string.move);
                            break;
                        case 2:
                            state = activity.getResources().getString(R.string.stay);
                            break;
                        case 3:
                            state = activity.getResources().getString(R.string.off_line);
                            break;
                        case 4:
                            state = activity.getResources().getString(R.string.qianfei);
                            break;
                    }

                    // Status 2 shows R.string.jz instead of GPS. Integer.parseInt on direction
                    // throws for non-numeric text, and the outer catch then skips the rest of the
                    // loop and mapView.refresh.
                    activity.popupText.setText(activity.trackRecords.get(i).deviceName+"   "+
                            state+"   "+
                            (activity.trackRecords.get(i).status == 2
                                    ? activity.getResources().getString(R.string.jz) : "GPS")+"\n"+
                            activity.trackRecords.get(i).time+
                            "\n"+ activity.getResources().getString(R.string.speed)+":"+
                            activity.trackRecords.get(i).speed+"Km/h  "+
                            activity.getResources().getString(R.string.dir)+":"+
                            activity.getString(activity.getCourseText(Integer.parseInt(
                                    activity.trackRecords.get(i).direction)))
                    );

                    // showPopup takes bitmaps, so the text view is rendered into one first.
                    Bitmap[] bitmaps = {ViewSnapshot.capture(activity.popupText)};

                    activity.popupOverlay.showPopup(bitmaps, point, 32);
                }

                activity.carOverlay.addItem(item);

                // created is cleared after the first record and busy on entry here, so with
                // several records only the first zooms to level 15 and centers the map.
                if (activity.busy || activity.created){
                    activity.mapController.setZoom(15.0f);
                    activity.mapController.animateTo(point);
                    activity.busy = false;
                }

                activity.created = false;
            }

            activity.mapView.refresh();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
