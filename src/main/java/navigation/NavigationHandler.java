/*
 * Records where a touch goes down and, when it lifts, compares the two points. A mostly horizontal
 * move longer than 100 density-independent pixels calls showNext or showPrevious, and their result
 * decides whether the touch is consumed. Both return false here, so a swipe is not consumed unless
 * a subclass overrides them.
 */
package navigation;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A touch listener that turns a horizontal swipe into showNext (to the left) or showPrevious (to
 * the right); other touches go on to the view.
 */
public class NavigationHandler implements View.OnTouchListener {
    public final AppCompatActivity host;
    public final int minSwipeDistance;
    public float downX;
    public float downY;

    public NavigationHandler(AppCompatActivity host) {
        this.host = host;
        // 100 dp converted to pixels and truncated: 200 px at density 2.0, 150 px at density 1.5.
        this.minSwipeDistance = (int) (100 * host.getResources().getDisplayMetrics().density);
    }

    public boolean showNext() {
        return false;
    }

    public boolean showPrevious() {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The down position stays in the fields until the next up event; cancel and move events
        // leave it untouched.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // At density 2, dx = -250 and dy = 40 pass both tests (250 > 200 and 250 > 40) and
            // call showNext; dx = -150, or dy = 300, does not.
            if (Math.abs(dx) > minSwipeDistance && Math.abs(dx) > Math.abs(dy)) {
                return dx < 0 ? showNext() : showPrevious();
            }
        }
        // Returning false for down, move and short swipes lets the view handle the touch itself.
        return false;
    }
}
