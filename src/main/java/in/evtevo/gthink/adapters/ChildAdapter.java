/*
 * Lists child accounts in a RecyclerView, each row showing the child's initial, mobile number,
 * name and the names of the rooms the child may use. The delete and update buttons report the
 * child through the Recylcerview_callback. Room ids stored on the child are turned into names by
 * matching them against the rooms JSON saved in preferences under "rooms_info". Rows are filled
 * only when className equals the child list string.
 */
package in.evtevo.gthink.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import in.evtevo.gthink.R;
import in.evtevo.gthink.callback.Recylcerview_callback;
import in.evtevo.gthink.models.CentralSystemModel;
import in.evtevo.gthink.utility.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.MyViewHolder> {
    Context context;
    /**
     * Static, so both the count and the binding read it, and each construction replaces it; every
     * instance then shows the list passed to the newest one.
     */
    public static List<CentralSystemModel> ListOfItems;
    private String className;
    private int layout;
    private Recylcerview_callback recylcerview_callback;
    String type = "";
    private int mPreviousPosition = 0;
    ArrayList<CentralSystemModel> checkedRooms = new ArrayList<CentralSystemModel>();

    /**
     * Positional arguments: Context, model list, screen name, layout id, callback. Wrong types
     * fail with ClassCastException.
     */
    public ChildAdapter(Object... args) {
        this.context = (Context) args[0];
        this.ListOfItems = (List<CentralSystemModel>) args[1];
        this.className = (String) args[2];
        this.layout = (int) args[3];
        this.recylcerview_callback = (Recylcerview_callback) args[4];
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Any other className creates rows but leaves them unfilled.
        if (className.equals(context.getString(R.string.child_list))) {
            callBindView(0, holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return ListOfItems.size();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void callBindView(int getType, MyViewHolder holder, int position) {
        switch (getType) {
            case 0:
                final CentralSystemModel child_list = ListOfItems.get(position);
                // The first character of the name serves as the avatar text; an empty name throws
                // StringIndexOutOfBoundsException.
                holder.child_profile.setText(child_list.getChildName().substring(0, 1));
                holder.child_mobile.setText(child_list.getChildMobile());
                holder.child_name.setText(child_list.getChildName());
                holder.delete_child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recylcerview_callback.getCallback("delete", child_list.getChildId());
                    }
                });
                holder.update_child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the raw room string along with the id, so the update screen gets
                        // it still in bracket form.
                        recylcerview_callback.getCallback("update", child_list.getChildId(), child_list.getChild_rooms());
                    }
                });
                // Brackets are stripped and the rest split on commas, so "[3, 7]" becomes "3" and
                // " 7"; the space is removed by trim at the compare.
                String rooms_data1 = child_list.getChild_rooms().replace("[", "").replace("]", "");
                ArrayList<String> rooms_permission = new ArrayList<String>(Arrays.asList(rooms_data1.split(",")));
                ArrayList<String> roomsNames = new ArrayList<String>();
                // The default "null" means nothing is saved yet. In that case the room names and
                // card colour are not set in this bind.
                String RoomsData = PreferenceManager.getString(context, "rooms_info", "null");
                if (!RoomsData.equals("null")) {
                    try {
                        JSONArray rooms = new JSONObject(RoomsData).getJSONArray("rooms");
                        // The outer loop runs over the permission ids, so names come out in
                        // permission order. Ids with no match are skipped, and a room id listed
                        // twice in the JSON adds its name twice.
                        for (int j = 0; j < rooms_permission.size(); j++) {
                            for (int i = 0; i < rooms.length(); i++) {
                                JSONObject data = rooms.getJSONObject(i);
                                // getString on a missing key throws JSONException. The catch below
                                // handles it, and the room names text is then left unset.
                                if (rooms_permission.get(j).trim().equals(data.getString("roomid"))) {
                                    roomsNames.add(data.getString("name"));
                                }
                            }

                        }
                        Log.e("Rooms names",roomsNames.toString());
                        // ArrayList.toString gives a bracketed, comma-separated list such as "[A,
                        // B]".
                        holder.roomNames.setText(roomsNames.toString());
                        // A new random colour is picked on every bind, so a row's card colour
                        // changes when it scrolls back into view.
                        holder.profile_child.setCardBackgroundColor(getRandomColor());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView child_name;
        TextView child_mobile;
        TextView roomNames;
        TextView child_profile;
        Button delete_child;
        Button update_child;
        CardView profile_child;

        public MyViewHolder(View view) {
            super(view);
            if (className.equals(context.getString(R.string.child_list))) {
                child_name = (TextView) view.findViewById(R.id.child_name);
                child_mobile = (TextView) view.findViewById(R.id.child_mobile);
                child_profile = (TextView) view.findViewById(R.id.child_profile_name);
                delete_child = (Button) view.findViewById(R.id.child_delete);
                update_child = (Button) view.findViewById(R.id.chile_update);
                roomNames = (TextView) view.findViewById(R.id.roomNames);
                profile_child = (CardView) view.findViewById(R.id.cardview_pro);
            }
        }
    }

    private int getRandomColor() {
        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        return color;
    }
}
