/*
 * Tests the home screen against the servers from startStandIns: the room grid filled from the
 * backend's rooms_info, and a room's toggles kept in step with a device over MQTT. The second test
 * connects its own Paho client as that device, publishes states on the room's state topic and
 * listens on its set topic for the action a toggle tap sends.
 */
package in.evtevo.gthink;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ToggleButton;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import in.evtevo.gthink.activity.Dashboard_Activity;
import in.evtevo.gthink.fragments.RoomFragment;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

public class HomeTest extends ScreenSupport {

    @Test
    public void theHomeScreenShowsTheRoomsOfRoomsInfo() throws Exception {
        parentLoggedIn();
        RecyclerView grid = (RecyclerView) dashboard().findViewById(R.id.homeRecyclerveiw);
        // The backend's rooms_info holds three rooms, Kitchen third, and the broker ip and Key1
        // from its settings must be saved to preferences as well.
        assertEquals("Kitchen", text(row(grid, 3, 2), R.id.roomName));
        assertEquals("127.0.0.1", saved("ip"));
        assertEquals("gthink", saved("Key1"));
    }

    /**
     * True when the first checked.length toggles match the given states in order; later rows are
     * not looked at. Each row must already be laid out, or findViewHolderForAdapterPosition gives
     * null.
     */
    private static boolean toggles(RecyclerView switches, boolean... checked) {
        for (int i = 0; i < checked.length; i++) {
            View row = switches.findViewHolderForAdapterPosition(i).itemView;
            if (((ToggleButton) row.findViewById(R.id.toggle)).isChecked() != checked[i]) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void aRoomSwitchesItsAppliancesOverMqtt() throws Exception {
        parentLoggedIn();
        Dashboard_Activity dashboard = dashboard();
        click(row((RecyclerView) dashboard.findViewById(R.id.homeRecyclerveiw), 3, 0), R.id.roomImage);
        waitFor(() -> screen(dashboard) instanceof RoomFragment && screen(dashboard).getView() != null);
        RecyclerView switches = (RecyclerView) screen(dashboard).getView().findViewById(R.id.switches_rv);
        assertEquals("Fan", text(row(switches, 3, 1), R.id.switchName));
        // Before any device message the toggles must read off, on, off.
        assertEquals(true, toggles(switches, false, true, false));

        MqttClient device = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        device.connect();
        BlockingQueue<String> actions = new LinkedBlockingQueue<>();
        device.subscribe("gthink/living/set", (topic, message) -> actions.add(new String(message.getPayload())));
        // The state is republished on every poll because a QoS 0 message that is not retained is
        // dropped if the app has not subscribed yet; the loop ends once the toggles read on, off,
        // on.
        waitFor(() -> {
            try {
                device.publish("gthink/living/state", "{\"states\": [\"1\", \"0\", \"1\"]}".getBytes(), 0, false);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return toggles(switches, true, false, true);
        });

        // Tapping the second toggle must publish that appliance's action F1 on the set topic; poll
        // gives null after five seconds, which fails the assert.
        click(switches.findViewHolderForAdapterPosition(1).itemView, R.id.toggle);
        assertEquals("F1", actions.poll(5, TimeUnit.SECONDS));
        device.disconnect();
        device.close();
    }
}
