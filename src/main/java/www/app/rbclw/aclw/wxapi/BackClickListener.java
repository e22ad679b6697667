/*
 * Closes the payment result screen when its back button is tapped, by finishing the held activity.
 */
package www.app.rbclw.aclw.wxapi;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
    final WXPayEntryActivity activity;

    BackClickListener(WXPayEntryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView)
    {
        this.activity.finish();
    }
}
