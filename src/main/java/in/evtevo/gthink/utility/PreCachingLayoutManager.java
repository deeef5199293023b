/*
 * Lets a caller set extra layout space, in pixels, that RecyclerView uses to lay out rows past the
 * visible area. Any value of zero or below, including the initial -1, falls back to the
 * LinearLayoutManager default.
 */
package in.evtevo.gthink.utility;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that lays out rows beyond the screen ahead of a scroll.
 */
public class PreCachingLayoutManager extends LinearLayoutManager {
    private int extraLayoutSpace = -1;

    public PreCachingLayoutManager(Context context) {
        super(context);
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return super.getExtraLayoutSpace(state);
    }
}
