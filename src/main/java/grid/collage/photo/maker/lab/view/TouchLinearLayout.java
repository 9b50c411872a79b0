/*
 * A LinearLayout that asks a callback on every touch event whether it may take it. If the callback
 * says no, the event is refused for the layout and all its children. Since the check runs per
 * event, a change in the middle of a gesture stops the rest of that gesture.
 */
package grid.collage.photo.maker.lab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that takes touches only while its callback allows; otherwise they pass on to
 * the views behind it.
 */
public class TouchLinearLayout extends LinearLayout {

    public interface TouchableCallback {
        boolean isTouchable();
    }

    private TouchableCallback touchable;

    public TouchLinearLayout(Context context) {
        super(context);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchable(TouchableCallback touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchable != null && !touchable.isTouchable()) {
            // Returning false says the event was not handled, so neither this layout nor its
            // children see it. With no callback set, touches work as usual.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
