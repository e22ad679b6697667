/*
 * A button that lets a pluggable TouchChecker decide whether a press falls on its shape; without a
 * checker it behaves as a plain Button.
 */
package www.app.rbclw.aclw.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class IrregularButton extends Button {
    private TouchChecker touchChecker;

    public IrregularButton(Context context) {
        super(context);

        init();
    }

    public IrregularButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public IrregularButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {

    }

    public void setTouchChecker(TouchChecker touchChecker) {
        this.touchChecker = touchChecker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchChecker != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Only ACTION_DOWN is tested, in view coordinates. A miss returns false without
                // calling super, so the view does not take the gesture and its later events go
                // elsewhere.
                return touchChecker.hitTest(x, y, getWidth(), getHeight()) && super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    public interface TouchChecker {
        boolean hitTest(int x, int y, int width, int height);
    }
}
