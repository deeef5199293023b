/*
 * Holds one list row's data as a plain bean, with a getter and setter per field and no checks or
 * links between them. Room, device, Wi-Fi and child fields share the class, and a row leaves
 * unused fields unset, so a String getter returns null until its setter runs.
 */
package in.evtevo.gthink.models;

public class CentralSystemModel {
    /**
     * Room fields, ids included, are Strings stored exactly as the setter receives them.
     */
    private String roomName;
    private String roomId;
    private String roomImage;
    private String roomPub;
    private String roomSub;
    private String roomAppliance;
    private String deviceType;
    /**
     * A switch state kept as text, not a boolean; nothing here limits its values.
     */
    private String switch_state;
    private String deviceAction;
    /**
     * The only field ConfigurationFragment sets: each scan result becomes a model carrying just
     * its SSID, with every other field left null.
     */
    private String ssid;
    private String childName;
    private String childMobile;
    /**
     * A child's rooms as one String, not a list; any splitting is left to whoever reads it.
     */
    private String child_rooms;
    private String childId;
    /**
     * A String, separate from the boolean below; this class does not keep the two in step.
     */
    private String selected_child;
    /**
     * A primitive, so it starts false, while every other field starts null.
     */
    private boolean selected;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public String getRoomPub() {
        return roomPub;
    }

    public void setRoomPub(String roomPub) {
        this.roomPub = roomPub;
    }

    public String getRoomSub() {
        return roomSub;
    }

    public void setRoomSub(String roomSub) {
        this.roomSub = roomSub;
    }

    public String getRoomAppliance() {
        return roomAppliance;
    }

    public void setRoomAppliance(String roomAppliance) {
        this.roomAppliance = roomAppliance;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSwitch_state() {
        return switch_state;
    }

    public void setSwitch_state(String switch_state) {
        this.switch_state = switch_state;
    }

    public String getDeviceAction() {
        return deviceAction;
    }

    public void setDeviceAction(String deviceAction) {
        this.deviceAction = deviceAction;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildMobile() {
        return childMobile;
    }

    public void setChildMobile(String childMobile) {
        this.childMobile = childMobile;
    }

    public String getChild_rooms() {
        return child_rooms;
    }

    public void setChild_rooms(String child_rooms) {
        this.child_rooms = child_rooms;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getSelected_child() {
        return selected_child;
    }

    public void setSelected_child(String selected_child) {
        this.selected_child = selected_child;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
