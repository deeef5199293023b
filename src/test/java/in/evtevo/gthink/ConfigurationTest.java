/*
 * Robolectric tests of the Wi-Fi handover and device-details screens. The Wi-Fi tests seed the
 * platform's scan results, tap through both lists and read back the configuration the device
 * received. The details tests check what the device reports, or the toast shown when the request
 * fails.
 */
package in.evtevo.gthink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;

import org.json.JSONObject;

import in.evtevo.gthink.activity.Dashboard_Activity;
import in.evtevo.gthink.fragments.ConfigurationFragment;
import in.evtevo.gthink.fragments.DeviceDetailsFragment;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ConfigurationTest extends ScreenSupport {

    private static ScanResult network(String ssid) {
        // Only SSID is set; the fragment reads nothing else from a scan result.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        return result;
    }

    /** Picks the device's network, then the home network, and gives back the password dialog. */
    private MaterialDialog passwordDialog() throws Exception {
        parentLoggedIn();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The device list gets both networks, in this order, so row 0 is gThink-Device.
        shadowOf(wifi).setScanResults(Arrays.asList(network("gThink-Device"), network("HomeNet")));
        View configuration = openMenu(homeLoaded(), 2, ConfigurationFragment.class).getView();
        row((RecyclerView) configuration.findViewById(R.id.device_wifi_rv), 2, 0).performClick();
        // Joining stores the SSID wrapped in quotes.
        assertEquals("\"gThink-Device\"", wifi.getConfiguredNetworks().get(0).SSID);
        // The home list is filled from the same scan, so row 1 is HomeNet.
        row((RecyclerView) configuration.findViewById(R.id.global_wifi_rv), 2, 1).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theDeviceReceivesTheHomeNetworkAndItsPassword() throws Exception {
        MaterialDialog dialog = passwordDialog();
        dialog.getInputEditText().setText("secret");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        waitForToast("Device set to join HomeNet");
        JSONObject sent = standIns.device.configuration();
        assertEquals("HomeNet", sent.getString("ssid"));
        assertEquals("secret", sent.getString("password"));
        // ip and port are whatever preferences held after homeLoaded; they travel as strings.
        assertEquals("127.0.0.1", sent.getString("ip"));
        assertEquals("1883", sent.getString("port"));
    }

    @Test
    public void anEmptyPasswordSendsNothing() throws Exception {
        // No text is typed, so Send hands the callback an empty password.
        passwordDialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitForToast("Password should not be empty!");
        // Gives a request time to arrive before asserting that none did.
        Thread.sleep(500);
        assertNull(standIns.device.configuration());
    }

    @Test
    public void theDeviceDetailsShowWhatTheDeviceReports() throws Exception {
        parentLoggedIn();
        View details = openMenu(homeLoaded(), 3, DeviceDetailsFragment.class).getView();
        // The request is asynchronous, so the id is polled for before the other fields are read.
        waitFor(() -> text(details, R.id.device_id).equals("GT-0001"));
        assertEquals("919876543210", text(details, R.id.admin_mobile));
        assertEquals("[0,1,0]", text(details, R.id.device_states));
    }

    @Test
    public void withNoDeviceAnsweringTheDetailsShowTheError() throws Exception {
        // Uses loggedInAs directly instead of parentLoggedIn, and the test then expects the
        // details request to fail.
        loggedInAs("1", "919800000001", true, "[1, 2, 3]");
        Dashboard_Activity dashboard = dashboard();
        openMenu(dashboard, 3, DeviceDetailsFragment.class);
        waitForToast(dashboard.getString(R.string.device_unreachable));
    }
}
