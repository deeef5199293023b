package in.evtevo.gthink.utility;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming too soon after the last one.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View view);

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onSingleClick(view);
    }
}
