package in.evtevo.gthink.utility;

public class Validations {

    // A mobile number is ten digits; the country code is added by the caller
    public static boolean isValidMobile(String mobile) {
        return mobile.matches("[0-9]{10}");
    }
}
