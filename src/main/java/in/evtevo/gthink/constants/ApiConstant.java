/*
 * Groups the app's string constants in nested interfaces, whose fields are implicitly public,
 * static and final, so they are read as ApiConstant.ApiNames.LOGIN and the like. Several groups
 * repeat the same key text under different names, so a key changed in one group may still be
 * spelled the old way in another.
 */
package in.evtevo.gthink.constants;

public class ApiConstant {

    public interface ApiNames {
        String BASE_URL = "https://www.app-server.example/api/service";
         String LOCAL_IP = "http://192.168.4.1/";
        /**
         * Ends in a query parameter with no value, so the JSON text has to be appended to form a
         * complete request.
         */
        String DEVICE_SET = "http://192.168.4.1/a?json=";

        String AUTH_KEY = "YOUR_AUTH_KEY";
        /**
         * Endpoint paths start and end with a slash; joined to BASE_URL, which has no trailing
         * slash, each gives exactly one separator.
         */
        String SIGNUP = "/add_user/";
        String VERIFY_OTP = "/validate_OTP/";
        String LOGIN = "/login_user/";
        String ADD_CHILD = "/add_child/";
        String UPDATE_CHILD = "/update_child/";
        String DELETE_CHILD = "/delete_child/";
        String CHILD_LIST = "/child_list/";
        String ROOMS_INFO = "/rooms_info/";
    }

    public interface PreferenceConstants {
        String X_API_KEY = "X-API-KEY";
        String IS_APP_TOUR = "isAppTour";
        String UserID = "userId";

    }

    public interface RoomDetails {

        String ROOM_APPLIANCE = "appliances";
        String ROOM_NAME = "name";
        String ROOM_IMG = "roomImg";
        String ROOM_ID = "roomid";
        String ACTION = "action";
        String TYPE = "type";
        String ROOM_SUB = "sub";
        String ROOM_PUB = "pub";
    }

    public interface AppDetails {
        String STATES = "states";
        String DeviceID = "deviceId";
        String AdminMobile = "adminMobile";
    }

    /**
     * The screen values differ in text and in case, SIGNUP against login, so comparisons must
     * match them exactly.
     */
    public interface PrefConstants {
        String SIGNUP_SCREEN = "SIGNUP";
        String LOGIN_SCREN = "login";
        String SCREEN = "screen";
        String DEVICE_ID = "device_id";
        String PROFILE_IMG = "profile_image";
    }

    public interface IntentKeys {

        String SERVICE_NAME = "service_name";
        String SUB_SERVICE_NAME = "sub_serviceName";
        String SUB_SERVICEID = "sub_serviceId";
        String SERVICE_ID = "service_id";
        String SUB_SERVICE_PRICE = "sub_servicePrice";


    }


    public interface UserDetails {
        String KEY1 = "Key1";
        String KEY2 = "Key2";
        String USERID = "id";
        String NAME = "name";
        String EMAIL = "email";
        String Mobile = "phone";
        String OTP = "otp";
        String GENDER = "gender";
        /**
         * Unlike its neighbours this holds a value, not a JSON key.
         */
        String CTR_CODE = "91";
        String DeviceId = "device_id";
        String IS_PARENT = "is_parent";
        String ROOMS_INFO = "rooms_info";
        String ROOMS = "rooms";
        String ROOMS_PERMISSIONS = "room_permissions";
        /**
         * Holds the same key as ROOMS_PERMISSIONS, so either name reads the same field.
         */
        String ROOM_PERMISSIONS = "room_permissions";
        String ROOMS_INFO_AVIL = "rooms_info_available";
        String CREATED_BY = "created_by";
        String IP = "ip";
        String PORT = "port";
    }


    /**
     * Request and response field names; several match UserDetails values exactly.
     */
    public interface ApiKeys {
        String KEY1 = "Key1";
        String KEY2 = "Key2";
        String USERID = "id";
        String NAME = "name";
        String EMAIL = "email";
        String Mobile = "phone";
        String OTP = "otp";
        String GENDER = "gender";
        String DeviceId = "device_id";
        String IS_PARENT = "is_parent";
        /**
         * CHILDLIST and ROOMS_ID both hold rooms, the same key that UserDetails.ROOMS uses.
         */
        String CHILDLIST = "rooms";
        String ROOMS_INFO = "rooms_info";
        String ROOMS_ID = "rooms";
        String ROOM_PERMISSIONS = "room_permissions";
        String TIMEING = "timing";
        String AGE = "age";
        String ADDRESS = "address";
        String SERVICE_TYPE = "service_type";
        String PRICE = "price";
        String CHILDID = "child_id";
        String PARENT_ID = "parent_id";
        String REQ_TYPE = "req_type";
        String DATE = "date";
        String STATE = "state";
        String CITY = "city";
        String ADMIN_NUMBER = "admin_number";
        /**
         * The constant name says mode, but the key sent is payment_type.
         */
        String PAYMENT_MODE = "payment_type";
        String CREATED_BY = "created_by";
        String PAYMENT_STATUS = "payment_status";
        String IP = "ip";
        String PASSWORD = "password";
        String AUTH_KEY = "auth_key";
        String PORT = "port";
        String SSID = "ssid";


    }

    /**
     * Merchant key and salt values, with the test entries kept apart from the live key.
     */
    public interface PaymentGatway {
        String Merchant_Key_TEST = "YOUR_TEST_MERCHANT_KEY";
        String Salt_TEST = "YOUR_TEST_SALT";
        String Merchant_Key = "YOUR_MERCHANT_KEY";
    }


}
