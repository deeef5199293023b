/*
 * Shows CentralSystemModel rows in a RecyclerView for one of seven screens, chosen by comparing
 * the className string given at construction with string resources. The same comparison runs
 * twice: the holder constructor looks up only that screen's views, and onBindViewHolder turns the
 * screen into a case number 0 to 6 for callBindView's switch, so both places must agree or a bind
 * touches null views. Room and child rows load images with Glide, while room, switch and Wi-Fi
 * rows report taps through the Recylcerview_callback. The nav screen instead calls
 * Dashboard_Activity directly. Checkbox screens write each tick back into the model objects, which
 * the caller still holds.
 */
package in.evtevo.gthink.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import de.hdodenhof.circleimageview.CircleImageView;

import in.evtevo.gthink.R;
import in.evtevo.gthink.activity.Dashboard_Activity;
import in.evtevo.gthink.callback.Recylcerview_callback;
import in.evtevo.gthink.models.CentralSystemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CentralSystemAdapted extends RecyclerView.Adapter<CentralSystemAdapted.MyViewHolder> {
    Context context;
    public static List<CentralSystemModel> ListOfItems;
    // This adapter's own rows; ListOfItems is the list of the adapter made last
    private List<CentralSystemModel> items;
    /**
     * Must equal one of the seven screen strings compared in onBindViewHolder and MyViewHolder;
     * any other value gives rows that are inflated but never filled.
     */
    private String className;
    /**
     * Layout resource inflated for every row, so it must contain the view ids that MyViewHolder
     * looks up for className.
     */
    private int layout;
    private Recylcerview_callback recylcerview_callback;
    String type = "";
    private int mPreviousPosition = 0;
    ArrayList<CentralSystemModel> checkedRooms = new ArrayList<CentralSystemModel>();

    /**
     * Arguments are positional: Context, model list, screen name, layout id (unboxed from
     * Integer), callback. A wrong order fails with ClassCastException, and fewer than five fails
     * with ArrayIndexOutOfBoundsException. The list is kept by reference, so the caller's later
     * edits show after a notify call.
     */
    public CentralSystemAdapted(Object... args) {
        this.context = (Context) args[0];
        this.ListOfItems = (List<CentralSystemModel>) args[1];
        this.items = ListOfItems;
        this.className = (String) args[2];
        this.layout = (int) args[3];
        this.recylcerview_callback = (Recylcerview_callback) args[4];
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's own layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MyViewHolder(itemView);

    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Maps the screen to a case: home 0, nav 1, rooms 2, config 3, child selection 4, child
        // update 5, global config 6. With no match nothing is bound.
        if (className.equals(context.getString(R.string.home_screen))) {
            callBindView(0, holder, position);
        } else if (className.equals(context.getString(R.string.nav))) {
            callBindView(1, holder, position);
        } else if (className.equals(context.getString(R.string.Rooms_screen))) {
            callBindView(2, holder, position);
        } else if (className.equals(context.getString(R.string.Config_screens))) {
            callBindView(3, holder, position);
        } else if (className.equals(context.getString(R.string.child_room_selection))) {
            callBindView(4, holder, position);
        }else if (className.equals(context.getString(R.string.child_update))) {
            callBindView(5, holder, position);
        }

        else if (className.equals(context.getString(R.string.Global_Config_screens))) {
            callBindView(6, holder, position);
        }
    }


    @Override
    public int getItemCount() {
        // Counts this adapter's own list, the same one callBindView indexes, so positions stay in
        // range even after a newer instance replaces the static ListOfItems.
        return items.size();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void callBindView(int getType, MyViewHolder holder, int position) {

        // Each case reads the model at position and fills only the views MyViewHolder found for
        // the same screen.
        switch (getType) {
            case 0:
                final CentralSystemModel home = items.get(position);
                holder.roomName.setText(home.getRoomName());
                // df4 serves as both placeholder and error image. The name is made visible inside
                // setResource, which receives the decoded bitmap, so the name appears together
                // with the loaded picture.
                Glide.with(context).load(home.getRoomImage())
                        .asBitmap().placeholder(R.mipmap.df4).error(R.mipmap.df4).animate(android.R.anim.fade_in)
                        .priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate().into(new BitmapImageViewTarget(holder.roomImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        holder.roomName.setVisibility(View.VISIBLE);
                        Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                        holder.roomImage.setImageDrawable(drawable);
                    }
                });
                // Sends the room's id, pub, sub, name and appliance data to the callback. The
                // model is captured when the row is bound, and a rebind replaces this listener.
                holder.roomImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recylcerview_callback.getCallback(home.getRoomId(), home.getRoomPub(), home.getRoomSub(), home.getRoomName(), home.getRoomAppliance());
                    }
                });
                break;
            case 1:
                final CentralSystemModel home1 = items.get(position);
                holder.nav_roomName.setText(home1.getRoomName());
                // Same Glide setup as the home row, aimed at the nav views.
                Glide.with(context).load(home1.getRoomImage())
                        .asBitmap().placeholder(R.mipmap.df4).error(R.mipmap.df4).animate(android.R.anim.fade_in)
                        .priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate().into(new BitmapImageViewTarget(holder.nav_roomImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        holder.nav_roomName.setVisibility(View.VISIBLE);
                        Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                        holder.nav_roomImage.setImageDrawable(drawable);
                    }
                });
                // Unlike the home row, the tap goes straight to Dashboard_Activity.OpenRoom, so
                // this screen's context must be that activity or the click throws
                // ClassCastException.
                holder.nav_roomImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Dashboard_Activity) context).OpenRoom(home1.getRoomId(), home1.getRoomPub(), home1.getRoomSub(), home1.getRoomName(), home1.getRoomAppliance());
                    }
                });

                break;
            case 2:
                final CentralSystemModel room_info = items.get(position);
                holder.switchName.setText(room_info.getDeviceType());

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Looks up a drawable named after the device type, lowercased and trimmed,
                        // so " Fan" becomes fan. getIdentifier returns 0 when no such drawable
                        // exists.
                        int ids=context.getResources().getIdentifier(room_info.getDeviceType().toLowerCase().trim(), "drawable", context.getPackageName());
                        // The state string is parsed as a float, and anything below 0.16 counts as
                        // off. So "0.1" unchecks the toggle while "0.5" or "1" checks it, and a
                        // null or non-numeric state throws. Both branches set the same background,
                        // so only the checked state differs.
                        if(Float.parseFloat(room_info.getSwitch_state())<0.16)
                        {
                            holder.switch_st.setChecked(false);
                            holder.switch_st.setBackgroundResource(ids);
                        }
                        else {
                            holder.switch_st.setChecked(true);
                            holder.switch_st.setBackgroundResource(ids);
                        }
                        // Reports the device's action on tap. The toggle has already flipped
                        // itself by then, and the next bind sets it from the model state again.
                        holder.switch_st.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                recylcerview_callback.getCallback(room_info.getDeviceAction());
                            }
                        });
                    }
                });
                break;
            case 3:
                final CentralSystemModel wifi_info = items.get(position);
                // The whole row is tappable and sends the SSID tagged "device"; case 6 sends the
                // same kind of row tagged "global".
                holder.wifi_name.setText(wifi_info.getSsid());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recylcerview_callback.getCallback(wifi_info.getSsid(), "device");
                    }
                });
                break;
            case 4:
                final CentralSystemModel child_room = items.get(position);
                holder.child_roomName.setText(child_room.getRoomName());
                Glide.with(context).load(child_room.getRoomImage())
                        .asBitmap().placeholder(R.mipmap.df4).error(R.mipmap.df4).animate(android.R.anim.fade_in)
                        .priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate().into(new BitmapImageViewTarget(holder.child_roomImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        holder.child_roomName.setVisibility(View.VISIBLE);
                        Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                        holder.child_roomImage.setImageDrawable(drawable);
                    }
                });
                // The box is set from the model before the listener is attached. setChecked does
                // not fire an OnClickListener, so binding never changes the model.
                holder.select_room.setChecked(child_room.isSelected());
                // Writes the tick back into the model, so a recycled row shows it again and the
                // caller can read the chosen rooms from its list.
                holder.select_room.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.select_room.isChecked()) {
                            child_room.setSelected(true);
                        } else
                            child_room.setSelected(false);
                    }
                });
                break;
            case 5:
                final CentralSystemModel child_room_update = items.get(position);
                holder.child_roomName.setText(child_room_update.getRoomName());
                Glide.with(context).load(child_room_update.getRoomImage())
                        .asBitmap().placeholder(R.mipmap.df4).error(R.mipmap.df4).animate(android.R.anim.fade_in)
                        .priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate().into(new BitmapImageViewTarget(holder.child_roomImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        holder.child_roomName.setVisibility(View.VISIBLE);
                        Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                        holder.child_roomImage.setImageDrawable(drawable);
                    }
                });
                // Only the exact string "true" ticks the box and marks the model selected. Null, "
                // " or any other value unticks it but leaves the model's selected flag as it was,
                // and a NullPointerException here is caught and ignored.
                try {
                    if("true".equals(child_room_update.getSelected_child())) {
                        holder.select_room.setChecked(true);
                        child_room_update.setSelected(true);
                    }
                    else if(child_room_update.getSelected_child()!=null && !child_room_update.getSelected_child().equals(" ")) {
                        holder.select_room.setChecked(false);
                    }
                    else
                        holder.select_room.setChecked(false);
                } catch (NullPointerException e)
                {}
                // On tap both fields follow the box: the selected flag, and selected_child as
                // "true" or "false". A later bind through the check above then shows the same
                // state.
                holder.select_room.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.select_room.isChecked())
                            child_room_update.setSelected(true);
                        else
                            child_room_update.setSelected(false);
                        child_room_update.setSelected_child(String.valueOf(holder.select_room.isChecked()));
                    }
                });
                break;
            case 6:
                final CentralSystemModel global_wifi_info = items.get(position);
                holder.wifi_name.setText(global_wifi_info.getSsid());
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
     * Holds view references for every screen, but the constructor assigns only those for
     * className; the rest stay null.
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
            // Mirrors the screen mapping in onBindViewHolder. Both config screens share the
            // ssid_name view, and both child screens share the image, name and checkbox ids.
            if (className.equals(context.getString(R.string.home_screen))) {
                roomImage = (ImageView) view.findViewById(R.id.roomImage);
                roomName = (TextView) view.findViewById(R.id.roomName);
            } else if (className.equals(context.getString(R.string.nav))) {
                nav_roomImage = (ImageView) view.findViewById(R.id.nav_roomImage);
                nav_roomName = (TextView) view.findViewById(R.id.nav_roomName);
            } else if (className.equals(context.getString(R.string.Rooms_screen))) {
                switchName = (TextView) view.findViewById(R.id.switchName);
                switch_st = (ToggleButton) view.findViewById(R.id.toggle);
            } else if (className.equals(context.getString(R.string.Config_screens))) {
                wifi_name = (TextView) view.findViewById(R.id.ssid_name);
            } else if (className.equals(context.getString(R.string.Global_Config_screens))) {
                wifi_name = (TextView) view.findViewById(R.id.ssid_name);
            } else if (className.equals(context.getString(R.string.child_room_selection))) {
                child_roomImage = (ImageView) view.findViewById(R.id.child_roomImage);
                child_roomName = (TextView) view.findViewById(R.id.child_roomName);
                select_room = (CheckBox) view.findViewById(R.id.child_check);
            } else if (className.equals(context.getString(R.string.child_update))) {
                child_roomImage = (ImageView) view.findViewById(R.id.child_roomImage);
                child_roomName = (TextView) view.findViewById(R.id.child_roomName);
                select_room = (CheckBox) view.findViewById(R.id.child_check);
            }
        }
    }

    /**
     * Builds an opaque colour from random red, green and blue values, each from 0 to 255.
     */
    private int getRandomColor() {
        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        return color;
    }

}
