/*
 * Hides the map popup when tapped, clears popupShown so MarkerRefreshHandler stops rebuilding it,
 * and hides addressLayout.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;

import com.baidu.mapapi.map.PopupClickListener;

class PopupCloseListener implements PopupClickListener{
    final LocateActivity activity;

    PopupCloseListener(LocateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClickedPopup(int i){
        activity.popupOverlay.hidePop();
        activity.popupShown = false;

        activity.addressLayout.setVisibility(View.GONE);
    }
}
