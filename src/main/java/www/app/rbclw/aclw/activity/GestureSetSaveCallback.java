/*
 * Response listener for request code 10 that treats a result string parsing to 1 as success.
 * Unlike the disable callback, it also finishes GestureSetActivity, and it leaves the screen open
 * on failure.
 */
package www.app.rbclw.aclw.activity;

import android.widget.Toast;

import com.yw.ruibin.aclw.R;

import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

/** Clears the stored gesture password and closes the screen once the server confirms. */
class GestureSetSaveCallback implements ApiRequest.ResponseListener {
    final GestureSetActivity owner;
    GestureSetSaveCallback(GestureSetActivity o) { owner = o; }
    @Override
    public void onResponse(String apiName, int requestCode, String result) {
        if (requestCode == 10) {
            // A non-numeric result makes parseInt throw NumberFormatException, and nothing here
            // catches it.
            if (Integer.parseInt(result) == 1) {
                PrefStore.getInstance(owner).setPass("");
                Toast.makeText(owner, R.string.save_succ, Toast.LENGTH_SHORT).show();
                owner.finish();
            } else {
                Toast.makeText(owner, R.string.save_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
