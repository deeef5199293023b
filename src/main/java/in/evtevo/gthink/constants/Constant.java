/*
 * Holds app-wide constants: string keys for intent extras and tags, and integer request codes for
 * activity results and permission requests. The request codes are written in hexadecimal, apart
 * from one in decimal, and each value is distinct, so a result handler can tell its callers apart
 * by code alone.
 */
package in.evtevo.gthink.constants;

public class Constant {
  public static final String TAG = "godoctag";
   public static final String AVATAR = "Avatar";

   public static final String IMAGE = "Image";
    public static final String IMG_IX_IMAGE = "ImgIXImage";
    public static final String IMG_IX_UNBOUNDED = "ImgIXUnbounded";

    public static final String UNBOUNDED_MAX = "UnboundedMax";


    public static final String IMAGE_DIRECTORY_NAME = "civil";
    public static final String EXTRA_CROPPED_FILE = "cropped_file_path";
    public static final String EXTRA_CROP_ENABLED = "image_crop_enables";

    public static final String EXTRA_CAMERA_FACING = "camera_facing";
    public static final String EXTRA_KEY_SMS_VERIFIED = "smsverified";
    public static final String EXTRA_KEY_MESSAGE = "message";
    public static final String EXTRA_KEY_CALLBACK_AFTER_2HOURS = "callback_after_2hours";


    /**
     * A small plain value that differs from every request code below.
     */
    public static final int MSG_WHAT_FETCHED_CURRENT_ADDRESS = 1;
    /**
     * Hex literals read like decimals but are not: 0x105 is 261 and 0x110 is 272, so 0x10A to
     * 0x10F stay unused between them.
     */
    public static final int REQUEST_CODE_SMS_PERMISSION = 0x105;
    public static final int REQUEST_CODE_ASK_CAMERA_PERMISSION = 0x100;
    public static final int REQUEST_CODE_PLAY_SERVICES_RESOLUTION = 0x112;
    public static final int REQUEST_CODE_CHOOSE_CONTACT = 0x110;
    public static final int REQUEST_CODE_GET_CURRENT_LOCATION = 0x111;
    public static final int REQUEST_CODE_CHECK_SETTINGS = 0x113;
    public static final int REQUEST_CODE_PICK_IMAGE = 0x114;
    public static final int REQUEST_CODE_READ_CONTACTS = 0x115;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x116;

    public static final int REQUEST_CODE_GET_IDENTITY_PROOF_FROM_CAMERA = 0x117;
    public static final int REQUEST_CODE_GET_ADDRESS_PROOF_FROM_CAMERA = 0x118;

    public static final int REQUEST_CODE_GET_CROPPED_IMAGE = 0x108;
    public static final int REQUEST_CODE_ACCESS_LOCATION = 0x109;
    public static final int REQUEST_CODE_LOCATION_PERMISSION = 0x107;
    /**
     * Decimal 1001 is 0x3E9, clear of every hex code here, and like the rest it fits in 16 bits,
     * the limit FragmentActivity places on request codes.
     */
    public static final int REQUEST_PERMISSION_SETTING = 1001;
    public static final int REQUEST_CODE_PERMISSION_SETTINGS = 0X106;

    public static final String LONGITUDE = "LONGITUDE";
    public static final String LATITUDE = "LATITUDE";

    public static final int REQUEST_CODE_GET_IDENTITY_PROOF_FROM_DOCS = 0x119;
    public static final int REQUEST_CODE_GET_ADDRESS_PROOF_FROM_DOCS = 0x120;
    public static final int REQUEST_CODE_LAUNCH_PREVIEW_ACTIVITY = 0x122;
    public static final int REQUEST_CODE_CALL_PHONE = 0x121;
    /**
     * Codes from 0x119 upward are not in numeric order in the file, so check every value before
     * adding a new one.
     */
    public static final int REQUEST_CODE_READ_CONTACTS_PERMISSION =0x123 ;
    public static final int REQUEST_CODE_ADD_GROUP_MEMBERS = 0x124;
    public static final int REQUEST_CODE_CONTACT_FETCHING = 0x125;

    public static final int REQUEST_CODE_ASK_PERMISSION =0x104;

    public static final int REQUEST_CODE_LAUNCH_VIDEO_ACTIVITY =0x101;
    public static final int REQUEST_CODE_STATUS_UPDATE =0x126;
    public static final int REQUEST_CODE_OVERVIEW_UPDATE = 0x127;


}
