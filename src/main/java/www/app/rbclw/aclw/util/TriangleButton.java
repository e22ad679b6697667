/*
 * A button whose touch area is its background image: on a press it samples the background bitmap
 * under the finger and rejects the gesture when that pixel value is 0. The bitmap comes from a
 * plain bitmap background or from the first bitmap child of a state-list background; when neither
 * exists, the button behaves as a plain Button.
 */
package www.app.rbclw.aclw.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class TriangleButton extends Button {
    private Bitmap backgroundBitmap;

    public TriangleButton(Context context) {
        this(context, null);
    }

    public TriangleButton(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public TriangleButton(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The bitmap is fetched on the first press and kept, so a background set later is not
            // seen; a null result is looked up again on the next press.
            if (backgroundBitmap == null) {
                backgroundBitmap = getBackgroundBitmap();
            }
            if (backgroundBitmap != null) {
                int pix = 0;
                try {
                    // The background is stretched over the view, so the touch is scaled to it.
                    int x = (int) (event.getX() * backgroundBitmap.getWidth() / getWidth());
                    int y = (int) (event.getY() * backgroundBitmap.getHeight() / getHeight());
                    // For example, a view 200 px wide over a bitmap 100 px wide maps x 150 to 75.
                    // A touch that maps outside the bitmap makes getPixel throw, and the catch
                    // rethrows it unchecked.
                    pix = backgroundBitmap.getPixel(x, y);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                // transparent pixels do not accept the touch
                if (pix == 0) {
                    // Only an ARGB value of exactly 0 rejects the press; returning false for
                    // ACTION_DOWN keeps the rest of the gesture away from this view.
                    return false;
                }
            } else {
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private Bitmap getBackgroundBitmap() {
        Drawable d = this.getBackground();
        Bitmap bitmap = null;

        if (d == null) {
            return null;
        } else if (d instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) d).getBitmap();
        } else if (d instanceof StateListDrawable) {
            // Children come from the shared constant state, and the loop returns the first bitmap
            // child whichever state is showing; if no child is a bitmap, the result is null.
            Drawable.ConstantState cs = ((StateListDrawable) d)
                    .getConstantState();
            if (cs instanceof DrawableContainer.DrawableContainerState) {
                DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) cs;
                Drawable[] ds = dcs.getChildren();
                if (ds == null || ds.length < 1) {
                    return null;
                }
                for (Drawable child : ds) {
                    if (child instanceof BitmapDrawable) {
                        return ((BitmapDrawable) child).getBitmap();
                    }
                }
            }
        }
        return bitmap;
    }
}
