/*
 * Click handler bound to one StartTimeActivity; any click finishes it, whatever view was tapped.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;

/** Closes the start time settings screen. */
class StartTimeCloseListener implements View.OnClickListener {
    final StartTimeActivity owner;
    StartTimeCloseListener(StartTimeActivity o) { owner = o; }
    @Override
    public void onClick(View v) { owner.finish(); }
}
