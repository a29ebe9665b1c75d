// Stand-in for the CountryCodePicker library (com.rilixtech.widget.countrycodepicker), which no
// registry serves.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Shows the country code, always South Africa (+27), and reads the registered phone field in
 * international form.
 */
public class CountryCodePicker extends TextView {

    private static final String CODE = "+27";
    private static final String REGION = "ZA";

    private TextView phoneField;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(CODE);
        setContentDescription("South Africa " + CODE);
    }

    public void registerPhoneNumberTextView(TextView field) {
        phoneField = field;
    }

    /**
     * The field's number without spaces: as typed when it starts with "+", otherwise "+27"
     * followed by the number without its leading 0.
     */
    public String getNumber() {
        String number = phoneField == null ? "" : phoneField.getText().toString().replaceAll("\\s", "");
        if (number.startsWith("+")) {
            return number;
        }
        if (number.startsWith("0")) {
            number = number.substring(1);
        }
        return CODE + number;
    }

    /** getNumber() without its "+". */
    public String getFullNumber() {
        return getNumber().substring(1);
    }

    public boolean isValid() {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.isValidNumber(util.parse(getNumber(), REGION));
        } catch (NumberParseException e) {
            return false;
        }
    }
}
