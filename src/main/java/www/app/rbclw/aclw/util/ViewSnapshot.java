/*
 * Measures the view at its natural size, lays it out at that size and draws it into a new
 * ARGB_8888 bitmap, which is returned.
 */
package www.app.rbclw.aclw.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view that is not on screen into a bitmap, for popups on the map.
 */
public class ViewSnapshot {
    public static Bitmap capture(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout has to come before draw, because an unlaid view has zero bounds.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The 1-pixel floor keeps createBitmap from throwing when the view measures zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
