/*
 * Takes a mobile number and checks connectivity, emptiness and format in that order before posting
 * a login request. The request is a multipart POST whose form fields are built in getParams. If
 * the reply's "INFO" equals "OTP sent successfully", the device id and the phone number prefixed
 * with "91" are saved and OTPActivity opens with screen=login. Any other "INFO" text is shown as a
 * toast. The sign-up link opens SignUpActivity, and both ways forward finish this activity.
 */
package in.evtevo.gthink.activity;

import android.content.Intent;
import android.os.Build;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import in.evtevo.gthink.R;
import in.evtevo.gthink.customViews.GthinkMaterialDialog;
import in.evtevo.gthink.network.VolleyMultipartRequest;
import in.evtevo.gthink.utility.AppUtil;
import in.evtevo.gthink.utility.PreferenceManager;
import in.evtevo.gthink.utility.SessionManager;
import in.evtevo.gthink.utility.Validations;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private SessionManager session;

    private Button btn_signIn;
    EditText et_mobile;

    GthinkMaterialDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        AppUtil.changeStatusBarColor(LoginActivity.this);


    }

    public void initView() {

        et_mobile = (EditText) findViewById(R.id.user_mobile);
        btn_signIn = (Button) findViewById(R.id.signin);

        findViewById(R.id.txt_Signup).setOnClickListener(this);
        btn_signIn.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // The click handler is shared by two views and tells them apart by reference. The sign-in
        // button is a stored field, and the sign-up text is looked up again with findViewById,
        // which returns the same view instance.
        if (view == btn_signIn) {

            if (AppUtil.isNetworkAvailable(LoginActivity.this)) {
                String Mobile_no = et_mobile.getText().toString();
                if (!Mobile_no.equals("")) {
                    if (Validations.isValidMobile(Mobile_no)) {
                        LoginProcess();
                    } else
                        Toast.makeText(LoginActivity.this, "Not valid mobile number", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(LoginActivity.this, "Mobile number should not be empty!", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(LoginActivity.this, "Bad connection please try again...!", Toast.LENGTH_SHORT).show();
        } else if (view == findViewById(R.id.txt_Signup)) {
            Intent i = new Intent(getBaseContext(), SignUpActivity.class);
            startActivity(i);
            finish();
        }
    }


    public void LoginProcess() {
        dialog = new GthinkMaterialDialog(new MaterialDialog.Builder(LoginActivity.this));
        dialog.showProgessbar(null, getString(R.string.pleasewait), false);
        String api = "https://www.backend.example/api/app/login_user/";

        VolleyMultipartRequest loginRequest = new VolleyMultipartRequest(Request.Method.POST,
                api,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            // Success bodies are decoded with the platform default charset, while
                            // the error path below uses the charset from the response headers.
                            JSONObject obj = new JSONObject(new String(response.data));
                            Log.e("response", obj.toString());
                            // Only an exact text match counts as success. A body without "INFO"
                            // throws a JSONException, which hides the dialog without showing a
                            // toast.
                            if (obj.getString("INFO").equals("OTP sent successfully")) {
                                dialog.hideDialog();
                                PreferenceManager.saveString(LoginActivity.this, "device_id", AppUtil.getAndroidId(LoginActivity.this));
                                // The phone number is saved with the same "91" prefix that
                                // getParams sends, so the stored value and the submitted value
                                // agree.
                                PreferenceManager.saveString(LoginActivity.this, "phone", "91" + et_mobile.getText().toString());
                                Intent i = new Intent(LoginActivity.this, OTPActivity.class);
                                i.putExtra("screen","login");
                                startActivity(i);
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, obj.getString("INFO"), Toast.LENGTH_SHORT).show();
                                dialog.hideDialog();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.hideDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is hidden for every failure. Only a ServerError that carries
                        // a response body shows the server's "INFO" message; timeouts and
                        // connection errors close the dialog without any toast.
                        dialog.hideDialog();
                        NetworkResponse response = error.networkResponse;
                        if (error instanceof ServerError && response != null) {
                            try {
                                // Uses the charset named in the response headers and falls back to
                                // utf-8 when none is given.
                                String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                                JSONObject obj = new JSONObject(res);
                                Toast.makeText(LoginActivity.this, obj.getString("INFO"), Toast.LENGTH_SHORT).show();
                                Log.e("error response", obj.toString());

                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }) {

            /*
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the phone number is read
                // from the field at send time, not when LoginProcess() starts.
                Map<String, String> params = new HashMap<>();
                params.put("req_type", "login");
                params.put("phone", "91" + et_mobile.getText().toString());

                Log.e("login input", params.toString());
                return params;
            }
        };

        RequestQueue queue = AppUtil.getRequestQueue(this);
        // Sets a 60000 ms initial timeout and keeps Volley's default retry count and backoff
        // multiplier; the policy is applied to the request object that queue.add returns.
        queue.add(loginRequest).setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

}
