/*
 * Shows the user's profile picture, name and phone number from preferences, and lets the picture
 * be replaced from the gallery. The picture is kept as a Base64 PNG string in the "profile_image"
 * preference. It is decoded when the view is built and re-encoded after a new image is picked.
 * Tapping the picture starts a permission chain through BaseActivity: camera first, then read
 * storage, then the gallery picker. The picked image is rotated and resized by AppUtil, then shown
 * in three image views.
 */
package in.evtevo.gthink.fragments;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import in.evtevo.gthink.R;
import in.evtevo.gthink.activity.BaseActivity;
import in.evtevo.gthink.callback.RunTimePermissionCallback;
import in.evtevo.gthink.utility.AppUtil;
import in.evtevo.gthink.utility.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ProfileFragment extends Fragment {
    /**
     * Links the picker started in galleryIntent to the check in onActivityResult.
     */
    public static final int IMAGE_PICKER_REQUEST_CODE = 42141;

    private OnFragmentInteractionListener mListener;
    private View root;
    String[] permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private RunTimePermissionCallback runTimePermissionCallback;
    CircleImageView profile_img;
    ImageView profile_bg;
    ImageView profile_sub_bg;
    String Profile_path = "null";
    TextView name;
    TextView mobile;

    String user_name = "Not available";
    String user_mobile = "Not available";

    BaseActivity baseActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_profile, container, false);
        baseActivity = (BaseActivity) getActivity();
        init();
        Profile_path = PreferenceManager.getString(getActivity(), "profile_image", "null");
        if (!Profile_path.equals("null")) {
            try {
                // The string is the one written by getBase64ImageString. Decoding errors are
                // caught so the rest of the view is still built.
                byte[] encodeByte = Base64.decode(Profile_path, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                profile_img.setImageBitmap(bitmap);
                profile_bg.setImageBitmap(bitmap);
                profile_sub_bg.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        name.setText(PreferenceManager.getString(getActivity(), "name", "Not available"));
        mobile.setText(PreferenceManager.getString(getActivity(), "phone", "Not available"));

        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads runTimePermissionCallback when it happens. By then the
                // assignment below has run, because both are set up in this same method before the
                // view is returned.
                baseActivity.check_permissions(getActivity(), runTimePermissionCallback, Manifest.permission.CAMERA, getString(R.string.access_camera), 30);
            }
        });
        runTimePermissionCallback = new RunTimePermissionCallback() {
            @Override
            public void check_runtimePermission(String type_action) {
                Log.e("Call_back", "Callback" + type_action);
                // Granting camera leads on to the read-storage request. "deny" asks for camera
                // again. Any other action, such as the read-storage grant, opens the gallery.
                if (type_action.equals(getString(R.string.access_camera))) {

                    baseActivity.check_permissions(getActivity(), runTimePermissionCallback, Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.read_storage), 30);

                } else if (type_action.equals("deny")) {

                    baseActivity.check_permissions(getActivity(), runTimePermissionCallback, Manifest.permission.CAMERA, getString(R.string.access_camera), 30);

                } else {

                    galleryIntent();
                }
            }
        };


        return root;
    }

    public void init() {

        profile_bg = (ImageView) root.findViewById(R.id.profile_bg);
        profile_sub_bg = (ImageView) root.findViewById(R.id.profile_sub_bg);
        profile_img = (CircleImageView) root.findViewById(R.id.profile);
        name = (TextView) root.findViewById(R.id.user_name);
        mobile = (TextView) root.findViewById(R.id.user_mobile_no);

    }

    private void galleryIntent() {


        Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, IMAGE_PICKER_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns a non-OK result or null data, so nothing changes.
        if (requestCode == IMAGE_PICKER_REQUEST_CODE && resultCode == getActivity().RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // The MediaStore DATA column gives a file path that BitmapFactory can decode directly.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            Bitmap loadedBitmap = BitmapFactory.decodeFile(picturePath);
            try {
                // If the orientation or resize helper throws IOException, the decoded but
                // unadjusted bitmap is kept and used below.
                loadedBitmap = new AppUtil().getResizedBitmap(new AppUtil().modifyOrientation(loadedBitmap, picturePath), 500);
            } catch (IOException e) {
                e.printStackTrace();
            }
            profile_img.setImageBitmap(loadedBitmap);
            profile_bg.setImageBitmap(loadedBitmap);
            profile_sub_bg.setImageBitmap(loadedBitmap);
            // Saving the encoded image makes the next onCreateView show it.
            PreferenceManager.saveString(getActivity(), "profile_image", getBase64ImageString(loadedBitmap));

        }

    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. NO_WRAP keeps the Base64 on one
     * line. A null bitmap yields an empty string.
     */
    public String getBase64ImageString(Bitmap photo) {
        String encodedImage = "";
        if (photo != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            encodedImage = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        }
        return encodedImage;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
