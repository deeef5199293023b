/*
 * Runs the main screen, which has a left drawer menu and a right drawer listing rooms. Picking a
 * left menu entry swaps a fragment into flContent, and the last entry logs the user out. The right
 * drawer is a RecyclerView whose adapter shares resultList with RoomsData(). RoomsData() rebuilds
 * that list from the "rooms_info" preference when the screen is created and again each time the
 * toggle reports a drawer opened. OpenRoom() hands one room's fields to a RoomFragment through its
 * arguments bundle and adds that change to the back stack.
 */
package in.evtevo.gthink.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import in.evtevo.gthink.R;
import in.evtevo.gthink.adapters.CentralSystemAdapted;
import in.evtevo.gthink.adapters.DrawerMenuAdapter;
import in.evtevo.gthink.callback.Recylcerview_callback;
import in.evtevo.gthink.customViews.GthinkMaterialDialog;
import in.evtevo.gthink.fragments.ChildsFragment;
import in.evtevo.gthink.fragments.ConfigurationFragment;
import in.evtevo.gthink.fragments.DeviceDetailsFragment;
import in.evtevo.gthink.fragments.HomeFragment;
import in.evtevo.gthink.fragments.ProfileFragment;
import in.evtevo.gthink.fragments.RoomFragment;
import in.evtevo.gthink.models.CentralSystemModel;
import in.evtevo.gthink.utility.AppUtil;
import in.evtevo.gthink.utility.DeviceUtils;
import in.evtevo.gthink.utility.PreCachingLayoutManager;
import in.evtevo.gthink.utility.PreferenceManager;
import in.evtevo.gthink.utility.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard_Activity extends BaseActivity {


    DrawerLayout drawer;
    SessionManager session;
    TextView name, mobile;
    CircleImageView userImage;
    RecyclerView rv_home;
    CentralSystemAdapted mAdapter;
    GthinkMaterialDialog dialog;

    /**
     * Labels and icons are parallel arrays: index i of each array describes list row i. The switch
     * in setUpDrawerlistListeners depends on this order, with 0 for Home and 5 for Logout, so
     * reordering one array means changing the other array and the switch cases too.
     */
    String[] menuItems = {"Home", "Children", "Configuration", "Device Details", "Profile", "Logout"};
    Integer[] menuImages = {R.mipmap.home, R.mipmap.child, R.mipmap.settings, R.mipmap.details, R.mipmap.profile, R.mipmap.logout};
    public Recylcerview_callback recylcerview_callback;

    private Fragment fragment = null;

    /**
     * The adapter holds this exact list instance, so it is always emptied in place with
     * removeAll(resultList) and never reassigned; reassigning it would leave the adapter showing a
     * stale list.
     */
    private List<CentralSystemModel> resultList = new ArrayList<CentralSystemModel>();
    /**
     * The string "null" marks a missing value here, matching the default passed to
     * PreferenceManager.getString, so the checks compare against "null" rather than testing for a
     * null reference.
     */
    private String Profile_path = "null";

    /**
     * Holds the raw JSON text of the "rooms_info" preference between reads; it is a field, not the
     * method of the same name.
     */
    String RoomsData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        init();

        // On API 21 and above, content is laid out behind the status bar before AppUtil recolours
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        AppUtil.changeStatusBarColor(Dashboard_Activity.this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Subclassing the toggle lets the drawer-open event refresh the room list and the profile
        // header, while the base class keeps the toolbar icon in step with the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            //Called when a drawer has settled in a completely closed state.

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /**
             * Called when a drawer has settled in a completely open state.
             * The drawer is interactive at this point.
             *
             * @param drawerView The drawer view that was opened.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // Reloading on every open means rooms saved to preferences after onCreate show up
                // without restarting the activity.
                RoomsData();

                // For setting profile details in left drawer
                Profile_path = PreferenceManager.getString(Dashboard_Activity.this, "profile_image", "null");
                name.setText(PreferenceManager.getString(Dashboard_Activity.this, "name", "null"));
                mobile.setText(PreferenceManager.getString(Dashboard_Activity.this, "phone", "null"));
                // The profile image is stored as a Base64 string. Only a value other than "null"
                // is decoded, and a failure while decoding is caught so opening the drawer cannot
                // crash on a bad stored value.
                if (!Profile_path.equals("null")) {
                    try {
                        byte[] encodeByte = Base64.decode(Profile_path, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                        userImage.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

            }
        };
        drawer.addDrawerListener(toggle);
        // syncState() sets the toolbar indicator to match the drawer's current state after the
        // listener is attached.
        toggle.syncState();


        // The screen opens on HomeFragment. This local variable hides the field of the same name,
        // and displaySelectedFragment does not add it to the back stack.
        Fragment fragment = new HomeFragment();
        displaySelectedFragment(fragment);


        ListView list = (ListView) findViewById(R.id.drawer_menu);
        DrawerMenuAdapter adapter = new DrawerMenuAdapter(Dashboard_Activity.this, menuItems, menuImages);
        list.setAdapter(adapter);
        setUpDrawerlistListeners(list);


    }

    /**
     * Must run after setContentView because it looks up views. It must also create mAdapter before
     * calling RoomsData(), which calls notifyDataSetChanged on it.
     */
    public void init() {
        session = new SessionManager(getApplicationContext());


        name = (TextView) findViewById(R.id.user_name);
        mobile = (TextView) findViewById(R.id.user_mobile);
        userImage = (CircleImageView) findViewById(R.id.imageView_drawer);


        rv_home = (RecyclerView) findViewById(R.id.right_drawer);
        rv_home.setHasFixedSize(true);
        rv_home.setFocusable(false);
        mAdapter = new CentralSystemAdapted(Dashboard_Activity.this, resultList, getString(R.string.nav), R.layout.row_right_nav, recylcerview_callback);
        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(Dashboard_Activity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Passes the screen height as extra layout space, so rows up to one screen beyond the
        // visible area are laid out in advance.
        layoutManager.setExtraLayoutSpace(DeviceUtils.getScreenHeight(Dashboard_Activity.this));
        rv_home.setLayoutManager(layoutManager);
        rv_home.setItemAnimator(new DefaultItemAnimator());
        rv_home.setAdapter(mAdapter);
        resultList.removeAll(resultList);
        mAdapter.notifyDataSetChanged();

        RoomsData();
    }

    /**
     * Back closes an open start drawer first, then an open end drawer. Only when both are closed
     * does it reach BaseActivity, which plays the finish animation.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }

    }


    private void setUpDrawerlistListeners(ListView list) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the order of menuItems; a position outside 0 to 5 matches no
                // case and does nothing.
                switch (position) {
                    case 0:
                        fragment = new HomeFragment();
                        displaySelectedFragment(fragment);
                        break;
                    case 1:
                        fragment = new ChildsFragment();
                        displaySelectedFragment(fragment);
                        break;
                    case 2:
                        fragment = new ConfigurationFragment();
                        displaySelectedFragment(fragment);
                        break;
                    case 3:
                        fragment = new DeviceDetailsFragment();
                        displaySelectedFragment(fragment);
                        break;
                    case 4:
                        fragment = new ProfileFragment();
                        displaySelectedFragment(fragment);
                        break;

                    case 5:
                        final MaterialDialog dialog = new MaterialDialog.Builder(Dashboard_Activity.this).customView(R.layout.exit_dialog, false).build();
                        View customView = dialog.getCustomView();
                        TextView tv_cancel = (TextView) customView.findViewById(R.id.cancel);
                        TextView tv_ok = (TextView) customView.findViewById(R.id.ok_txt_id);
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Logout happens only if the session reports logged in; otherwise
                                // tapping OK leaves the dialog open and changes nothing.
                                if (session.isLoggedIn()) {
                                    session.setLogin(false);
                                    PreferenceManager.clearPreferences(Dashboard_Activity.this);

                                    Intent i = new Intent(getBaseContext(), LoginActivity.class);
                                    // NEW_TASK together with CLEAR_TASK removes the existing task,
                                    // so pressing Back on the login screen cannot return to this
                                    // dashboard.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    finish();

                                }

                            }
                        });
                        tv_cancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });
    }

    /**
     * Uses replace without addToBackStack, so switching between menu screens does not pile up
     * history. It also closes the start drawer and always returns true.
     */
    private boolean displaySelectedFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flContent, fragment);
        fragmentTransaction.commit();       // to replace one fragment with other


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);

        return true;
    }



    /**
     * Rebuilds resultList from the "rooms_info" preference, which is expected to be a JSON object
     * holding a "rooms" array. When "is_parent" is "true", every room is added. Otherwise only
     * rooms whose "roomid" is listed in "room_permissions" are added. If nothing is stored, the
     * list stays empty and the progress dialog is hidden.
     */
    public void RoomsData() {

        resultList.removeAll(resultList);
        mAdapter.notifyDataSetChanged();

        dialog = new GthinkMaterialDialog(new MaterialDialog.Builder(this));
        dialog.showProgessbar(null, getString(R.string.pleasewait), false);

        RoomsData = PreferenceManager.getString(Dashboard_Activity.this, "rooms_info", "null");


        if (!RoomsData.equals("null")) {
            dialog.hideDialog();

            JSONArray mArray = null;
            JSONObject mJsonObject = null;

            try {

                JSONObject jsonObject = new JSONObject(RoomsData);
                // Each room needs "name", "roomid", "roomImg", "pub", "sub" and "appliances". If
                // one is missing, getString throws a JSONException, which the catch below handles
                // by hiding the dialog.
                mArray = jsonObject.getJSONArray("rooms");


                if (PreferenceManager.getString(Dashboard_Activity.this, "is_parent", "null").equals("true")) {

                    for (int i = 0; i < mArray.length(); i++) {
                        CentralSystemModel items = new CentralSystemModel();


                        mJsonObject = mArray.getJSONObject(i);
                        items.setRoomName(mJsonObject.getString("name"));
                        items.setRoomId(mJsonObject.getString("roomid"));
                        items.setRoomImage(mJsonObject.getString("roomImg"));
                        items.setRoomPub(mJsonObject.getString("pub"));
                        items.setRoomSub(mJsonObject.getString("sub"));

                        items.setRoomAppliance(mJsonObject.getString("appliances"));

                        Log.e("Rooms App",mJsonObject.getString("appliances"));
                        resultList.add(items);

                    }
                } else {

                    dialog.hideDialog();
                    // Turns a stored list string into ids. For example "[3, 7]" becomes "3, 7" and
                    // then ["3", " 7"], and each item is trimmed before comparing. When the
                    // preference is absent, the single item "null" matches no room unless a roomid
                    // is literally "null".
                    String rooms_data1 = PreferenceManager.getString(Dashboard_Activity.this, "room_permissions", "null").replace("[", "").replace("]", "");
                    ArrayList<String> rooms_permission = new ArrayList<String>(Arrays.asList(rooms_data1.split(",")));

                    // The outer loop runs over permissions, so rooms are added in permission order
                    // rather than array order. A permission id listed twice adds the same room
                    // twice.
                    for (int roomsPer = 0; roomsPer < rooms_permission.size(); roomsPer++) {

                        for (int i = 0; i < mArray.length(); i++) {

                            CentralSystemModel items = new CentralSystemModel();

                            mJsonObject = mArray.getJSONObject(i);

                            if (rooms_permission.get(roomsPer).trim().equals(mJsonObject.getString("roomid"))) {
                                items.setRoomName(mJsonObject.getString("name"));
                                items.setRoomId(mJsonObject.getString("roomid"));
                                items.setRoomImage(mJsonObject.getString("roomImg"));
                                items.setRoomPub(mJsonObject.getString("pub"));
                                items.setRoomSub(mJsonObject.getString("sub"));

                                items.setRoomAppliance(mJsonObject.getString("appliances"));
                                resultList.add(items);
                            }
                        }
                    }
                }


                mAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                dialog.hideDialog();
            }
        } else {
            dialog.hideDialog();
        }

    }

    /**
     * Closes whichever drawer is open, then shows a RoomFragment for the chosen room. The bundle
     * keys repeat the JSON field names, and the fragment reads its arguments under those keys.
     */
    public void OpenRoom(String room_id, String room_pub, String room_sub, String room_name,String room_appliance) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        }

        Log.e("Selected room data", room_id + "\n" + room_pub + "\n" + room_sub);
        Fragment fragment = new RoomFragment();

        Bundle bundle = new Bundle();
        bundle.putString("roomid", room_id);
        bundle.putString("pub", room_pub);
        bundle.putString("sub", room_sub);
        bundle.putString("name", room_name);
        bundle.putString("appliances", room_appliance);
        fragment.setArguments(bundle);


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.flContent, fragment);
        // Unlike menu navigation, opening a room is added to the back stack, so Back returns to
        // the previous fragment once the drawers are closed.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();


    }
}
