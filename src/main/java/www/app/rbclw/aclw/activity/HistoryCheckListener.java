/*
 * Makes the replay seek bar draggable only while the play checkbox is unchecked; it reads the
 * checkbox state from the activity instead of the isChecked argument.
 */
package www.app.rbclw.aclw.activity;

import android.widget.CompoundButton;

/**
 * 行车记录页面点击回放时跟新页面显示
 */
class HistoryCheckListener implements CompoundButton.OnCheckedChangeListener {
	final HistoryViewActivity activity;

	HistoryCheckListener(HistoryViewActivity context) {
		this.activity = context;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// While replay runs the seek bar is disabled, so only playback moves the progress and the
		// user cannot drag it.
		if (activity.playCheckBox.isChecked()) {// 点了回放后改变显示
			activity.playSeekBar.setEnabled(false);// seekBar不能拉动
		} else {
			activity.playSeekBar.setEnabled(true);
		}
	}
}
