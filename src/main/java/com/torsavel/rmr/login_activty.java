/*
 * Signs a user in by cellphone number and password, posting a login action and the Firebase token
 * to the API as JSON. On success it saves the user in the local DatabaseHandler and sets or clears
 * the remember-me marker in DatabaseHandler_remember_me. It then refills the shared Data lists of
 * insurers and progress statuses and opens vehicles. The click handler validates the phone text
 * and links it to the country code picker, and only then does login_account read the number from
 * the picker. In onCreate, the cell and password saved by earlier logins prefill the form.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONObject;

public class login_activty extends AppCompatActivity {

    /**
     * Set by login_account just before queueing, then read by getBody and by the success handler,
     * which saves UserPassword locally.
     */
    String UserPassword;
    String Usernane;
    EditText txtUserName;

    CheckBox chk_remember_me;

    CountryCodePicker ccp;
    EditText txt_password;
    /**
     * db keeps the user's profile and password; d_b holds only the marker row written when
     * remember me is ticked.
     */
    DatabaseHandler db;
    DatabaseHandler_remember_me d_b;
    ProgressDialog progressDialog;

    public static final MediaType JSON
            = MediaType.get("application/json; charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_activty);
        ccp = findViewById(R.id.ccp);
        txtUserName = findViewById(R.id.txt_delivery_address);
        txt_password = findViewById(R.id.txtx_password);
        chk_remember_me = findViewById(R.id.checkBox);

        db = new DatabaseHandler(this);
        d_b = new DatabaseHandler_remember_me(this);


        // A saved profile prefills the cell field even when remember me is off; only the password
        // depends on the marker.
        if (db.HasLoginInfo() == 1) {
            txtUserName.setText(""+ db.getSavedUserCell());
        }

        if(d_b.HasLoginInfo() == 1){
            chk_remember_me.setChecked(true);
            // The marker is checked in d_b, but the password itself is read from db.
            txt_password.setText(""+ db.getSavedUserpassowrd());

        }
        Button button3 = findViewById(R.id.btn_req);
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(login_activty.this, Requet_q.class);
                startActivity(intent);

            }
        });
        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {

                                             if (isValidPhone(txtUserName.getText().toString())) {
                                                 // Links the picker to the typed field before
                                                 // login_account reads the number back through
                                                 // ccp.getNumber().
                                                 ccp.registerPhoneNumberTextView(txtUserName);
                                                 login_account();
                                             } else {
                                                 Toast.makeText(getApplicationContext(), "Valid Cellphone Number required", Toast.LENGTH_LONG).show();
                                             }
                                         }
                                     }


        );
        Button btn_register = findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                Intent intent = new Intent(login_activty.this, register_account.class);
                                                startActivity(intent);


                                            }
                                        }


        );
        Button btn_forgot_password = findViewById(R.id.btn_forgot_password);
        btn_forgot_password.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {

                                                       Intent intent = new Intent(login_activty.this, forgot_password.class);
                                                       startActivity(intent);


                                                   }
                                               }


        );
    }
    /**
     * Same rule as in forgot_password: null or empty fails, otherwise the whole text must match
     * Patterns.PHONE.
     */
    public boolean isValidPhone(CharSequence phone) {
        if (!TextUtils.isEmpty(phone)) {
            return Patterns.PHONE.matcher(phone).matches();
        }
        return false;
    }

    private void login_account() {

        ACRA.log.v("ccp", "1 " + ccp.getFullNumber());
        ACRA.log.v("ccp", "2 " + ccp.getNumber());
        ACRA.log.v("ccp", "3 " + ccp.isValid());




        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.....");
        // The number sent comes from the picker rather than the raw text, and getBody posts it
        // under the email key.
        Usernane=  ccp.getNumber();
        ccp.registerPhoneNumberTextView(txtUserName);

        UserPassword =  txt_password.getText().toString();
        RequestQueue queue = Data.queue(this);
        StringRequest sr_login = new StringRequest(Request.Method.POST, "https://api.example/api/api.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Every parse step shares one catch, so a missing key or a malformed value shows
                // the generic message.
                try {
                    Log.d("stores_available_", "" + response);
                    progressDialog.dismiss();
                    JSONObject mJsonobject = new JSONObject(response);
                    Log.d("stores_available", "" + response);

                    Integer status = mJsonobject.getInt("status");
                    if (status == 1) {


                        // On success the remember-me table is cleared, and it gets a single "1"
                        // row only when the box is ticked; onCreate checks this table to decide
                        // whether to refill the password.
                        if(chk_remember_me.isChecked()) {
                            d_b.deleteAllUser();
                            d_b.addUser("1");
                        }
                        if(!chk_remember_me.isChecked()) {
                            d_b.deleteAllUser();
                        }

                        JSONObject mdata = mJsonobject.getJSONObject("data");
                        Log.d("data_available", "" + mdata);
                        JSONObject user =mdata.getJSONObject("user_details");
                        Log.d("user22", "" + user);
                        String user_id = user.getString("id");
                        String role = user.getString("role");
                        String name  = user.getString("name");
                        // The value depends on role: role 3 takes the surname field, role 2 the
                        // tel field, and any other role leaves it empty.
                        String tel="";
                        if(role.equals("3")){
                            tel = user.getString("surname");
                        }
                        if(role.equals("2")){
                            tel = user.getString("tel");
                        }
                        String email = user.getString("email");
                        String cell = user.getString("cell");
                        String address = user.getString("address");
                        Data.user_id=user_id;
                        // A non-numeric role throws NumberFormatException after user_id is already
                        // set, and the shared catch handles it.
                        Data.user_role= Integer.parseInt(role);

                        // The second check runs after any add, so it reads the table's new state
                        // rather than the state before the add.
                        if (db.HasLoginInfo() == 0) {
                            db.addUser(name, tel, email, cell, UserPassword, user_id,address,role);
                        }
                        if (db.HasLoginInfo() == 1) {
                            db.updateUser(name, tel, email, cell, UserPassword, user_id,address,role);
                        }

                        JSONArray insurencesarray = mdata.getJSONArray("insurences");
                        Log.d("stores_available_1", "" + insurencesarray);
                        // The list is cleared and then seeded with a Select placeholder of id 0,
                        // so server insurer i ends up at index i+1; for example, two insurers fill
                        // indexes 1 and 2.
                        Data.array_insurances.clear();
                        Data.array_insurances.add(new insurances_model("0", "Select", "0"));
                        for (int i = 0; i < insurencesarray.length(); i++) {
                            Log.d("Total_stores", "" + insurencesarray);
                            JSONObject o = insurencesarray.getJSONObject(i);


                            String insurance_id = o.getString("id");
                            String insurance_name = o.getString("name");
                            String insurance_address = o.getString("address");
                            Data.array_insurances.add(new insurances_model(insurance_id, insurance_name, insurance_address));




                        }

                        // Progress statuses follow the same pattern: a Select placeholder first,
                        // then one model per entry, with its weight taken from the weght key.
                        JSONArray array_status = mdata.getJSONArray("progress_statuses");
                        Data.array_progess.clear();
                        Data.array_progess.add(new model_progess_status(")", "Select", "0"));
                        for (int i = 0; i < array_status.length(); i++) {
                            Log.d("Total_stores", "" + insurencesarray);
                            JSONObject o = array_status.getJSONObject(i);


                            String progess_id = o.getString("id");
                            String progess_name = o.getString("name");
                            String prigress_weight = o.getString("weght");
                            Data.array_progess.add(new model_progess_status(progess_id, progess_name, prigress_weight));




                        }

                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing vehicles
                        // instance in the task; without one, a new vehicles screen starts over
                        // this one.
                        Intent intent = new Intent(login_activty.this, vehicles.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);




                    } else {
                        Toast.makeText(getApplicationContext(), "No Match Found for Username / Password Combination.", Toast.LENGTH_LONG).show();
                    }


                }catch(Exception e){
                    Log.d("stores_available_1", "" + e);
                    Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    progressDialog.hide();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on a network error, a timeout after retries, or an error status code; no
                // local state is changed.
                progressDialog.dismiss();
                Log.d("Exception234", "" + error);
                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
            }


        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {

                // Posting parameters to login url
                Map<String, String> params2 = new HashMap<String, String>();
                Data.firebasetoken=  FirebaseInstanceId.getInstance().getToken();
                params2.put("email", Usernane);
                params2.put("password", UserPassword);
                params2.put("token", Data.firebasetoken);
                params2.put("action", "login");

                // Only the key names are logged, so the password value does not reach the log.
                Log.d("params2", "" + params2.keySet());
                String js = new JSONObject(params2).toString();

                return js.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }


        };
        // Each attempt gets 120000 ms, with one retry; with the default backoff multiplier of 1
        // the retry waits up to 240000 ms, so a dead link can hold the dialog for about six
        // minutes.
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr_login.setRetryPolicy(policy);
        queue.add(sr_login);
    }


}
