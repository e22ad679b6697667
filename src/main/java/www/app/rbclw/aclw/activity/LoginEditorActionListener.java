/*
 * Consumes the search IME action and key events with KEYCODE_UNKNOWN on LoginActivity's field;
 * returning true marks them handled, and nothing else is triggered.
 */
package www.app.rbclw.aclw.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener{
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event){
        return actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN);
    }
}
