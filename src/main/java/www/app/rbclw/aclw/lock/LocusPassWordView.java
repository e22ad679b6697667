/*
 * Lays nine points on a square grid sized by the smaller side of the view and tracks one touch
 * stroke. A down event clears the path and starts drawing. Down and move events add each new point
 * under the finger. An up event ends drawing and gives the listener the indexes joined as digits.
 * onDraw paints the points, joins the path in order and, while drawing, adds a trailing line from
 * the last point to the finger.
 */
package www.app.rbclw.aclw.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock: the points touched in one stroke give the pattern, as their indexes 0-8.
 */
public class LocusPassWordView extends View {

    /**
     * This view always passes true for isVerify and never reads the returned boolean.
     */
    public interface PatternListener {
        boolean onPatternStarted(boolean isVerify);

        void onPatternComplete(String result);
    }

    /**
     * Holds the touched indexes in order with no repeats, so it never has more than nine entries.
     */
    private final List<Integer> path = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternListener listener;
    private float touchX, touchY;
    private boolean drawing;

    public LocusPassWordView(Context context) {
        super(context);
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompleteListener(PatternListener listener) {
        this.listener = listener;
    }

    /** Clears the drawn path. */
    public void reset() {
        path.clear();
        drawing = false;
        invalidate();
    }

    /** Clears the path; the pattern itself is kept by the caller. */
    public void clearPassword(String password) {
        reset();
    }

    /**
     * Using the smaller side keeps the cells square, with the grid anchored at the top-left of the
     * view.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * Example: in a 300 by 300 view a cell is 100 pixels, so index 5 is column 5 % 3 = 2, row 5 /
     * 3 = 1, centred at 250, 150.
     */
    private float centerX(int index) {
        return cell() * (index % 3) + cell() / 2;
    }

    private float centerY(int index) {
        return cell() * (index / 3) + cell() / 2;
    }

    private int pointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            // A touch counts when it lies within a third of a cell from a centre, about 33 pixels
            // for a 100-pixel cell. In the gaps between points nothing is hit and the method
            // returns -1.
            if (Math.hypot(x - centerX(i), y - centerY(i)) < cell() / 3) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.clear();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStarted(true);
                }
                // falls through: the first point may be under the finger
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(touchX, touchY);
                // Points already in the path are skipped, so crossing back over one adds nothing.
                if (drawing && point >= 0 && !path.contains(point)) {
                    path.add(point);
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A stroke that touched no point is not reported.
                if (!path.isEmpty() && listener != null) {
                    StringBuilder result = new StringBuilder();
                    for (int index : path) {
                        result.append(index);
                    }
                    // For example, a path of 0, 4 and 8 is reported as "048".
                    listener.onPatternComplete(result.toString());
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 9; i++) {
            paint.setColor(path.contains(i) ? Color.GREEN : Color.LTGRAY);
            canvas.drawCircle(centerX(i), centerY(i), cell() / 6, paint);
        }
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(8);
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)),
                    centerX(path.get(i)), centerY(path.get(i)), paint);
        }
        if (drawing && !path.isEmpty()) {
            int last = path.get(path.size() - 1);
            // The trailing segment follows the latest touch position saved in onTouchEvent.
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}
