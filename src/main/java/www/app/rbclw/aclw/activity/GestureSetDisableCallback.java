/*
 * Handles the reply to the SetShoushimm request sent when the gesture lock is switched off. A
 * result of 1 blanks the locally stored gesture password and shows a success toast; any other
 * number shows a failure toast.
 */
package www.app.rbclw.aclw.activity;

import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

class GestureSetDisableCallback implements ApiRequest.ResponseListener {
    final GestureSetToggleListener parent;
    GestureSetDisableCallback(GestureSetToggleListener p) { parent = p; }
    @Override
    public void onResponse(String apiName, int requestCode, String result) {
        // Replies with any other request code are ignored; 10 matches the code
        // GestureSetToggleListener sends.
        if (requestCode == 10) {
            if (Integer.parseInt(result) == 1) {
                PrefStore.getInstance(parent.owner).setPass("");
                Toast.makeText(parent.owner, R.string.save_succ, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(parent.owner, R.string.save_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
