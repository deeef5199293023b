/*
 * Shows the user's rooms in a two-column grid and opens a room screen when one is tapped. Each
 * time the view is created, a form POST with the stored phone number fetches the rooms info; a
 * successful reply is saved to preferences, and RoomsData then parses that saved copy into
 * resultList, the list the adapter draws from. Parent users get every room. Other users get only
 * the rooms whose ids appear in their stored room permissions. A tapped row reaches OpenRoom
 * through the callback given to the adapter, which swaps in a RoomFragment holding that room's
 * fields.
 */
package in.evtevo.gthink.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import in.evtevo.gthink.R;
import in.evtevo.gthink.adapters.CentralSystemAdapted;
import in.evtevo.gthink.callback.Recylcerview_callback;
import in.evtevo.gthink.customViews.GthinkMaterialDialog;
import in.evtevo.gthink.models.CentralSystemModel;
import in.evtevo.gthink.network.VolleyMultipartRequest;
import in.evtevo.gthink.utility.AppUtil;
import in.evtevo.gthink.utility.PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private View root;
    RecyclerView rv_home;
    CentralSystemAdapted mAdapter;
    /**
     * Backing list shared with mAdapter. It is a field of the fragment, not of the view, so it can
     * still hold rooms from an earlier view until it is cleared in onCreateView.
     */
    private List<CentralSystemModel> resultList = new ArrayList<>();
    private Recylcerview_callback recylcerview_callback;
    String RoomsData = null;
    GthinkMaterialDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);
        init();
        recylcerview_callback = new Recylcerview_callback() {
            @Override
            public void getCallback(Object... args) {
                // The adapter passes room id, pub, sub, name and appliances in that order,
                // matching OpenRoom's parameters. An empty first argument counts as a missing room
                // id and shows an error toast instead of navigating.
                if (!args[0].equals("")) {
                    OpenRoom(args[0].toString(), args[1].toString(), args[2].toString(), args[3].toString(), args[4].toString());
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.wrong_msg), Toast.LENGTH_SHORT).show();
                }
            }
        };
        rv_home.setHasFixedSize(true);
        rv_home.setFocusable(false);
        mAdapter = new CentralSystemAdapted(getActivity(), resultList, getString(R.string.home_screen), R.layout.row_home, recylcerview_callback);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        rv_home.setLayoutManager(layoutManager);
        rv_home.setItemAnimator(new DefaultItemAnimator());
        rv_home.setAdapter(mAdapter);
        // Clears any rooms left from an earlier view so the fetch below doesn't stack a second
        // copy onto them, then redraws the now empty grid.
        resultList.removeAll(resultList);
        mAdapter.notifyDataSetChanged();

        // Runs asynchronously, so the grid stays empty until the request succeeds and RoomsData
        // fills resultList.
        Rooms_INFO();
        return root;
    }

    public void init() {
        rv_home = (RecyclerView) root.findViewById(R.id.homeRecyclerveiw);
    }

    /**
     * Reads the rooms JSON that Rooms_INFO saved, not the network reply itself. It appends to
     * resultList and does nothing when no rooms info has been saved yet.
     */
    public void RoomsData() {
        // "null" is the string used as the default, so an absent preference and a literal "null"
        // are treated alike.
        RoomsData = PreferenceManager.getString(getActivity(), "rooms_info", "null");
        if (!RoomsData.equals("null")) {
            try {
                JSONArray rooms = new JSONObject(RoomsData).getJSONArray("rooms");
                // Only the exact string "true" counts as a parent. Any other value, including an
                // absent key, falls through to the permission filter.
                if (PreferenceManager.getString(getActivity(), "is_parent", "null").equals("true")) {

                    for (int i = 0; i < rooms.length(); i++) {

                        CentralSystemModel items = new CentralSystemModel();
                        JSONObject data = rooms.getJSONObject(i);

                        items.setRoomName(data.getString("name"));
                        items.setRoomId(data.getString("roomid"));
                        items.setRoomImage(data.getString("roomImg"));
                        items.setRoomPub(data.getString("pub"));
                        items.setRoomSub(data.getString("sub"));
                        items.setRoomAppliance(data.getString("appliances"));
                        Log.e("Rooms App", data.getString("appliances"));
                        resultList.add(items);
                    }
                } else {
                    // Non-parent users only see the rooms listed in their permissions
                    String rooms_data = PreferenceManager.getString(getActivity(), "room_permissions", "null").replace("[", "").replace("]", "");
                    // Example: a stored "[3, 7]" becomes "3, 7" and splits into "3" and " 7". The
                    // trim in the comparison below makes " 7" match room id "7".
                    ArrayList<String> rooms_permission = new ArrayList<String>(Arrays.asList(rooms_data.split(",")));
                    // The outer loop runs over permissions, so rooms appear in permission order
                    // rather than in the server's room order.
                    for (int j = 0; j < rooms_permission.size(); j++) {
                        for (int i = 0; i < rooms.length(); i++) {
                            CentralSystemModel items = new CentralSystemModel();
                            JSONObject data = rooms.getJSONObject(i);
                            if (rooms_permission.get(j).trim().equals(data.getString("roomid"))) {

                                items.setRoomName(data.getString("name"));
                                items.setRoomId(data.getString("roomid"));
                                items.setRoomImage(data.getString("roomImg"));
                                items.setRoomPub(data.getString("pub"));
                                items.setRoomSub(data.getString("sub"));
                                items.setRoomAppliance(data.getString("appliances"));
                                resultList.add(items);
                            }

                        }
                    }


                }
                // A single refresh after either branch has finished adding rooms.
                mAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The bundle keys here are the names the room screen reads its arguments by.
     */
    public void OpenRoom(String room_id, String room_pub, String room_sub, String room_name, String room_appliance) {

        Log.e("Selected room data", room_id + "\n" + room_pub + "\n" + room_sub);
        Fragment fragment = new RoomFragment();
        Bundle args = new Bundle();
        args.putString("roomid", room_id);
        args.putString("pub", room_pub);
        args.putString("sub", room_sub);
        args.putString("name", room_name);
        args.putString("appliances", room_appliance);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.flContent, fragment);
        // Back-stack entry lets the back button return to this grid.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    public void Rooms_INFO() {
        // Without a connection no request or progress dialog is created; only the toast is shown.
        if (AppUtil.isNetworkAvailable(getActivity())) {
            dialog = new GthinkMaterialDialog(new MaterialDialog.Builder(getActivity()));
            dialog.showProgessbar(null, getString(R.string.pleasewait), false);
            String URL = "https://www.smarthome-api.example/api/home/rooms_info/";
            VolleyMultipartRequest roomsInfoRequest = new VolleyMultipartRequest(Request.Method.POST, URL, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    try {
                        // The body is decoded with the platform default charset. The error path
                        // below uses the charset from the response headers instead.
                        JSONObject obj = new JSONObject(new String(response.data));
                        Log.e("response", obj.toString());
                        if (obj.getString("rooms_info_available").equals("true")) {
                            dialog.hideDialog();
                            JSONObject ROOMS_INFO = obj.getJSONObject("rooms_info");
                            // The whole rooms_info object is stored as a JSON string so that
                            // RoomsData can re-parse its "rooms" array. Key1, Key2, ip and port
                            // are also saved as separate preferences for other screens.
                            PreferenceManager.saveString(getActivity(), "rooms_info", obj.getString("rooms_info"));
                            PreferenceManager.saveString(getActivity(), "Key1", ROOMS_INFO.getString("Key1"));
                            PreferenceManager.saveString(getActivity(), "Key2", ROOMS_INFO.getString("Key2"));
                            PreferenceManager.saveString(getActivity(), "ip", ROOMS_INFO.getString("ip"));
                            PreferenceManager.saveString(getActivity(), "port", ROOMS_INFO.getString("port"));
                            Log.e("Rooms info", obj.getString("rooms_info"));
                            // Called only after the preference is written, because RoomsData reads
                            // from preferences.
                            RoomsData();


                        } else {
                            Toast.makeText(getActivity(), obj.getString("INFO"), Toast.LENGTH_SHORT).show();
                            dialog.hideDialog();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.hideDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is hidden for every error. Only a ServerError that carries a body
                    // also gets the server's INFO message shown; timeouts and connection errors
                    // end silently.
                    dialog.hideDialog();
                    NetworkResponse response = error.networkResponse;
                    if (error instanceof ServerError && response != null) {
                        try {
                            // Charset comes from the response headers, falling back to utf-8.
                            String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                            JSONObject obj = new JSONObject(res);
                            Toast.makeText(getActivity(), obj.getString("INFO"), Toast.LENGTH_SHORT).show();
                            Log.e("error response", obj.toString());

                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("auth_key", "YOUR_AUTH_KEY");
                    params.put("phone", PreferenceManager.getString(getActivity(), "phone", ""));
                    Log.e("OTP inputs", "phone=" + params.get("phone"));
                    return params;
                }
            };
            // Each attempt may wait up to 60 seconds, with Volley's default retry count and
            // backoff multiplier.
            AppUtil.getRequestQueue(getActivity()).add(roomsInfoRequest).setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            Toast.makeText(getActivity(), "Bad connection Please try again...!", Toast.LENGTH_SHORT).show();
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
