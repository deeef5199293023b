/*
 * Callback pair receiving the clicked view and its position, for plain and long clicks.
 */
package in.evtevo.gthink.callback;

import android.view.View;

public interface RecyclerView_ClickListener {
    void onClick(View view, int pos);
    void onLongClick(View view, int pos);


}
