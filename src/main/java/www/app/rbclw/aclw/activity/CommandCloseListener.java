/*
 * Click handler tied to one CommandActivity; a click from any view finishes it.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;

/** Closes the command activity. */
class CommandCloseListener implements View.OnClickListener {
    final CommandActivity owner;
    CommandCloseListener(CommandActivity o) { owner = o; }
    @Override
    public void onClick(View v){ owner.finish(); }
}
