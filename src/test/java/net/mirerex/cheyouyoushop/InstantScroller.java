package net.mirerex.cheyouyoushop;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric's clock stands still while the main looper idles, so a Scroller never ends and the
 * pull-to-refresh frame (which posts itself until its Scroller ends) would loop forever: here a
 * scroll reaches its end at once.
 */
@Implements(Scroller.class)
public class InstantScroller {

    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        if (real.isFinished()) {
            return false;
        }
        real.abortAnimation();
        return true;
    }
}
