/*
 * Moves the replay display whenever the seek bar progress changes, by passing the new index to the
 * activity's showPoint.
 */
package www.app.rbclw.aclw.activity;

import android.widget.SeekBar;

/**
 * seekBar滚动监听
 */
class HistorySeekListener implements SeekBar.OnSeekBarChangeListener {
	final HistoryViewActivity activity;

	HistorySeekListener(HistoryViewActivity context) {
		this.activity = context;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int index, boolean fromUser) {
		// fromUser is ignored, so this also runs when playback sets the progress from code.
		activity.showPoint(index);// 显示当前的点,指示车的位置
	}

}
