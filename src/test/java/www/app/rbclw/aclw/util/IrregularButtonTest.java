/*
 * Checks that the shaped buttons consume a press only where their shape is. TriangleButton decides
 * by the alpha of its background bitmap and IrregularButton by a supplied checker. Each test lays
 * the button out and sends a single ACTION_DOWN, whose return value shows whether the button took
 * the touch.
 */
package www.app.rbclw.aclw.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IrregularButtonTest {

    private static boolean press(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void triangleButtonIgnoresTransparentPixels() {
        Bitmap triangle = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 100; y++) {
            // Only pixels with x <= y are filled, so the lower-left half is opaque and the
            // upper-right half stays transparent.
            for (int x = 0; x <= y; x++) {
                triangle.setPixel(x, y, Color.RED);
            }
        }
        TriangleButton button = new TriangleButton(RuntimeEnvironment.getApplication());
        button.setBackground(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), triangle));
        // The listener makes the button clickable, so an accepted press is consumed and returns
        // true.
        button.setOnClickListener(v -> { });
        button.layout(0, 0, 100, 100);
        assertFalse(press(button, 90, 10));
        assertTrue(press(button, 10, 90));
        // stretched over a larger button, the background still decides by its own pixels
        button.layout(0, 0, 200, 200);
        // At 200 px the press (180, 20) maps to bitmap pixel (90, 10), which is transparent.
        assertFalse(press(button, 180, 20));
        assertTrue(press(button, 20, 180));
    }

    @Test
    public void irregularButtonTakesOnlyTouchesInsideItsShape() {
        IrregularButton button = new IrregularButton(RuntimeEnvironment.getApplication());
        button.layout(0, 0, 100, 100);
        // The checker gets the touch point and the view size. With width 100, x = 20 is inside the
        // left half and x = 80 is outside.
        button.setTouchChecker((x, y, width, height) -> x < width / 2);
        assertFalse(press(button, 80, 50));
        assertTrue(press(button, 20, 50));
    }
}
