/*
 * Static checks that each take a field, trim its text, set a message on the field when the text
 * fails, and return whether it passed.
 */
package in.evtevo.gthink.utility;

import android.content.Context;
import android.util.Patterns;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

/**
 * Checks a form's fields, setting the field's error when its value is not valid.
 */
public class Validator {

    public static boolean validate(Context context, EditText editText) {
        // Trimmed first, so a field holding only spaces counts as empty.
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError("This field should not be empty");
            return false;
        }
        return true;
    }

    public static boolean isValidPhone(Context context, EditText editText) {
        // Example: " 9844444444 " passes after trimming, while a 12-digit 919844444444 fails.
        if (!Validations.isValidMobile(editText.getText().toString().trim())) {
            editText.setError("Enter a valid 10 digit mobile number");
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(Context context, AutoCompleteTextView textView) {
        if (!Patterns.EMAIL_ADDRESS.matcher(textView.getText().toString().trim()).matches()) {
            textView.setError("Enter a valid email address");
            return false;
        }
        return true;
    }
}
