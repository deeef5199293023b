/*
 * Fetches a JSON object with a GET to the device's local address once the view is inflated and
 * shows three of its fields as text. A failed request shows a toast only while the fragment is
 * attached.
 */
package in.evtevo.gthink.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.evtevo.gthink.R;
import in.evtevo.gthink.constants.ApiConstant;
import in.evtevo.gthink.utility.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows what the device reports at its root: its id, its admin's mobile and its states.
 */
public class DeviceDetailsFragment extends Fragment {
    private View root;
    TextView tv_device_id, tv_admin_mobile, tv_states;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_device_details, container, false);
        tv_device_id = (TextView) root.findViewById(R.id.device_id);
        tv_admin_mobile = (TextView) root.findViewById(R.id.admin_mobile);
        tv_states = (TextView) root.findViewById(R.id.device_states);
        // Called only after the three text views are found, since the response writes into them.
        DeviceDetails();
        return root;
    }

    public void DeviceDetails() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiConstant.ApiNames.LOCAL_IP, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The fields are set in order, so a missing key leaves its view and the ones after
                // it unchanged while earlier ones keep their new text; the exception is only
                // printed.
                try {
                    tv_device_id.setText(response.getString(ApiConstant.AppDetails.DeviceID));
                    tv_admin_mobile.setText(response.getString(ApiConstant.AppDetails.AdminMobile));
                    // getString gives the value's text even when it is an array, so states appear
                    // raw, for example [0,1,0].
                    tv_states.setText(response.getString(ApiConstant.AppDetails.STATES));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Checked because the failure can arrive after the fragment is detached, when
                // getString would throw.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.device_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        });
        AppUtil.getRequestQueue(getActivity()).add(request);
    }
}
