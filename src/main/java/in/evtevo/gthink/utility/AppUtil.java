/*
 * Groups small static helpers for screen setup, device id, connectivity and a shared Volley queue,
 * plus two instance methods that resize and rotate bitmaps. Only getRequestQueue keeps state: a
 * queue created on first use and returned to every later caller.
 */
package in.evtevo.gthink.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.IOException;

public class AppUtil {
    /**
     * Created on first use under the class lock and built on the application context, so the
     * static field keeps no activity alive.
     */
    private static RequestQueue requestQueue;

    // Lets the full-screen layouts draw under a transparent status bar
    public static void changeStatusBarColor(Activity activity) {
        // setStatusBarColor exists only from Lollipop on, so older versions keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so that case reads as
        // offline.
        return info != null && info.isConnected();
    }

    // The app's one request queue: each queue starts threads of its own that never stop
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    // Scales the bitmap so that its longer side is maxSize, keeping its proportions
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        float ratio = (float) image.getWidth() / image.getHeight();
        int width = maxSize;
        int height = maxSize;
        if (ratio > 1) {
            // Example: 400x200 with maxSize 100 gives ratio 2, so 100x50; 200x400 gives ratio 0.5,
            // so 50x100. A square image takes the else branch and comes out maxSize on both sides.
            height = Math.round(maxSize / ratio);
        } else {
            width = Math.round(maxSize * ratio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    // Turns the bitmap upright as its file's EXIF orientation says
    public Bitmap modifyOrientation(Bitmap bitmap, String imagePath) throws IOException {
        int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            default:
                // Normal, undefined and the transposing orientations come here, and the bitmap is
                // returned as it is, with no copy.
                return bitmap;
        }
        // Applies the matrix to the whole bitmap with filtering; a 90 or 270 degree turn swaps
        // width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
