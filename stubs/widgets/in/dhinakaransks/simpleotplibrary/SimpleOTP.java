// Stand-in for the SimpleOTP library (in.dhinakaransks.simpleotplibrary), which no registry serves.
package in.dhinakaransks.simpleotplibrary;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/** A number field for a verification code. */
public class SimpleOTP extends EditText {

    public SimpleOTP(Context context) {
        this(context, null);
    }

    public SimpleOTP(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /** The digits typed. */
    public String getOtp() {
        return getText().toString().replaceAll("[^0-9]", "");
    }
}
