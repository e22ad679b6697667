/*
 * Finishes the owning AboutActivity when its view is clicked, which returns the user to the screen
 * below it.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;

/** Closes the about screen. */
class AboutBackListener implements View.OnClickListener {
    final AboutActivity owner;
    AboutBackListener(AboutActivity o) { owner = o; }
    @Override
    public void onClick(View v) { owner.finish(); }
}
