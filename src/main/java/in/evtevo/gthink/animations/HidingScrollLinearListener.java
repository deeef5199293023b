/*
 * Watches a vertically scrolling list and calls onHide or onShow once the scroll total passes a
 * threshold, and onLoadMore when the list nears its end. The first visible position drives both
 * tasks: at position 0 the controls are always shown, and it also measures how close the view is
 * to the end. Page numbers start at 1, so the first onLoadMore receives 2.
 */
package in.evtevo.gthink.animations;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * <h1>HidingScrollLinearListener!</h1>
 * HidingScrollLinearListener hides and shows the controls while the user scrolls the list
 * and requests the next page when the end of the list comes near.
 *
 */

public abstract class HidingScrollLinearListener extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 15;
    public LinearLayoutManager mLinearLayoutManager;
    public boolean mControlsVisible = true;
    public int mScrolledDistance = 0;
    public int mPreviousTotal = 0;
    public boolean mLoading = true;
    public int mCurrentPage = 1;
    private int mVisibleThreshold = 2;

    public HidingScrollLinearListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The manager is read from the RecyclerView on each call and cast, so the attached manager
        // must be a LinearLayoutManager or a ClassCastException follows.
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        if (firstVisibleItem == 0) {
            if (!mControlsVisible) {
                onShow();
                mControlsVisible = true;
            }
        } else {
            if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
                onHide();
                mControlsVisible = false;
                mScrolledDistance = 0;
            } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
                onShow();
                mControlsVisible = true;
                mScrolledDistance = 0;
            }
        }

        // Only movement toward a flip counts: down while shown, up while hidden. The check above
        // sees the sum on the next event, so two moves of 10 pixels hide the controls on the third
        // call.
        if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
            mScrolledDistance += dy;
        }

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        if (mLoading) {
            if (totalItemCount > mPreviousTotal) {
                mLoading = false;
                mPreviousTotal = totalItemCount;
            }
        }
        if (!mLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + mVisibleThreshold)) {
            // End has been reached
            mCurrentPage++;
            onLoadMore(mCurrentPage);
            // Blocks further requests until a later scroll sees a larger item count; if a page
            // adds nothing, no more pages are requested.
            mLoading = true;
        }
    }
    public abstract void onHide();

    public abstract void onShow();

    public abstract void onLoadMore(int currentpage);
}
