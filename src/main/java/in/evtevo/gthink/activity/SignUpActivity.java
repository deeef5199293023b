/*
 * Collects a new user's name, phone, email, gender and terms acceptance, checks them, and posts
 * them as a form request; on success it saves the returned user record to preferences and opens
 * the OTP screen. A submit click first turns the gender choice into the Gender field and resolves
 * DeviceId, then calls checkValidation, which only calls SignUpProcess once every check passes.
 * SignUpProcess shows a progress dialog and queues the request, and both response listeners hide
 * that dialog. The Gender and DeviceId fields are shared state: getParams reads them when the
 * request body is built, so they must be set before validation runs.
 */
package in.evtevo.gthink.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import in.evtevo.gthink.utility.Validator;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Gender choice: 0 means no choice yet, 1 means male and 2 means female. The two layout
     * listeners set it, and onClick and checkValidation read it.
     */
    int selectedId = 0;
    private EditText et_name;
    private EditText et_phone;
    private AutoCompleteTextView actv_email;
    private LinearLayout mMaleLayout, mFemaleLayout;
    private RadioButton rb_selectedButton, maleButton, femaleButton;
    private RadioGroup rg_gender;
    private Button btn_submit;
    CheckBox cb_terms_condition;

    GthinkMaterialDialog dialog;

    private View maleview, femaleview;
    private final static String TAG = SignUpActivity.class.getSimpleName();

    ImageView back;

    /**
     * These are defaults only. Each submit click overwrites Gender and DeviceId before validation
     * runs.
     */
    String Name = "null", Mobile_No = "null", Email = "null", Gender = "Male", DeviceId = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initView();

        // From Lollipop on, content is laid out behind the status bar, and the bar is then
        // recoloured by AppUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        AppUtil.changeStatusBarColor(this);
    }

    public void initView() {

        // Keeps the soft keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        TextView tv_toolbar = (TextView) toolbar.findViewById(R.id.nav_txt);
        tv_toolbar.setText(getResources().getString(R.string.registrationacount));
        back = (ImageView) toolbar.findViewById(R.id.bck_btn);
        mMaleLayout = (LinearLayout) findViewById(R.id.malebtn_layout);
        mFemaleLayout = (LinearLayout) findViewById(R.id.femalebtn_layout);
        maleButton = (RadioButton) findViewById(R.id.male_button);
        femaleButton = (RadioButton) findViewById(R.id.female_button);
        et_name = (EditText) findViewById(R.id.et_usertxt);
        actv_email = (AutoCompleteTextView) findViewById(R.id.actv_email);
        et_phone = (EditText) findViewById(R.id.et_phntxt);
        rg_gender = (RadioGroup) findViewById(R.id.gender_group);
        maleview = findViewById(R.id.maleView);
        femaleview = findViewById(R.id.femaleView);
        cb_terms_condition = (CheckBox) findViewById(R.id.cb_terms_condition);
        btn_submit = (Button) findViewById(R.id.signup);
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Gender is picked by tapping a whole layout, not through the RadioGroup. Each listener
        // recolours both underline views and both button texts so only the chosen side stands out,
        // then records the choice.
        mMaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maleview.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                femaleview.setBackgroundColor(getResources().getColor(R.color.divider_color));
                maleButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                femaleButton.setTextColor(getResources().getColor(R.color.divider_color));
                selectedId = 1;
            }
        });
        mFemaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maleview.setBackgroundColor(getResources().getColor(R.color.divider_color));
                femaleview.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                femaleButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                maleButton.setTextColor(getResources().getColor(R.color.divider_color));
                selectedId = 2;
            }
        });

    }

    public void checkValidation() {
        // The checks short-circuit in order: name, phone, email, then gender, then terms. A
        // failing Validator call ends the chain without a toast here, while a missing gender or an
        // unticked box each shows its own toast.
        if (Validator.validate(SignUpActivity.this, et_name) &&
                Validator.isValidPhone(SignUpActivity.this, et_phone) &&
                Validator.isValidEmail(SignUpActivity.this, actv_email))
            if (selectedId != 0) {
                if (cb_terms_condition.isChecked()) {

                    SignUpProcess();
                } else {
                    Toast.makeText(SignUpActivity.this, getString(R.string.accept_term_condition), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SignUpActivity.this, getString(R.string.please_select_gender), Toast.LENGTH_SHORT).show();
            }


    }


    @Override
    public void onClick(View v) {

        if (v == btn_submit) {
            // Unselected (0) falls back to "Male". checkValidation still blocks the request in
            // that case, so this fallback is never sent.
            if (selectedId == 1) {
                Gender = "Male";
            } else if (selectedId == 2) {
                Gender = "Female";
            } else {
                Gender = "Male";
            }
            // A stored value other than the default "0" is kept as it is. When the key holds "0"
            // or is missing, the Android ID is used instead.
            DeviceId = PreferenceManager.getString(SignUpActivity.this, "device_id", "0");
            if (!DeviceId.equals("0")) {
                DeviceId = DeviceId;
            } else {
                DeviceId = AppUtil.getAndroidId(this);
            }
            checkValidation();
        }
         else if (v == back) {
            backToLogin();
        }
    }

    public void backToLogin() {
        // Finishing after starting LoginActivity keeps this screen off the back stack.
        Intent signupIn = new Intent(getBaseContext(), LoginActivity.class);
        startActivity(signupIn);
        finish();
    }

    /**
     * The system back key and the toolbar back icon both lead to backToLogin.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToLogin();
    }


    private void SignUpProcess() {
        // The dialog is kept in a field so the asynchronous listeners can hide it. Every outcome
        // of both listeners hides it.
        dialog = new GthinkMaterialDialog(new MaterialDialog.Builder(SignUpActivity.this));
        dialog.showProgessbar(null, getString(R.string.pleasewait), false);

        String api = "https://www.backend.example/api/app/add_user/";
        VolleyMultipartRequest signUpRequest = new VolleyMultipartRequest(Request.Method.POST, api,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {

                            // The body is decoded with the platform default charset. Unlike the
                            // error path, response headers are not consulted.
                            JSONObject obj = new JSONObject(new String(response.data));
                            Log.e("response", obj.toString());
                            // Success is recognised only by this exact INFO text. Any other INFO
                            // value is shown to the user as a toast.
                            if (obj.getString("INFO").equals("User created successfully")) {
                                dialog.hideDialog();
                                JSONObject USER_INFO = obj.getJSONObject("user_info");
                                // Each getString throws JSONException if a key is missing. The
                                // catch below then hides the dialog with no navigation, but any
                                // keys saved before the failure stay saved. The server's device_id
                                // replaces the stored one.
                                PreferenceManager.saveString(SignUpActivity.this, "id", USER_INFO.getString("id"));
                                PreferenceManager.saveString(SignUpActivity.this, "phone", USER_INFO.getString("phone"));
                                PreferenceManager.saveString(SignUpActivity.this, "name", USER_INFO.getString("name"));
                                PreferenceManager.saveString(SignUpActivity.this, "email", USER_INFO.getString("email"));
                                PreferenceManager.saveString(SignUpActivity.this, "gender", USER_INFO.getString("gender"));
                                PreferenceManager.saveString(SignUpActivity.this, "created_by", USER_INFO.getString("created_by"));
                                PreferenceManager.saveString(SignUpActivity.this, "device_id", USER_INFO.getString("device_id"));
                                Intent signup = new Intent(SignUpActivity.this, OTPActivity.class);
                                // Passes "SIGNUP" under the "screen" extra to OTPActivity.
                                signup.putExtra("screen", "SIGNUP");
                                startActivity(signup);
                                finish();

                            } else {
                                Toast.makeText(SignUpActivity.this, obj.getString("INFO"), Toast.LENGTH_SHORT).show();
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
                        dialog.hideDialog();
                        NetworkResponse response = error.networkResponse;
                        // Only a ServerError that carries a body shows the server's INFO message.
                        // Other failures, such as timeouts or no connection, just close the dialog
                        // without a message.
                        if (error instanceof ServerError && response != null) {
                            try {
                                // Uses the charset from the Content-Type header, or utf-8 when
                                // none is given.
                                String res = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                                JSONObject obj = new JSONObject(res);
                                Toast.makeText(SignUpActivity.this, obj.getString("INFO"), Toast.LENGTH_SHORT).show();
                                Log.e("error response", obj.toString());
                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            } catch (JSONException e2) {
                                // returned data is not JSONObject?
                                e2.printStackTrace();
                            }
                        }

                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", et_name.getText().toString());
                params.put("phone", "91" + et_phone.getText().toString());
                params.put("gender", Gender);
                params.put("email", actv_email.getText().toString());
                params.put("device_id", DeviceId);
                params.put("created_by", "");

                Log.e("signup input", params.toString());
                return params;
            }
        };
        RequestQueue requestQueue = AppUtil.getRequestQueue(this);
        // Each attempt gets a 60000 ms timeout, with Volley's default retry count and backoff
        // multiplier. The policy is set on the request object that add returns.
        requestQueue.add(signUpRequest).setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
}
