package in.evtevo.gthink.utility;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtil {

    // Sets the typeface from the assets on the text view of the given id
    public static void setFont(Activity activity, int resId, String assetPath) {
        TextView textView = (TextView) activity.findViewById(resId);
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), assetPath));
    }
}
