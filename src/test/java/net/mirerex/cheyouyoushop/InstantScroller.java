package net.mirerex.cheyouyoushop;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's clock stands still while the main looper idles, so a Scroller never ends and the
 * pull-to-refresh frame (which posts itself until its Scroller ends) would loop forever: here a
 * scroll reaches its end in one step, which the frame moves its header by, and ends at the next.
 */
@Implements(Scroller.class)
public class InstantScroller {

    @RealObject
    private Scroller real;
    private boolean atEnd;

    @Implementation
    protected void startScroll(int startX, int startY, int dx, int dy, int duration) {
        atEnd = false;
        reflector(ScrollerReflector.class, real).startScroll(startX, startY, dx, dy, duration);
    }

    @Implementation
    protected boolean computeScrollOffset() {
        if (real.isFinished() || atEnd) {
            real.forceFinished(true);
            return false;
        }
        real.abortAnimation();
        real.forceFinished(false);
        atEnd = true;
        return true;
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        void startScroll(int startX, int startY, int dx, int dy, int duration);
    }
}
