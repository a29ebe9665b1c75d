/*
 * Second step of password recovery: shows the phone number held in
 * Data.active_forgot_password_number, reads the code typed into the SimpleOTP view and posts both
 * for checking. A status 1 reply opens new_password with the code as its "code" extra. Any other
 * status, a malformed reply or a network error leaves the user here with a toast.
 */
package com.torsavel.rmr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import in.dhinakaransks.simpleotplibrary.SimpleOTP;

import org.json.JSONObject;

public class opt_page extends AppCompatActivity {

    /**
     * Code entry view; its value is read only when the validate button is tapped.
     */
    SimpleOTP simpleOTP;

    private TextView txt_otp_to;
    private Button validateButton;
    DatabaseHandler db;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_opt_page);

        Toolbar toolbar = findViewById(R.id.tab_toolbar_otp);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        simpleOTP = findViewById(R.id.otp_view);
        txt_otp_to = findViewById(R.id.TextView_otp_view);
        // Shows the number the code was sent to, read once when the screen opens.
        txt_otp_to.setText("Please type the verification code sent to "+Data.active_forgot_password_number);

        validateButton = findViewById(R.id.validate_button);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code is converted to a string and passed as a final parameter, so the
                // response listener and getBody both use the same value.
                verify_code(String.valueOf(simpleOTP.getOtp()));
            }
        });

    }

    /** The server checks the code it sent; new_password sends it again with the new password. */
    private void verify_code(final String code) {
        // Non-cancelable dialog that blocks repeated taps until one of the two listeners dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("please wait.....");
        RequestQueue queue = Data.queue(this);

        StringRequest sr_code = new StringRequest(Request.Method.POST, "https://api.example/api/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without "status" throws and lands in the catch, so it is reported as
                    // a retry, not as a mismatch.
                    if (jsonObject.getInt("status") == 1) {
                        Intent intent = new Intent(opt_page.this, new_password.class);
                        // new_password needs this extra to build its reset request.
                        intent.putExtra("code", code);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "OTP do not Match", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.v("JSONObject", "" + e);
                    Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.v("JSONObject", "" + error);
                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params2 = new HashMap<String, String>();
                params2.put("action", "verify_code");
                // The number is read from the shared field when Volley builds the body, not when
                // the button is tapped.
                params2.put("cell", Data.active_forgot_password_number);
                params2.put("code", code);
                return new JSONObject(params2).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        queue.add(sr_code);
    }
}
