/*
 * Checks the one-time code the user types against the server and, on success, stores the returned
 * user profile and marks the session logged in. A tap on the verify button runs the empty and
 * network checks in onClick. VerifyOTP then posts the phone number saved in preferences earlier,
 * the typed code and the device id. The response callback either saves the profile and replaces
 * this screen with the dashboard, or shows the server's INFO message. A progress dialog held in a
 * field spans the request and is hidden by whichever callback runs.
 */
package in.evtevo.gthink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import in.evtevo.gthink.constants.ApiConstant;
import in.evtevo.gthink.customViews.GthinkMaterialDialog;
import in.evtevo.gthink.network.VolleyMultipartRequest;
import in.evtevo.gthink.utility.AppUtil;
import in.evtevo.gthink.utility.PreferenceManager;
import in.evtevo.gthink.utility.SessionManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the OTP sent to the user's phone after login or sign-up, and logs the user in.
 */
public class OTPActivity extends BaseActivity implements View.OnClickListener {

    private SessionManager session;
    private Button btn_verify;
    EditText et_otp;

    /**
     * Created anew by each VerifyOTP call and hidden by both Volley callbacks, which Volley
     * delivers on the main thread.
     */
    GthinkMaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        session = new SessionManager(getApplicationContext());
        et_otp = (EditText) findViewById(R.id.et_otp);
        btn_verify = (Button) findViewById(R.id.verify_otp);
        btn_verify.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only an exactly empty field is refused here; spaces or a short code still go to the
        // server, which judges them.
        if (et_otp.getText().toString().equals("")) {
            Toast.makeText(OTPActivity.this, "OTP should not be empty!", Toast.LENGTH_SHORT).show();
        } else if (AppUtil.isNetworkAvailable(OTPActivity.this)) {
            VerifyOTP();
        } else {
            Toast.makeText(OTPActivity.this, "Bad connection please try again...!", Toast.LENGTH_SHORT).show();
        }
    }

    public void VerifyOTP() {
        dialog = new GthinkMaterialDialog(new MaterialDialog.Builder(OTPActivity.this));
        dialog.showProgessbar(null, getString(R.string.pleasewait), false);
        String api = ApiConstant.ApiNames.BASE_URL + ApiConstant.ApiNames.VERIFY_OTP;

        VolleyMultipartRequest verifyOtp = new VolleyMultipartRequest(Request.Method.POST, api,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        dialog.hideDialog();
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            Log.e("response", obj.toString());
                            // Success is recognised only by this exact INFO text; any other INFO,
                            // such as a wrong-code message, is shown as a toast and the screen
                            // stays for another try.
                            if (obj.getString("INFO").equals("OTP verified successfully")) {
                                JSONObject USER_INFO = obj.getJSONObject("user_info");
                                // Each key is copied as a string into preferences under the same
                                // name. A missing key throws JSONException midway: the keys before
                                // it stay saved, but the login flag is not set and no dashboard
                                // opens.
                                String[] keys = {"id", "name", "phone", "email", "gender", "is_parent", "room_permissions"};
                                for (String key : keys) {
                                    PreferenceManager.saveString(OTPActivity.this, key, USER_INFO.getString(key));
                                }
                                session.setLogin(true);
                                startActivity(new Intent(OTPActivity.this, Dashboard_Activity.class));
                                // finish removes this screen, so Back from the dashboard does not
                                // return to code entry.
                                finish();
                            } else {
                                Toast.makeText(OTPActivity.this, obj.getString("INFO"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.hideDialog();
                        NetworkResponse response = error.networkResponse;
                        // Only a server error that carries a body yields a message, taken from its
                        // INFO field; timeouts and connection failures just close the progress
                        // dialog.
                        if (error instanceof ServerError && response != null) {
                            try {
                                // The charset comes from the Content-Type header, falling back to
                                // UTF-8 when the header names none.
                                String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                                JSONObject obj = new JSONObject(res);
                                Toast.makeText(OTPActivity.this, obj.getString("INFO"), Toast.LENGTH_SHORT).show();
                                Log.e("error response", obj.toString());
                            } catch (UnsupportedEncodingException e1) {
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
                // Both values have defaults for when they were never saved: an empty phone, and
                // device id "0".
                params.put("phone", PreferenceManager.getString(OTPActivity.this, "phone", ""));
                params.put("otp", et_otp.getText().toString());
                params.put("device_id", PreferenceManager.getString(OTPActivity.this, "device_id", "0"));
                Log.e("otp input", params.toString());
                return params;
            }
        };

        // add returns the same request, so the retry policy is set on the queued request: a 60000
        // ms timeout with Volley's default retry count and backoff multiplier.
        AppUtil.getRequestQueue(this).add(verifyOtp).setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
