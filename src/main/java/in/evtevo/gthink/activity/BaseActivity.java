package in.evtevo.gthink.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import in.evtevo.gthink.R;
import in.evtevo.gthink.callback.RunTimePermissionCallback;
import in.evtevo.gthink.utility.FontUtil;

/**
 * This base activity contains methods common for all activity
 */

public class BaseActivity extends AppCompatActivity {

    /**
     * These four fields keep the arguments of the latest check_permissions call so
     * onRequestPermissionsResult can answer later; a second call before the result arrives
     * overwrites them.
     */
    private Context context;
    private RunTimePermissionCallback runTimePermissionCallback;
    private String get_result;
    private int code;

    // This variable holds current build version
    private int current_api_Version = Build.VERSION.SDK_INT;

    //Method to get Current Build version API
    public int Current_Build_version() {
        // Captured once when the activity is constructed; it is the device SDK level and does not
        // change while the app runs.
        return current_api_Version;
    }

    // Method set Condensed Regular Typeface to fonts which are referred in xml
    protected void setFontCondensed(int... resIds) {
        for (int resId : resIds) {
            FontUtil.setFont(this, resId, "fonts/Raleway-Regular.ttf");
        }
    }

    // Method set Light Typeface to fonts which are referred in xml
    protected void setFontLight(int... resIds) {
        for (int resId : resIds) {
            FontUtil.setFont(this, resId, "fonts/Raleway-Light.ttf");
        }
    }

    // Method to perform pre event for activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** Activity entry animation added here so do not have to specify
         * same line of code for every activity start.
         * The finishing animation is applied in onBackPressed().
         * Animation xml files live in res/anim
         */
        overridePendingTransition(R.anim.activity_enter_animation, R.anim.activity_exit_animation);
    }

    // Method to perform tasks after activity completed
    @Override
    public void finish() {
        super.finish();
    }

    // Method for entering animation return back to parent activity
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed() so it replaces the default transition of the
        // finishing activity.
        overridePendingTransition(R.anim.activity_finish_enter_animation, R.anim.activity_finish_exit_animation);
    }

    // Method set Enable / Disable property for views which are referred in xml
    protected void setEnabledDisabled(boolean status, View... views) {
        for (View v : views) {
            v.setEnabled(status); // Setting Enable / Disable based on param status....(Set True/False)
        }
    }

    // Method to customize status bar color for matching to current toolbar color
    public void Change_status_bar_color(Context context, int color, int color_statusbar) {
        if (current_api_Version >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The bar background flag must be set and translucent status cleared, otherwise the
            // bar colours set below are not drawn.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // color and color_statusbar are colour resource ids, resolved through
                // ContextCompat, not ARGB values.
                window.setNavigationBarColor(ContextCompat.getColor(context, color));
                window.setStatusBarColor(ContextCompat.getColor(context, color_statusbar));
            }
        }
    }

    //This Method giving call back to all activity which consist Permission for API 21 and above
    public void check_permissions(Context mContext, RunTimePermissionCallback runTimePermissionCallback, String permission, String get_result_permission, int permission_code) {

        // Stored before any request, because the grant result arrives later in
        // onRequestPermissionsResult.
        context = mContext;
        this.runTimePermissionCallback = runTimePermissionCallback;
        get_result = get_result_permission;
        code = permission_code;

        // Below API 21 the callback fires at once with get_result and no permission check is made.
        if (current_api_Version >= Build.VERSION_CODES.LOLLIPOP) {
            if (isAllowed(permission)) {
                runTimePermissionCallback.check_runtimePermission(get_result);
                Log.e("permission result", get_result);
            } else {
                requestPermission(permission);
            }
        } else {
            runTimePermissionCallback.check_runtimePermission(get_result);
        }
    }

    // Method for checking permission
    private boolean isAllowed(String permission) {
        // context must be an Activity: requestPermission casts it, and any other Context throws
        // ClassCastException there.
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    // Method for requesting permission
    private void requestPermission(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
        }
        // code is the request code; onRequestPermissionsResult answers only results carrying this
        // same value.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, code);
    }

    // @NonNull is check parameter should not be null
    // Method for permission callback
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result is read, since one permission is requested. An empty array
        // (request cancelled) or a denial sends the literal "deny", so callers tell the outcomes
        // apart by the string.
        if (requestCode == code) {
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                try {
                    runTimePermissionCallback.check_runtimePermission(get_result); // permissiob is granted giving call back that permission is success
                    Log.e("permission result11", get_result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else runTimePermissionCallback.check_runtimePermission("deny");
        }
    }
}
