/*
 * Lists Wi-Fi network names for the global configuration screen. Tapping a row sends its SSID and
 * the tag "global" to the Recylcerview_callback. Both the holder lookup and the binding happen
 * only when className equals the Global_Config_screens string; otherwise rows are inflated but
 * stay blank. Items come from the static ListOfItems, which each new instance replaces.
 */
package in.evtevo.gthink.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.hdodenhof.circleimageview.CircleImageView;

import in.evtevo.gthink.R;
import in.evtevo.gthink.callback.Recylcerview_callback;
import in.evtevo.gthink.models.CentralSystemModel;

import java.util.List;

public class GlobalWifiAdapter extends RecyclerView.Adapter<GlobalWifiAdapter.MyViewHolder> {
    Context context;
    public static List<CentralSystemModel> ListOfItems;
    private String className;
    private int layout;
    private Recylcerview_callback recylcerview_callback;

    /**
     * Positional arguments: Context, model list, screen name, layout id, callback. Wrong types
     * fail with ClassCastException.
     */
    public GlobalWifiAdapter(Object... args) {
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
        if (className.equals(context.getString(R.string.Global_Config_screens))) {
            callBindView(0, holder, position);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the static list, so this adapter reflects whichever list the newest instance
        // stored.
        return ListOfItems.size();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void callBindView(int getType, MyViewHolder holder, int position) {

        switch (getType) {
            case 0:
                // Indexes the same static list that getItemCount counts, which keeps positions in
                // range.
                final CentralSystemModel global_wifi_info = ListOfItems.get(position);
                holder.wifi_name.setText(global_wifi_info.getSsid());
                // The whole row is the tap target, and the listener is replaced on each rebind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recylcerview_callback.getCallback(global_wifi_info.getSsid(), "global");
                    }
                });
                break;
            default:
        }
    }

    /**
     * Only wifi_name is looked up; the other view fields stay null in this adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView roomName, nav_roomName, switchName, wifi_name, child_roomName;
        ImageView roomImage, nav_roomImage, child_roomImage;
        ToggleButton switch_st;
        CheckBox select_room;
        TextView child_name;
        TextView child_mobile;
        TextView child_profile;
        CircleImageView sub_service_icon;

        public MyViewHolder(View view) {
            super(view);
            if (className.equals(context.getString(R.string.Global_Config_screens))) {
                wifi_name = (TextView) view.findViewById(R.id.ssid_name);
            }
        }
    }


}
