/*
 * Collects a cellphone number, checks it against Android's phone pattern, and posts a
 * forgot_password action to the API as JSON. On a status of 1 the number is rewritten to
 * international form, stored in Data.active_forgot_password_number, and opt_page is opened; any
 * other status shows the server's message instead. The field userinput is shared by the click
 * handler, the request body and the response handler. A non-cancelable progress dialog covers the
 * screen from sending until a response or an error arrives.
 */
package com.torsavel.rmr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.regex.Pattern;

import org.json.JSONObject;

public class forgot_password extends AppCompatActivity {
    /**
     * Set on each click before request_code runs, and read later by getBody and the success
     * handler.
     */
    String userinput = "0";
    ProgressDialog progressDialog;

    EditText txt_forgt_input;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        Toolbar toolbar = findViewById(R.id.tool_forgot_password);
        setSupportActionBar(toolbar);
        // The toolbar was just installed as the action bar, so the up arrow it shows is routed to
        // onBackPressed by the listener below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txt_forgt_input= findViewById(R.id.txt_forgt_input);

        Button btn_recover_password=findViewById(R.id.btn_recover_password);
        btn_recover_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read again on every click, so a corrected number replaces the previous attempt.
                userinput=txt_forgt_input.getText().toString();

                // Empty text fails before the pattern check, which also means substring(1) later
                // always has a character to drop.
                if(isValidPhone(userinput)) {
                   request_code();
               }else{
                   Toast.makeText(getApplicationContext(), "Valid cellphone number is required", Toast.LENGTH_LONG).show();
               }
            }
        });

    }

    private void request_code() {
        // A new dialog is made per request; being non-cancelable it blocks the back key until a
        // callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("please wait.....");
        RequestQueue queue = Data.queue(this);

        StringRequest sr_fb = new StringRequest(Request.Method.POST, "https://api.example/api/api.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes even when the body is not valid
                // JSON.
                progressDialog.dismiss();
                Log.v("JSONObject", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing status or message key throws JSONException, which lands in the
                    // generic retry toast below.
                    Integer status =jsonObject.getInt("status");
                    String message =jsonObject.getString("message");
                    if(status == 1){
                        // the code goes to the phone by text message; opt_page and new_password send it back
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                        Log.v("forgot_password","11+27"+userinput.substring(1));
                        // A local number's leading digit is replaced by the +27 country code
                        Data.active_forgot_password_number = userinput.startsWith("+") ? userinput : "+27"+userinput.substring(1);



                        Log.v("forgot_password","11"+Data.active_forgot_password_number);
                        // No extras are attached; the number travels only through the static field
                        // set above.
                        Intent intent = new Intent(forgot_password.this, opt_page.class);
                        startActivity(intent);

                    }else{
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                    }


                }catch (Exception e) {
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
                // Posting parameters for the password recovery request
                Map<String, String> params2 = new HashMap<String, String>();
                params2.put("action", "forgot_password");

                params2.put("cell", userinput.startsWith("+") ? userinput : "+27"+userinput.substring(1));
                Log.v("forgot_password",""+params2);
                String js = new JSONObject(params2).toString();

                return js.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }


        };

        // No retry policy is set here, so Volley's default timeout and retry count apply.
        queue.add(sr_fb);





    }

    /**
     * Null or empty input returns false without touching the pattern; otherwise the whole text
     * must match Patterns.PHONE, which allows digits with spaces, dashes, dots, brackets and a
     * leading plus.
     */
    public boolean isValidPhone(CharSequence phone) {
        if (!TextUtils.isEmpty(phone)) {
            return Patterns.PHONE.matcher(phone).matches();
        }
        return false;
    }
    public boolean emailValidator(String email)
    {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        return pattern.matcher(email).matches();
    }
}
