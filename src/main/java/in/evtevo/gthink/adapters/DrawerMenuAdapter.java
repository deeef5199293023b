/*
 * Builds navigation drawer rows from two parallel arrays, showing menuItems[position] as text and
 * menuImages[position] as the icon in the drawer_menu layout.
 */
package in.evtevo.gthink.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.evtevo.gthink.R;

public class DrawerMenuAdapter extends ArrayAdapter<String> {

    private String[] menuItems;
    private Integer[] menuImages;
    private Activity context;
    public DrawerMenuAdapter(Activity context, String[] menuItems, Integer[] menuImages) {
        // The row count comes from menuItems through the super constructor, so menuImages needs at
        // least as many entries.
        super(context, R.layout.drawer_menu, menuItems);
        this.menuItems = menuItems;
        this.menuImages = menuImages;
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflates a fresh row on every call with no parent, and convertView is not reused.
        View listViewItem = inflater.inflate(R.layout.drawer_menu, null, true);
        TextView textViewName = (TextView) listViewItem.findViewById(R.id.menu_text);
        ImageView image = (ImageView) listViewItem.findViewById(R.id.menu_image);
        textViewName.setText(menuItems[position]);
        image.setImageResource(menuImages[position]);
        return listViewItem;
    }
}
