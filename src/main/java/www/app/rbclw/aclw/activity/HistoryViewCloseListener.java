/*
 * Click handler bound to one HistoryViewActivity; any click finishes it, whatever view was tapped.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;

/** Closes the playback view screen. */
class HistoryViewCloseListener implements View.OnClickListener {
    final HistoryViewActivity owner;
    HistoryViewCloseListener(HistoryViewActivity o) { owner = o; }
    @Override
    public void onClick(View v) { owner.finish(); }
}
