/*
 * Shows a parent's child accounts and lets the user add, update or delete them by posting form
 * requests to a remote service. onCreateView builds the child list and calls ChildList, which
 * posts the parent id kept in preferences and refills resultListChild from the reply. The add and
 * update dialogs build their room checklists from the cached rooms JSON in preferences, limited to
 * the permitted room ids when the current user is not a parent. They read the ticked rooms back
 * from the static CentralSystemAdapted.ListOfItems. Several fields are shared by the add and
 * update flows: the progress dialog, the bottom sheet dialog, resultList and selected_rooms. Each
 * successful add, update or delete calls ChildList again so the list matches the server.
 */
package in.evtevo.gthink.fragments;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import in.evtevo.gthink.adapters.ChildAdapter;
import in.evtevo.gthink.callback.Recylcerview_callback;
import in.evtevo.gthink.customViews.GthinkMaterialDialog;
import in.evtevo.gthink.models.CentralSystemModel;
import in.evtevo.gthink.network.VolleyMultipartRequest;
import in.evtevo.gthink.utility.AppUtil;
import in.evtevo.gthink.utility.DeviceUtils;
import in.evtevo.gthink.utility.PreCachingLayoutManager;
import in.evtevo.gthink.utility.PreferenceManager;
import in.evtevo.gthink.utility.Validator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting the child management screen; every network call runs on the shared request
 * queue from AppUtil, and its callbacks touch this fragment's views and lists directly.
 */
public class ChildsFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private View root,maleview,femaleview;
    private LinearLayout mFemaleLayout,mMaleLayout;
    private EditText et_name,et_phone;
    private AutoCompleteTextView actv_email;
    private RadioButton rb_selectedButton,maleButton,femaleButton;
    private RadioGroup rg_gender;
    private Button btn_submit;
    GthinkMaterialDialog dialog;
    /**
     * Gender choice made in the add dialog: 0 means nothing picked yet, 1 male, 2 female;
     * checkValidation refuses to submit while it is 0.
     */
    int selectedId = 0;
    String Name = "null";
    String Mobile_No = "null";
    String Email = "null";
    /**
     * Gender value posted by AddChildProcess; the add button's click handler rewrites it from
     * selectedId before validation runs.
     */
    String Gender = "Male";
    String DeviceId = "0";
    Button add,add_child;
    /**
     * One field holds whichever bottom dialog is open, add or update, so the success callbacks of
     * both requests dismiss that dialog through it.
     */
    Dialog dialog_add_child;
    /**
     * Room selection adapter, rebuilt over resultList each time the add or update dialog opens.
     */
    CentralSystemAdapted mAdapter;
    /**
     * Room rows for the dialog that is currently open; both dialogs clear it before filling it, so
     * rows never carry over between dialogs.
     */
    private List<CentralSystemModel> resultList = new ArrayList<>();
    private Recylcerview_callback recylcerview_callback;
    RecyclerView rv_rooms_list;
    ChildAdapter mAdapterChild;
    /**
     * Child rows shown in rv_child, replaced in full each time the child list reply parses.
     */
    private List<CentralSystemModel> resultListChild = new ArrayList<>();
    RecyclerView rv_child;
    /**
     * Raw rooms JSON read from the "rooms_info" preference; it holds the literal string "null"
     * when nothing is cached.
     */
    String RoomsData = null;
    /**
     * Room ids gathered when the add or update button is pressed; its toString form, such as "[3,
     * 7]", is what the request sends as "rooms".
     */
    ArrayList<String> selected_rooms = new ArrayList<>();
    StringBuilder   roomIds = null;
    ImageView back;
    public ChildsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must be inflated before init, because init looks views up through root.
        root= inflater.inflate(R.layout.fragment_childs, container, false);
        init();

        // One callback instance goes to both adapters; args[0] names the action, args[1] carries
        // the child id and, for "update", args[2] carries that child's room permission string.
        recylcerview_callback = new Recylcerview_callback() {
            @Override
            public void getCallback(Object... args) {
                // An empty action string counts as a failure and shows the generic error toast;
                // any other unrecognised action is ignored without a message.
                if (!args[0].equals(""))
                {
                    if (args[0].equals("delete"))
                    {
                      DeleteChild(args[1].toString());
                    }
                    else if (args[0].equals("update"))
                    {
                        // Opens the update dialog preloaded with the child's current permissions,
                        // so the rooms the child already has appear ticked.
                        UpdateChild(args[1].toString(),args[2].toString());
                    }
                }
                else
                {
                    Toast.makeText(getActivity(),getResources().getString(R.string.wrong_msg),Toast.LENGTH_SHORT).show();
                }
            }
        };

        rv_child.setHasFixedSize(true);
        rv_child.setFocusable(false);
        mAdapterChild = new ChildAdapter(getActivity(),resultListChild,getString(R.string.child_list),R.layout.row_child,recylcerview_callback);
        // The full screen height is passed as extra layout space to the pre-caching layout
        // manager.
        int extraSpace = DeviceUtils.getScreenHeight(getActivity());
        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setExtraLayoutSpace(extraSpace);

        rv_child.setLayoutManager(layoutManager);
        rv_child.setItemAnimator(new DefaultItemAnimator());
        rv_child.setAdapter(mAdapterChild);
        // Clears any rows left over from an earlier view creation before the fresh fetch; the
        // adapter is notified so it does not keep stale rows on screen.
        resultListChild.removeAll(resultListChild);
        mAdapterChild.notifyDataSetChanged();
        // Starts the asynchronous fetch; the list fills later, in the response listener.
        ChildList();

        add_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddChild_dialog();
            }
        });
        return root;


    }

    /**
     * Looks up the two views that onCreateView needs; root must already be inflated.
     */
    public void init()
    {
        add_child = (Button)root.findViewById(R.id.add_child);
        rv_child = (RecyclerView)root.findViewById(R.id.child_rv);

    }

    /**
     * Builds a new bottom dialog on each call and rebinds the form fields to that dialog's views,
     * so later reads of et_name and the others refer to the dialog opened last.
     */
    public void AddChild_dialog()
    {
        dialog_add_child = new Dialog(getActivity(),R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.add_child,null);
        dialog_add_child.setContentView(view);
        dialog_add_child.getWindow().setGravity(Gravity.BOTTOM);
        dialog_add_child.getWindow().setWindowAnimations(R.style.dialogAnimation);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The height is 90% of the screen, truncated to int; for example, a 2000 px display gives
        // 1800 px.
        int height = (int) (getResources().getDisplayMetrics().heightPixels*0.9) ;
        dialog_add_child.getWindow().setLayout(width, height);
        // The dialog has to be shown before findViewById, because the views are looked up through
        // the dialog.
        dialog_add_child.show();
        back = (ImageView) dialog_add_child.findViewById(R.id.back_btn);
        add = (Button)dialog_add_child.findViewById(R.id.add);
        mMaleLayout = (LinearLayout)dialog_add_child.findViewById(R.id.malebtn_layout);
        mFemaleLayout = (LinearLayout)dialog_add_child.findViewById(R.id.femalebtn_layout);
        maleButton = (RadioButton)dialog_add_child.findViewById(R.id.male_button);
        femaleButton = (RadioButton)dialog_add_child.findViewById(R.id.female_button);
        et_name = (EditText)dialog_add_child.findViewById(R.id.et_usertxt);
        actv_email = (AutoCompleteTextView) dialog_add_child.findViewById(R.id.actv_email);
        et_phone = (EditText)dialog_add_child.findViewById(R.id.et_phntxt);
        rg_gender = (RadioGroup)dialog_add_child.findViewById(R.id.gender_group);
        maleview = dialog_add_child.findViewById(R.id.maleView);
        femaleview = dialog_add_child.findViewById(R.id.femaleView);
        rv_rooms_list = (RecyclerView)dialog_add_child.findViewById(R.id.rooms_rv);
        roomIds = new StringBuilder();
        rv_rooms_list.setHasFixedSize(true);
        rv_rooms_list.setFocusable(false);
        // The adapter is created on the dialog's context, with the room-selection mode string, so
        // its rows follow the dialog's style.
        mAdapter = new CentralSystemAdapted(dialog_add_child.getContext(),resultList,getString(R.string.child_room_selection),R.layout.row_room_selection,recylcerview_callback);
        int extraSpace = DeviceUtils.getScreenHeight(getActivity());
        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setExtraLayoutSpace(extraSpace );

        rv_rooms_list.setLayoutManager(layoutManager);
        rv_rooms_list.setItemAnimator(new DefaultItemAnimator());
        rv_rooms_list.setAdapter(mAdapter);
        // resultList is shared with the update dialog, so it is emptied here first; without this,
        // opening the dialog again would list every room twice.
        resultList.removeAll(resultList);
        mAdapter.notifyDataSetChanged();
        // Fills resultList from the cached rooms JSON and notifies mAdapter, which must already be
        // assigned above.
        RoomsData();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a dialog that is still showing is hidden and dismissed, so a second tap
                // does nothing.
                if (dialog_add_child.isShowing()) {
                    dialog_add_child.hide();
                    dialog_add_child.dismiss();
                }
            }
        });

        // Tapping the male row highlights its underline and text, greys out the female row, and
        // records the choice as 1.
        mMaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleview.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                femaleview.setBackgroundColor(getResources().getColor(R.color.divider_color));
                maleButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                femaleButton.setTextColor(getResources().getColor(R.color.divider_color));
                selectedId = 1;

            }
        });
        // Mirror of the male handler: it highlights the female row and records the choice as 2.
        mFemaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleview.setBackgroundColor(getResources().getColor(R.color.divider_color));
                femaleview.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                femaleButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                maleButton.setTextColor(getResources().getColor(R.color.divider_color));
                selectedId = 2;
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedId 0 also maps to "Male" here, but checkValidation then stops the submit
                // and asks for a gender, so that default is never posted.
                if (selectedId == 1) {
                    Gender = "Male";
                } else if (selectedId == 2) {
                    Gender = "Female";
                } else {
                    Gender = "Male";


                }
                // Emptied on every tap, so pressing add repeatedly never piles up duplicate ids.
                selected_rooms.removeAll(selected_rooms);
                // Selection is read from the adapter class's static item list, not from
                // resultList, so it reflects what the user ticked in the checklist.
                for (int i = 0; i < CentralSystemAdapted.ListOfItems.size(); i++)
                {
                    // An exception on one item is swallowed, so that row is skipped and the rest
                    // are still collected.
                    try {
                        if (CentralSystemAdapted.ListOfItems.get(i).isSelected()) {
                            selected_rooms.add(CentralSystemAdapted.ListOfItems.get(i).getRoomId());
                            Log.e("Selected rooms", CentralSystemAdapted.ListOfItems.get(i).getRoomName());
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
                 // Validation runs after the rooms are collected, because its last check is that
                 // selected_rooms is not empty.
                 checkValidation();
                Log.e("Selected rooms", selected_rooms.toString());
            }
        });

    }

    /**
     * The checks run in a fixed order: name, phone, email, gender, then rooms. The first failing
     * check stops the chain. Only the gender and room failures show a toast from this method, and
     * AddChildProcess runs only when all five checks pass.
     */
    public void checkValidation()
    {

        if (Validator.validate(getActivity(), et_name)) {
            if (Validator.isValidPhone(getActivity(), et_phone)) {
                if (Validator.isValidEmail(getActivity(), actv_email)) {
                    if (selectedId != 0) {
                        if (selected_rooms.size() != 0) {
                            AddChildProcess();
                        } else {
                            Toast.makeText(getActivity(), "Please select at least one room!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.please_select_gender), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    /**
     * Posts the add form with a blocking progress dialog. The dialog reference is stored in the
     * shared field, which ChildList later replaces with its own dialog.
     */
    private void AddChildProcess()
    {
        dialog = new GthinkMaterialDialog(new MaterialDialog.Builder(getActivity()));
        // The final argument is false, so the progress dialog is presumably not cancellable while
        // the request runs.
        dialog.showProgessbar(null, getString(R.string.pleasewait),false);
        String api = "https://www.service-host.example/api/app/add_child/";
        VolleyMultipartRequest addChildRequest = new VolleyMultipartRequest(Request.Method.POST, api, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The response bytes are decoded with the platform default charset; unlike the
                    // error path, the response headers are not used for this.
                    JSONObject  object = new JSONObject(new String(response.data));
                    Log.e("response", object.toString());
                    // Success is detected only when the INFO text matches exactly; any other INFO
                    // is shown as a toast and the form stays open for correction.
                    if (object.getString("INFO").equals("Child created successfully")) {
                        dialog.hideDialog();
                        // Refreshes the child list before closing the form, so the new child
                        // appears without reopening the screen.
                        ChildList();
                        if (dialog_add_child.isShowing()) {
                            dialog_add_child.hide();
                            dialog_add_child.dismiss();
                        }
                    } else {
                        Toast.makeText(getActivity(), object.getString("INFO"), Toast.LENGTH_SHORT).show();
                        dialog.hideDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the progress dialog is closed without any message, and
                    // the form stays open.
                    dialog.hideDialog();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is closed first on every error. Only a ServerError that
                // carries a response body produces a toast; timeouts and connection errors close
                // it silently.
                dialog.hideDialog();
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        // The charset comes from the response headers and falls back to utf-8 when
                        // none is given.
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);

                        Toast.makeText(getActivity(), obj.getString("INFO"), Toast.LENGTH_SHORT).show();
                        Log.e("error response", obj.toString());
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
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
                // getParams runs when the request is sent, so it reads the dialog's fields at that
                // moment.
                params.put("name",et_name.getText().toString());
                // The phone number is sent with "91" put in front of what was typed; for example,
                // "9876543210" is sent as "919876543210".
                params.put("phone","91"+ et_phone.getText().toString());
                params.put("gender",Gender);
                params.put("email",actv_email.getText().toString());
                // The rooms are sent in list string form; selected ids "3" and "7" are posted as
                // "[3, 7]".
                params.put("rooms",selected_rooms.toString());
                // The parent id comes from the "id" preference and is "0" when that preference is
                // missing.
                params.put("parent_id", PreferenceManager.getString(getActivity(), "id","0"));
                Log.e("add child input",params.toString());


                return params;
            }
        };

        // The timeout is 60000 ms with the default retry count and backoff multiplier; it is set
        // on the request object that add returns.
        AppUtil.getRequestQueue(getActivity()).add(addChildRequest).setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Builds the add dialog's room rows from the cached rooms JSON. A parent gets every room;
     * anyone else gets only the rooms listed in the "room_permissions" preference. When nothing is
     * cached the list stays empty.
     */
    public void RoomsData()
    {
        RoomsData = PreferenceManager.getString(getActivity(),"rooms_info","null");
        if (!RoomsData.equals("null"))
        {

            try {
                JSONArray rooms = new JSONObject(RoomsData).getJSONArray("rooms");
                // Any value of "is_parent" other than "true", including a missing one, takes the
                // permission-filtered branch.
                if (PreferenceManager.getString(getActivity(),"is_parent","null").equals("true")) {

                    for (int i = 0; i < rooms.length(); i++) {
                        CentralSystemModel items = new CentralSystemModel();
                        JSONObject data = rooms.getJSONObject(i);
                        items.setRoomName(data.getString("name"));
                        items.setRoomId(data.getString("roomid"));
                        items.setRoomImage(data.getString("roomImg"));
                        items.setRoomPub(data.getString("pub"));
                        items.setRoomSub(data.getString("sub"));
                        items.setRoomAppliance(data.getString("appliances"));

                        Log.e("Rooms App",data.getString("appliances"));

                        resultList.add(items);
                    }
                }
                else
                {
                    // Turns a stored permission string such as "[5, 2]" into the items "5" and "
                    // 2"; each item is trimmed before it is compared with a room id.
                    String rooms_data = PreferenceManager.getString(getActivity(),"room_permissions","null").replace("[","");
                    String rooms_data1 = rooms_data.replace("]","");
                    ArrayList<String> rooms_permission = new ArrayList<String>(Arrays.asList(rooms_data1.split(",")));
                    // The permission ids form the outer loop, so rows come out in permission
                    // order: "[5, 2]" gives room 5, then room 2. A repeated id adds its room
                    // twice, and an id matching no room adds nothing.
                    for (int j = 0 ; j < rooms_permission.size(); j++)
                    {
                        for (int i = 0; i < rooms.length(); i++) {
                            CentralSystemModel items = new CentralSystemModel();
                            JSONObject data = rooms.getJSONObject(i);
                            if (rooms_permission.get(j).trim().equals(data.getString("roomid")))
                            {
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
                // The adapter is notified only when parsing completes; if parsing throws, rows
                // already added stay in resultList, but no refresh is signalled.
                mAdapter.notifyDataSetChanged();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fetches the children of the stored parent id and replaces resultListChild with them, holding
     * a progress dialog open until the reply has been handled.
     */
    private void ChildList()
    {
        dialog = new GthinkMaterialDialog(new MaterialDialog.Builder(getActivity()));
        dialog.showProgessbar(null, getString(R.string.pleasewait),false);
        String api = "https://www.service-host.example/api/app/child_list/";
        VolleyMultipartRequest childListRequest = new VolleyMultipartRequest(Request.Method.POST, api, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject  object = new JSONObject(new String(response.data));
                    Log.e("response", object.toString());
                    // The array is read before the list is cleared, so a reply without
                    // "child_list" throws first and leaves the old rows in place.
                    JSONArray  child_list = object.getJSONArray("child_list");
                    resultListChild.removeAll(resultListChild);

                    for (int i = 0; i < child_list.length(); i++) {

                        CentralSystemModel items = new CentralSystemModel();
                        JSONObject data = child_list.getJSONObject(i);
                        // Each child row takes name, phone, the raw room_permissions string and
                        // id; the permissions string is later passed unchanged to the update
                        // dialog.
                        items.setChildName(data.getString("name"));
                        items.setChildMobile(data.getString("phone"));
                        items.setChild_rooms(data.getString("room_permissions"));
                        items.setChildId(data.getString("id"));
                        resultListChild.add(items);
                    }
                    // The adapter is notified once after the whole loop rather than per row.
                    mAdapterChild.notifyDataSetChanged();
                    dialog.hideDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.hideDialog();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.hideDialog();
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);

                        Toast.makeText(getActivity(), obj.getString("INFO"), Toast.LENGTH_SHORT).show();
                        Log.e("error response", obj.toString());
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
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
                // The only parameter is the parent id, with the same "0" fallback that
                // AddChildProcess uses.
                params.put("parent_id", PreferenceManager.getString(getActivity(), "id","0"));
                Log.e("child input",params.toString());


                return params;
            }
        };

        AppUtil.getRequestQueue(getActivity()).add(childListRequest).setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Posts the child id received from the adapter callback and, when the server confirms, reloads
     * the child list; the delete runs straight from the callback.
     */
    private void DeleteChild(String childId)
    {
        dialog = new GthinkMaterialDialog(new MaterialDialog.Builder(getActivity()));
        dialog.showProgessbar(null, getString(R.string.pleasewait),false);
        String api = "https://www.service-host.example/api/app/delete_child/";
        VolleyMultipartRequest deleteChildRequest = new VolleyMultipartRequest(Request.Method.POST, api, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject  object = new JSONObject(new String(response.data));
                    Log.e("response", object.toString());
                    // Success is matched verbatim against the server's confirmation text; any
                    // other INFO text is shown to the user as a toast.
                    if (object.getString("INFO").equals("Child deleted succesfully")) {
                        dialog.hideDialog();
                        // The list is reloaded instead of removing the row locally, so the screen
                        // shows the server's state.
                        ChildList();
                    } else {
                        Toast.makeText(getActivity(), object.getString("INFO"), Toast.LENGTH_SHORT).show();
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
                dialog.hideDialog();
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);

                        Toast.makeText(getActivity(), obj.getString("INFO"), Toast.LENGTH_SHORT).show();
                        Log.e("error response", obj.toString());
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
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
                // childId is captured from the method argument, so each request sends the id it
                // was created with.
                params.put("child_id", childId);
                Log.e("add child input",params.toString());


                return params;
            }
        };

        AppUtil.getRequestQueue(getActivity()).add(deleteChildRequest).setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Like RoomsData, it fills the room rows and applies the same parent and permission filtering,
     * but it also marks as selected every room whose id appears in the given child permission
     * string. Only name, id and image are filled in, plus the selection flag.
     */
    public void RoomsUpdateData(String selected_rooms)
    {
        RoomsData = PreferenceManager.getString(getActivity(),"rooms_info","null");
        if (!RoomsData.equals("null"))
        {

            try {
                // The child's permission string goes through the same bracket-stripping and
                // splitting; "[2, 5]" gives the items "2" and " 5", which are trimmed when
                // compared.
                String update_rooms_data = selected_rooms.replace("[","");
                String update_rooms_data1 = update_rooms_data.replace("]","");
                ArrayList<String> update_rooms_permission = new ArrayList<String>(Arrays.asList(update_rooms_data1.split(",")));
                Log.e("selectedd rooms",update_rooms_permission.toString());
                JSONObject Rooms_info = new JSONObject(RoomsData);

                JSONArray rooms = Rooms_info.getJSONArray("rooms");
                if (PreferenceManager.getString(getActivity(),"is_parent","null").equals("true")) {

                    for (int i = 0; i < rooms.length(); i++) {
                        CentralSystemModel items = new CentralSystemModel();
                        JSONObject data = rooms.getJSONObject(i);
                        items.setRoomName(data.getString("name"));
                        // Each room is checked against every permission item. For example, with
                        // rooms 1, 2 and 5 and permissions "[2, 5]", rooms 2 and 5 are marked and
                        // room 1 is not.
                        for (int k=0;k<update_rooms_permission.size();k++)
                        {
                            if (update_rooms_permission.get(k).trim().equals(data.getString("roomid")))
                            {
                                items.setSelected_child("true");
                            }
                        }
                        items.setRoomId(data.getString("roomid"));
                        items.setRoomImage(data.getString("roomImg"));

                        Log.e("Rooms App",data.getString("appliances"));

                        resultList.add(items);
                    }
                }
                else
                {
                    String rooms_data = PreferenceManager.getString(getActivity(),"room_permissions","null").replace("[","");
                    String rooms_data1 = rooms_data.replace("]","");
                    ArrayList<String> rooms_permission = new ArrayList<String>(Arrays.asList(rooms_data1.split(",")));
                    for (int j = 0 ; j < rooms_permission.size(); j++)
                    {
                        for (int i = 0; i < rooms.length(); i++) {
                            CentralSystemModel items = new CentralSystemModel();
                            JSONObject data = rooms.getJSONObject(i);
                            if (rooms_permission.get(j).trim().equals(data.getString("roomid")))
                            {
                                // In the filtered branch a room is first required to be in the
                                // current user's own permissions, and only then checked against
                                // the child's; a child room outside the user's own set never
                                // appears.
                                for (int k=0;k<update_rooms_permission.size();k++)
                                {
                                    if (update_rooms_permission.get(k).trim().equals(data.getString("roomid")))
                                    {
                                        items.setSelected_child("true");
                                    }
                                }
                                items.setRoomName(data.getString("name"));
                                items.setRoomId(data.getString("roomid"));
                                items.setRoomImage(data.getString("roomImg"));
                                resultList.add(items);
                            }
                        }
                    }

                }
                // As in RoomsData, the adapter is notified only after the whole array parses
                // without error.
                mAdapter.notifyDataSetChanged();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the update dialog for one child. The dialog lists the rooms with the child's current
     * ones ticked, and submitting sends the new selection for that child id.
     */
    public void UpdateChild(String child_id,String child_room_permissions)
    {
        // The same dialog field as the add flow is reused, so UpdateChildProcess's success handler
        // dismisses this dialog through it.
        dialog_add_child = new Dialog(getActivity(),R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.update_child,null);
        dialog_add_child.setContentView(view);
        dialog_add_child.getWindow().setGravity(Gravity.BOTTOM);
        dialog_add_child.getWindow().setWindowAnimations(R.style.dialogAnimation);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = (int) (getResources().getDisplayMetrics().heightPixels*0.9) ;
        dialog_add_child.getWindow().setLayout(width, height);
        dialog_add_child.show();
        back = (ImageView) dialog_add_child.findViewById(R.id.back_btn_update);
        // add is pointed at the update button too; the click handler is attached through the local
        // update reference below.
        add = (Button)dialog_add_child.findViewById(R.id.update);

        rv_rooms_list = (RecyclerView)dialog_add_child.findViewById(R.id.rooms_rv_update);
        Button update = (Button) dialog_add_child.findViewById(R.id.update);

        rv_rooms_list.setHasFixedSize(true);
        rv_rooms_list.setFocusable(false);
        // The adapter gets the update mode string, so its rows behave differently from the add
        // dialog's rows.
        mAdapter = new CentralSystemAdapted(dialog_add_child.getContext(),resultList,getString(R.string.child_update),R.layout.row_room_selection,recylcerview_callback);
        int extraSpace = DeviceUtils.getScreenHeight(getActivity());
        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setExtraLayoutSpace(extraSpace);

        rv_rooms_list.setLayoutManager(layoutManager);
        rv_rooms_list.setItemAnimator(new DefaultItemAnimator());
        rv_rooms_list.setAdapter(mAdapter);
        // The list is cleared before RoomsUpdateData, because it still holds rows from any earlier
        // add or update dialog.
        resultList.removeAll(resultList);
        mAdapter.notifyDataSetChanged();
        // The child's current permissions decide which rows start ticked.
        RoomsUpdateData(child_room_permissions);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog_add_child.isShowing()) {
                    dialog_add_child.hide();
                    dialog_add_child.dismiss();
                }
            }
        });


        // Only the room selection is checked here; the name, phone and email fields are not part
        // of this dialog's submit.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same collection steps as the add button: the list is reset, the ticked rows
                // are read from the static adapter list, and a failing row is skipped.
                selected_rooms.removeAll(selected_rooms);
                for (int i = 0; i < CentralSystemAdapted.ListOfItems.size(); i++)
                {
                    try {
                        if (CentralSystemAdapted.ListOfItems.get(i).isSelected()) {
                            selected_rooms.add(CentralSystemAdapted.ListOfItems.get(i).getRoomId());
                            Log.e("Selected rooms", CentralSystemAdapted.ListOfItems.get(i).getRoomName());
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
                // An empty selection is refused with a toast, so a child always keeps at least one
                // room.
                if (selected_rooms.size()!=0)
                {
                    // child_id is the value passed into UpdateChild, captured by this listener.
                    UpdateChildProcess(child_id);
                    Log.e("selection",selected_rooms.toString());
                }
                else
                {
                    Toast.makeText(getActivity(), "Please select at least one room!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Posts the child id together with the new room list and, once the server confirms, reloads
     * the child list and closes the update dialog.
     */
    private void UpdateChildProcess(String child_id)
    {
        dialog = new GthinkMaterialDialog(new MaterialDialog.Builder(getActivity()));
        dialog.showProgessbar(null, getString(R.string.pleasewait),false);
        String api = "https://www.service-host.example/api/app/update_child/";
        VolleyMultipartRequest updateChildRequest = new VolleyMultipartRequest(Request.Method.POST, api, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject  object = new JSONObject(new String(response.data));
                    Log.e("response", object.toString());
                    // An exact match on the confirmation text is needed; any other INFO leaves the
                    // dialog open and shows that text as a toast.
                    if (object.getString("INFO").equals("Child updated succesfully")) {
                        dialog.hideDialog();
                        ChildList();
                        if (dialog_add_child.isShowing()) {
                            dialog_add_child.hide();
                            dialog_add_child.dismiss();
                        }
                    } else {
                        Toast.makeText(getActivity(), object.getString("INFO"), Toast.LENGTH_SHORT).show();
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
                dialog.hideDialog();
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);

                        Toast.makeText(getActivity(), obj.getString("INFO"), Toast.LENGTH_SHORT).show();
                        Log.e("error response", obj.toString());
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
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
                params.put("child_id", child_id);
                // selected_rooms is read when the request is sent, so it holds the selection
                // collected on the latest tap.
                params.put("rooms",selected_rooms.toString());
                Log.e("add child input",params.toString());


                return params;
            }
        };

        AppUtil.getRequestQueue(getActivity()).add(updateChildRequest).setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Callback contract a host can implement to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
