/*
 * On click, takes the history point indexed by the seek bar's current progress, shows the address
 * panel and asks HistoryViewActivity to resolve that point's latitude and longitude.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;


/** Shows the address of the history point at the current seek bar position. */
class HistoryViewPlayListener implements View.OnClickListener {
    final HistoryViewActivity owner;
    HistoryViewPlayListener(HistoryViewActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        // These checks keep the progress a valid index: with 5 points, a progress of 5 or more
        // does nothing.
        if (owner.historyPoints.size() > 0
                && owner.playSeekBar.getProgress() < owner.historyPoints.size()) {
            owner.addressLayout.setVisibility(View.VISIBLE);
            owner.requestAddress(
                    owner.historyPoints.get(owner.playSeekBar.getProgress()).lat,
                    owner.historyPoints.get(owner.playSeekBar.getProgress()).lng);
        }
    }
}
