/*
 * Builds a room's switch list from the appliances JSON passed in its arguments, then connects an
 * MQTT client whose messages update those switches. onCreateView reads name, pub, sub and
 * appliances from the arguments, fills resultList through AppliancesData and calls Connect. A
 * switch action from the adapter reaches SendAction through the callback and is published on
 * room_pub. Messages on room_sub arrive on the client's thread and go through UpdateStates, which
 * posts the list change to the UI thread. onDestroyView disconnects and closes the client.
 */
package in.evtevo.gthink.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.evtevo.gthink.R;
import in.evtevo.gthink.adapters.CentralSystemAdapted;
import in.evtevo.gthink.callback.Recylcerview_callback;
import in.evtevo.gthink.constants.ApiConstant;
import in.evtevo.gthink.models.CentralSystemModel;
import in.evtevo.gthink.utility.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room's appliances, each with a switch; the switches talk to the home's device over MQTT:
 * an action goes to the room's pub topic, the device's states come back on its sub topic.
 */
public class RoomFragment extends Fragment {
    private View root;
    RecyclerView rv_switches;
    CentralSystemAdapted mAdapter;
    /**
     * The adapter is given this same list, so changes here show only after notifyDataSetChanged;
     * it is changed on the UI thread only, since UpdateStates posts its changes there.
     */
    private List<CentralSystemModel> resultList = new ArrayList<>();
    private Recylcerview_callback recylcerview_callback;
    private MqttAsyncClient mqttClient;
    String room_pub, room_sub;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_room, container, false);
        rv_switches = (RecyclerView) root.findViewById(R.id.switches_rv);
        ((TextView) root.findViewById(R.id.room_name)).setText(getArguments().getString("name"));
        room_pub = getArguments().getString("pub");
        room_sub = getArguments().getString("sub");

        recylcerview_callback = new Recylcerview_callback() {
            @Override
            public void getCallback(Object... args) {
                // The adapter's first argument is taken as the action text to publish, whatever
                // its type, through toString(); args must hold at least one element.
                SendAction(args[0].toString());
            }
        };
        mAdapter = new CentralSystemAdapted(getActivity(), resultList, getString(R.string.Rooms_screen), R.layout.row_switch, recylcerview_callback);
        rv_switches.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_switches.setItemAnimator(new DefaultItemAnimator());
        rv_switches.setAdapter(mAdapter);

        // The list is filled before Connect starts, so state messages that arrive later have items
        // to update by position.
        AppliancesData(getArguments().getString("appliances"));
        Connect();
        return root;
    }

    public void AppliancesData(String appliances) {
        try {
            // Each element needs the type, state and action keys. A missing key throws
            // JSONException, which ends the loop: items added before it stay in the list, but
            // notifyDataSetChanged is skipped.
            JSONArray array = new JSONArray(appliances);
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                CentralSystemModel items = new CentralSystemModel();
                items.setDeviceType(data.getString(ApiConstant.RoomDetails.TYPE));
                items.setSwitch_state(data.getString(ApiConstant.ApiKeys.STATE));
                items.setDeviceAction(data.getString(ApiConstant.RoomDetails.ACTION));
                resultList.add(items);
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Connects to the home's broker, with Key1 and Key2 as user name and password, and listens on the sub topic
    public void Connect() {
        String broker = "tcp://" + PreferenceManager.getString(getActivity(), "ip", "") + ":" + PreferenceManager.getString(getActivity(), "port", "");
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(PreferenceManager.getString(getActivity(), "Key1", ""));
        options.setPassword(PreferenceManager.getString(getActivity(), "Key2", "").toCharArray());
        try {
            // A fresh random client id and in-memory persistence are used, so nothing of the
            // session outlives the client.
            mqttClient = new MqttAsyncClient(broker, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            // The callback is set before connect, so every message on the sub topic after the
            // subscription is handled.
            mqttClient.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    Log.e("MQTT", "connection lost", cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    UpdateStates(new String(message.getPayload()));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            // connect returns at once. The subscription is made only in onSuccess, because it
            // needs a connected client. A failure is only logged, with no retry.
            mqttClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    try {
                        // QoS 0: each state message is delivered at most once.
                        mqttClient.subscribe(room_sub, 0);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e("MQTT", "connection to " + broker + " failed", exception);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    // The device's message holds one state per appliance, in order
    public void UpdateStates(String message) {
        try {
            // The message is parsed on the MQTT thread and must be an object holding an array
            // under ApiConstant.AppDetails.STATES. Only the list and view updates are posted to
            // the UI thread.
            final JSONArray states = new JSONObject(message).getJSONArray(ApiConstant.AppDetails.STATES);
            root.post(new Runnable() {
                @Override
                public void run() {
                    // States map to items by index, and the shorter length wins. Three states for
                    // two appliances update both and drop the third; one state for two updates
                    // only the first.
                    for (int i = 0; i < states.length() && i < resultList.size(); i++) {
                        resultList.get(i).setSwitch_state(states.optString(i));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void SendAction(String action) {
        try {
            // The message keeps the MqttMessage defaults of QoS 1 and not retained. An
            // MqttException, such as publishing before the connection is made, shows the wrong_msg
            // toast instead.
            mqttClient.publish(room_pub, new MqttMessage(action.getBytes()));
        } catch (MqttException e) {
            Toast.makeText(getActivity(), getResources().getString(R.string.wrong_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Disconnect is tried only while connected, because close() requires a disconnected
            // client. Closing releases the client, so a new view builds a new one.
            if (mqttClient.isConnected()) {
                mqttClient.disconnect();
            }
            mqttClient.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
}
