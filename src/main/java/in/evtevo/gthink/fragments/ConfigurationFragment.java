/*
 * Walks the phone through handing a device the home Wi-Fi. On creation the last Wi-Fi scan fills
 * the upper list; tapping a row there makes the phone join that open network and fills the lower
 * list from the same scan. Tapping a row in the lower list asks for its password. A non-empty
 * password is sent, with the broker address from preferences, as URL-encoded JSON in a GET to the
 * device. One callback object serves both adapters, and each list is handed to its adapter, which
 * shows whatever WifiList puts in it.
 */
package in.evtevo.gthink.fragments;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.evtevo.gthink.R;
import in.evtevo.gthink.adapters.CentralSystemAdapted;
import in.evtevo.gthink.adapters.GlobalWifiAdapter;
import in.evtevo.gthink.callback.Recylcerview_callback;
import in.evtevo.gthink.constants.ApiConstant;
import in.evtevo.gthink.models.CentralSystemModel;
import in.evtevo.gthink.utility.AppUtil;
import in.evtevo.gthink.utility.PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the device the home Wi-Fi: the phone joins the device's own access point (picked from the
 * networks in range), then the home network picked with its password is sent to the device.
 */
public class ConfigurationFragment extends Fragment {
    private View root;
    RecyclerView rv_device_wifi, rv_global_wifi;
    CentralSystemAdapted mAdapter;
    GlobalWifiAdapter mGlobalAdapter;
    /**
     * Handed to their adapters at creation, so WifiList refills them in place rather than
     * replacing them.
     */
    private List<CentralSystemModel> resultList = new ArrayList<>();
    private List<CentralSystemModel> globalList = new ArrayList<>();
    private Recylcerview_callback recylcerview_callback;
    WifiManager wifiManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_configuration, container, false);
        rv_device_wifi = (RecyclerView) root.findViewById(R.id.device_wifi_rv);
        rv_global_wifi = (RecyclerView) root.findViewById(R.id.global_wifi_rv);
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // args[0] carries the tapped network name and args[1] a tag telling which list it came
        // from; any other tag is ignored.
        recylcerview_callback = new Recylcerview_callback() {
            @Override
            public void getCallback(Object... args) {
                if (args[1].equals("device")) {
                    JoinDevice(args[0].toString());
                } else if (args[1].equals("global")) {
                    PasswordDialog(args[0].toString());
                }
            }
        };
        mAdapter = new CentralSystemAdapted(getActivity(), resultList, getString(R.string.Config_screens), R.layout.row_wifi, recylcerview_callback);
        rv_device_wifi.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_device_wifi.setAdapter(mAdapter);
        mGlobalAdapter = new GlobalWifiAdapter(getActivity(), globalList, getString(R.string.Global_Config_screens), R.layout.row_wifi, recylcerview_callback);
        rv_global_wifi.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_global_wifi.setAdapter(mGlobalAdapter);

        // Only the device list is filled now; the home-network list stays empty until a device
        // network is joined.
        WifiList(resultList, mAdapter);
        return root;
    }

    // Fills the list with the Wi-Fi networks in range
    public void WifiList(List<CentralSystemModel> list, RecyclerView.Adapter adapter) {
        // Clearing first makes a refill replace the rows instead of appending to them.
        list.clear();
        // getScanResults returns the last scan's results without starting a new scan, so the list
        // can be stale or empty. Every result becomes a row, so an SSID seen on two access points
        // appears twice.
        for (ScanResult result : wifiManager.getScanResults()) {
            CentralSystemModel items = new CentralSystemModel();
            items.setSsid(result.SSID);
            list.add(items);
        }
        adapter.notifyDataSetChanged();
    }

    // Joins the device's open access point, then offers the networks in range for the home network
    public void JoinDevice(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // The platform expects a plain-text SSID wrapped in double quotes, so gThink-Device is
        // stored as "gThink-Device" with the quotes.
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkId = wifiManager.addNetwork(config);
        wifiManager.disconnect();
        // true asks the platform to disable the other configured networks so the phone moves to
        // this one; the disconnect before and the reconnect after push it off its current network.
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        // Filled from the same cached scan, so the home list shows what was in range before
        // joining, the device's own network included.
        WifiList(globalList, mGlobalAdapter);
    }

    public void PasswordDialog(final String ssid) {
        new MaterialDialog.Builder(getActivity())
                .title(ssid)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .input("Password", "", true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        if (input.toString().equals("")) {
                            Toast.makeText(getActivity(), "Password should not be empty!", Toast.LENGTH_SHORT).show();
                        } else {
                            SendConfiguration(ssid, input.toString());
                        }
                    }
                })
                .positiveText("Send")
                .show();
    }

    // Sends the device the home network and the broker's address that HomeFragment stored
    public void SendConfiguration(String ssid, String password) {
        String url;
        try {
            JSONObject json = new JSONObject();
            json.put(ApiConstant.ApiKeys.SSID, ssid);
            json.put(ApiConstant.ApiKeys.PASSWORD, password);
            json.put(ApiConstant.ApiKeys.AUTH_KEY, ApiConstant.ApiNames.AUTH_KEY);
            json.put(ApiConstant.ApiKeys.IP, PreferenceManager.getString(getActivity(), "ip", ""));
            json.put(ApiConstant.ApiKeys.PORT, PreferenceManager.getString(getActivity(), "port", ""));
            // The JSON travels as a query value, so it is URL-encoded: a body beginning {"ssid" is
            // appended as %7B%22ssid. UTF-8 is supported on every Java platform, so the encoding
            // exception cannot occur; both checked exceptions are rethrown unchecked.
            url = ApiConstant.ApiNames.DEVICE_SET + URLEncoder.encode(json.toString(), "UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply may come after the fragment has left its activity, when getActivity is
                // null and getString throws, so both toasts check isAdded first and the reply text
                // is shown unchanged.
                if (isAdded()) {
                    Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.device_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        });
        AppUtil.getRequestQueue(getActivity()).add(request);
    }
}
