/*
 * Robolectric tests of the children screen. Each test logs in a parent, registers one child on the
 * backend with the living room, and opens the screen from the menu. It then adds, updates or
 * deletes a child through the dialogs and waits for the list to reach the expected state.
 * reboundChecked checks that a recycled row's box follows its new room rather than the old one.
 */
package in.evtevo.gthink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import in.evtevo.gthink.fragments.ChildsFragment;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.Backend;

public class ChildsTest extends ScreenSupport {
    private Backend.User child;

    /** Opens the children screen of a parent who has one child, Mira, with the living room. */
    private RecyclerView children() throws Exception {
        Backend.User parent = parentLoggedIn();
        child = standIns.backend.register(form("Mira", "919833333333"), parent.id);
        // Set after registering and before the screen opens, so the list loads with room 1, shown
        // as Living room.
        child.roomPermissions = "[1]";
        RecyclerView children = (RecyclerView) openMenu(homeLoaded(), 1, ChildsFragment.class).getView().findViewById(R.id.child_rv);
        assertEquals("[Living room]", text(row(children, 1, 0), R.id.roomNames));
        return children;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Binds the row shown at one position to another room, as a scrolled list does, and tells whether its box is checked. */
    @SuppressWarnings("unchecked")
    private static boolean reboundChecked(RecyclerView rooms, int from, int to) {
        // from must be a position currently laid out, or the holder is null and the next line
        // throws.
        RecyclerView.ViewHolder holder = rooms.findViewHolderForAdapterPosition(from);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rooms.getAdapter()).bindViewHolder(holder, to);
        return ((CheckBox) holder.itemView.findViewById(R.id.child_check)).isChecked();
    }

    @Test
    public void addingAChildAsksForANameAndARoom() throws Exception {
        RecyclerView children = children();
        click((View) children.getParent(), R.id.add_child);
        View form = dialog();
        // Submitting the blank form first stops at the name field's error.
        click(form, R.id.add);
        assertEquals("This field should not be empty", ((TextView) form.findViewById(R.id.et_usertxt)).getError().toString());

        ((TextView) form.findViewById(R.id.et_usertxt)).setText("Ravi");
        ((TextView) form.findViewById(R.id.et_phntxt)).setText("9844444444");
        ((TextView) form.findViewById(R.id.actv_email)).setText("ravi@example.com");
        click(form, R.id.malebtn_layout);
        click(form, R.id.add);
        // With name, phone, email and gender filled, the missing room is the next thing refused.
        assertEquals("Please select at least one room!", ShadowToast.getTextOfLatestToast());

        RecyclerView rooms = (RecyclerView) form.findViewById(R.id.rooms_rv);
        click(row(rooms, 3, 2), R.id.child_check);
        // Row 2, Kitchen, was just checked; rebinding row 0's view to position 2 must show it
        // checked.
        assertTrue("a recycled row shows its room's choice", reboundChecked(rooms, 0, 2));
        click(form, R.id.add);
        waitFor(() -> children.getAdapter().getItemCount() == 2);
        View ravi = row(children, 2, 1);
        assertEquals("Ravi", text(ravi, R.id.child_name));
        assertEquals("[Kitchen]", text(ravi, R.id.roomNames));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updatingAChildChangesItsRooms() throws Exception {
        RecyclerView children = children();
        click(row(children, 1, 0), R.id.chile_update);
        View form = dialog();
        RecyclerView rooms = (RecyclerView) form.findViewById(R.id.rooms_rv_update);
        click(row(rooms, 3, 0), R.id.child_check);
        click(row(rooms, 3, 1), R.id.child_check);
        // Row 0 unchecks the living room and row 1 checks the bedroom. The checked row 1 view
        // rebound to unchecked room 2 must show unchecked, and the unchecked row 0 view rebound to
        // position 1 must show checked.
        assertFalse("a room the child never had shows unchecked", reboundChecked(rooms, 1, 2));
        assertTrue("a recycled row shows the room checked just now", reboundChecked(rooms, 0, 1));
        click(form, R.id.update);
        waitFor(() -> "[Bedroom]".equals(text(children.getChildAt(0), R.id.roomNames)));
        // The backend now holds only room 2, matching the single Bedroom shown.
        assertEquals("[2]", child.roomPermissions);
    }

    @Test
    public void deletingAChildRemovesIt() throws Exception {
        RecyclerView children = children();
        click(row(children, 1, 0), R.id.child_delete);
        waitFor(() -> children.getAdapter().getItemCount() == 0);
    }
}
