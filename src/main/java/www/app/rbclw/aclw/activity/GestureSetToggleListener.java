/*
 * Reacts to the gesture-lock switch on GestureSetActivity. Turning it on only opens
 * SetPasswordActivity. Turning it off hides the set and reset buttons at once and sends a
 * SetShoushimm request with an empty value, whose reply is handled by GestureSetDisableCallback.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import java.util.HashMap;

import www.app.rbclw.aclw.lock.SetPasswordActivity;
import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

/** Listens for the gesture lock toggle switch.
 * Enabling launches the gesture setup screen. Disabling sends a request to clear the gesture password. */
class GestureSetToggleListener implements CompoundButton.OnCheckedChangeListener {
    final GestureSetActivity owner;
    GestureSetToggleListener(GestureSetActivity o) { owner = o; }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Intent intent = new Intent();
            intent.setClass(owner, SetPasswordActivity.class);
            owner.startActivity(intent);
        } else {
            // The buttons are hidden before the server answers, and nothing shown restores them,
            // so they stay hidden even if the request fails.
            owner.setButton.setVisibility(View.INVISIBLE);
            owner.resetButton.setVisibility(View.INVISIBLE);
            // Request code 10 is the code GestureSetDisableCallback checks; if the two differ, the
            // reply is ignored.
            ApiRequest req = new ApiRequest(owner, 10, true, "SetShoushimm");
            HashMap<String, Object> pm = new HashMap<String, Object>();
            pm.put("UserID", PrefStore.getInstance(owner).getUserId());
            pm.put("Shoushimm", "");
            pm.put("Key", PrefStore.getInstance(owner).getKey2018());
            // The callback receives this listener so it can reach the activity through its owner
            // field.
            req.setResponseListener(new GestureSetDisableCallback(this));
            req.execute(pm);
        }
    }
}
