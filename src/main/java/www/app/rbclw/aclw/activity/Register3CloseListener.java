/*
 * Click handler that finishes the Register3 activity passed to it, whatever view sent the click.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;

/** Closes the current activity. */
class Register3CloseListener implements View.OnClickListener {
    final Register3 owner;
    Register3CloseListener(Register3 o) { owner = o; }
    @Override
    public void onClick(View v){ owner.finish(); }
}
