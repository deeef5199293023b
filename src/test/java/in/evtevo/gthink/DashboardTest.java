/*
 * Robolectric tests of the dashboard activity: the left menu swapping the fragment in flContent,
 * logout, the right drawer of rooms filtered by the user's permissions, and the profile photo
 * taken from the gallery. Each test first writes the preferences a login leaves through
 * loggedInAs, then builds the activity and drives it with clicks, pumping the main looper until
 * the expected fragment or rows appear. The photo test registers Gallery under the MediaStore
 * authority, so the app's lookup of the picked content URI lands on a file the test wrote, and
 * then decodes the Base64 image the profile saved.
 */
package in.evtevo.gthink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;

import in.evtevo.gthink.activity.Dashboard_Activity;
import in.evtevo.gthink.activity.LoginActivity;
import in.evtevo.gthink.fragments.ChildsFragment;
import in.evtevo.gthink.fragments.ConfigurationFragment;
import in.evtevo.gthink.fragments.DeviceDetailsFragment;
import in.evtevo.gthink.fragments.HomeFragment;
import in.evtevo.gthink.fragments.ProfileFragment;
import in.evtevo.gthink.fragments.RoomFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class DashboardTest extends ScreenSupport {

    @Test
    public void theMenuOpensEachScreen() throws Exception {
        // A parent allowed rooms 1 and 2; the dashboard must open on the home screen before any
        // menu tap.
        loggedInAs("1", "919800000001", true, "[1, 2]");
        Dashboard_Activity dashboard = dashboard();
        assertTrue(screen(dashboard) instanceof HomeFragment);
        // Positions 1 to 4 open children, configuration, device details and profile, and 0 goes
        // back home; openMenu waits until each new fragment has a view, so every step starts from
        // a settled screen.
        openMenu(dashboard, 1, ChildsFragment.class);
        openMenu(dashboard, 2, ConfigurationFragment.class);
        openMenu(dashboard, 3, DeviceDetailsFragment.class);
        openMenu(dashboard, 4, ProfileFragment.class);
        openMenu(dashboard, 0, HomeFragment.class);
    }

    @Test
    public void logoutClearsTheSessionAndGoesBackToLogin() throws Exception {
        loggedInAs("1", "919800000001", true, "[1, 2]");
        Dashboard_Activity dashboard = dashboard();
        android.widget.ListView menu = (android.widget.ListView) dashboard.findViewById(R.id.drawer_menu);
        // Logout sits at position 5 and is tapped with no row view, unlike openMenu; the tap opens
        // a MaterialDialog whose custom view holds the confirm button ok_txt_id.
        menu.performItemClick(null, 5, 5);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        click(dialog.getCustomView(), R.id.ok_txt_id);

        // Confirming must start LoginActivity with FLAG_ACTIVITY_CLEAR_TASK set (checked by
        // masking, so other flags may be present), clear the login flag and the saved phone, and
        // finish the dashboard.
        Intent login = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertFalse(loggedIn());
        assertNull(saved("phone"));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void theRightDrawerListsTheRoomsTheUserMayEnterAndOpensThem() throws Exception {
        // rooms_info is written before the dashboard starts, so the right drawer has rooms to
        // list; ROOMS_INFO holds Hall as room 1 and Study as room 2.
        save("rooms_info", ROOMS_INFO);
        loggedInAs("1", "919800000001", true, "[1, 2]");
        RecyclerView rooms = (RecyclerView) dashboard().findViewById(R.id.right_drawer);
        // A parent allowed [1, 2] sees both rooms, so Study is the second of two rows.
        assertEquals("Study", text(row(rooms, 2, 1), R.id.nav_roomName));

        // A child allowed only [2] overwrites the same preferences, and a fresh dashboard must
        // list just one row, Study, at position 0.
        loggedInAs("7", "919800000007", false, "[2]");
        Dashboard_Activity dashboard = dashboard();
        rooms = (RecyclerView) dashboard.findViewById(R.id.right_drawer);
        View study = row(rooms, 1, 0);
        assertEquals("Study", text(study, R.id.nav_roomName));

        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END, false);
        // With the end drawer open, tapping the room image must swap in RoomFragment, pass Study's
        // pub topic from ROOMS_INFO as its pub argument, show the room name, and leave the
        // dashboard running.
        click(study, R.id.nav_roomImage);
        waitFor(() -> screen(dashboard) instanceof RoomFragment);
        assertEquals("test/study/set", screen(dashboard).getArguments().getString("pub"));
        assertEquals("Study", text(screen(dashboard).getView(), R.id.room_name));
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void aRoomOpenedWithBothDrawersClosedKeepsTheDashboard() throws Exception {
        save("rooms_info", ROOMS_INFO);
        loggedInAs("1", "919800000001", true, "[1, 2]");
        Dashboard_Activity dashboard = dashboard();
        // The same tap on Hall, the first of two rows, with both drawers closed must still open
        // the room without finishing the dashboard.
        click(row((RecyclerView) dashboard.findViewById(R.id.right_drawer), 2, 0), R.id.nav_roomImage);
        waitFor(() -> screen(dashboard) instanceof RoomFragment);
        assertFalse(dashboard.isFinishing());
    }

    /** The gallery's answer to a query for a picked photo: the path of its file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so pick sets it before registering the provider; query answers every URI with
         * this one path in the MediaStore DATA column, whatever projection or selection is asked.
         */
        static String path;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created successfully, which
            // setupContentProvider needs before queries reach it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports as PNG, even when pick wrote a JPEG.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Answers a runtime permission request as a user granting it would: it checks that this
     * permission was the last one asked for, grants it to the application, clears the activity's
     * mHasCurrentPermissionsRequest flag because Activity turns away a new request while it is set
     * (the second grant depends on that), then delivers a granted result under request code 30.
     */
    private static void grant(Activity activity, String permission) {
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(30, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Native graphics give real pixels, so compressing, decoding and EXIF rotation produce the
     * true widths and heights the asserts compare.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theProfileShowsTheUserAndStoresThePhotoPickedAtTheFirstTap() throws Exception {
        loggedInAs("1", "919800000001", true, "[1, 2]");
        Dashboard_Activity dashboard = dashboard();
        View profile = openMenu(dashboard, 4, ProfileFragment.class).getView();
        // The name shown is the one loggedInAs built from id 1, and the phone is shown unchanged.
        assertEquals("User 1", text(profile, R.id.user_name));
        assertEquals("919800000001", text(profile, R.id.user_mobile_no));

        // The first tap asks for CAMERA and then READ_EXTERNAL_STORAGE; the grants must follow
        // that order because grant checks the most recent request, and only after both does the
        // gallery pick start.
        click(profile, R.id.profile);
        grant(dashboard, Manifest.permission.CAMERA);
        grant(dashboard, Manifest.permission.READ_EXTERNAL_STORAGE);
        Bitmap shown = pick(dashboard, "photo.png", Bitmap.CompressFormat.PNG, ExifInterface.ORIENTATION_NORMAL);
        // The 1000x800 picture must come back stored at 500x400, half on each side with the 5:4
        // shape kept.
        assertEquals(500, shown.getWidth());
        assertEquals(400, shown.getHeight());
        assertEquals(500, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile)).getDrawable()).getBitmap().getWidth());

        // The second tap needs no grants since both are held; the JPEG is tagged ROTATE_90, so the
        // 500x400 result turned a quarter is 400 wide and 500 high.
        click(profile, R.id.profile);
        shown = pick(dashboard, "turned.jpg", Bitmap.CompressFormat.JPEG, ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals("a photo taken on its side is turned upright", 400, shown.getWidth());
        assertEquals(500, shown.getHeight());
    }

    /** Answers the gallery intent with a 1000x800 photo, and gives back the one the profile stored. */
    private static Bitmap pick(Activity dashboard, String name, Bitmap.CompressFormat format, int orientation) throws Exception {
        // getNext removes the intent from the queue, so each call finds only the pick started by
        // the tap just before it.
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(dashboard.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 1000x800 bitmap written at quality 100 gives a real file in the format asked
            // for.
            Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        }
        // Only the rotated photo gets an orientation tag; the normal one is left as compressed.
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        Gallery.path = photo.getPath();
        // Registering under MediaStore.AUTHORITY makes the app's query for the returned content
        // URI reach Gallery, which answers with this file's path.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The profile keeps its photo as Base64 text under profile_image; decoding it gives the
        // bitmap whose size is checked.
        byte[] stored = Base64.decode(saved("profile_image"), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(stored, 0, stored.length);
    }
}
