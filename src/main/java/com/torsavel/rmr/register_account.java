/*
 * Account sign-up screen: checks the form in a fixed order, then posts the user's details with a
 * Firebase messaging token and stores the returned profile in the local database. Validation stops
 * at the first failing check and shows its toast, and register_account runs only when every check
 * passes. On a status 1 reply the stored users are cleared and replaced with the server's profile
 * plus the typed password, and the login screen opens. On other statuses the server's desc text is
 * shown.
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
import androidx.appcompat.widget.Toolbar;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;

import org.json.JSONObject;

public class register_account extends AppCompatActivity {


    CountryCodePicker ccp;
    EditText txtUsersurname, txtUserName, txtUserPassword , txtUserEmail , txtUsercellNo, txt_confrim_password ;
    ProgressDialog progressDialog;
    String jsonStr = "";
    /**
     * Created in the field initializer, so it exists before onCreate; the response listener uses
     * it to store the new user.
     */
    DatabaseHandler db = new DatabaseHandler(this);
    CheckBox chk_terms;

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        ccp = findViewById(R.id.nice_county);

        txtUserName= findViewById(R.id.txt_name);
        txtUsersurname= findViewById(R.id.txt_surname);
        txtUserEmail= findViewById(R.id.txt_Email);
        txtUserPassword=findViewById(R.id.txt_password);
        txt_confrim_password=findViewById(R.id.txt_confrim_passowrd);
        txtUsercellNo = findViewById(R.id.txtUsercellNo);
        chk_terms=findViewById(R.id.checkBox3);

        Button btn_terms=findViewById(R.id.btn_terms);
        btn_terms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(register_account.this, terms_conditions.class);
                startActivity(intent);
            }
        });
        Button btn_register_user=findViewById(R.id.btn_register_user);
        btn_register_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both the terms box and Data.visit must be true. Otherwise none of the field
                // checks run and the terms toast is shown.
                if (chk_terms.isChecked() && Data.visit){

                    // Exact comparison with "", so a name made only of spaces passes.
                    if (txtUserName.getText().toString().equals("")){

                        Toast.makeText(getApplicationContext(),"Name required",Toast.LENGTH_LONG).show();

                    }else if (txtUsersurname.getText().toString().equals("")){

                        Toast.makeText(getApplicationContext(),"Surname required",Toast.LENGTH_LONG).show();
                    }
                    else if (!emailValidator(txtUserEmail.getText().toString())){

                        Toast.makeText(getApplicationContext(),"Valid Email Address required",Toast.LENGTH_LONG).show();
                    }
                    else if(!isValidPhone(txtUsercellNo.getText().toString())){
                        Toast.makeText(getApplicationContext(),"Valid Cellphone Number required",Toast.LENGTH_LONG).show();

                    }
                    else{

                        // The password match is checked last, and two empty password fields count
                        // as equal.
                        if (txtUserPassword.getText().toString().equals(txt_confrim_password.getText().toString())){

                            register_account();

                        }else{
                            Toast.makeText(getApplicationContext(),"Password do not Match",Toast.LENGTH_LONG).show();
                        }

                    }

                }else{

                    Toast.makeText(getApplicationContext(),"Visit our and Accept our terms and conditions",Toast.LENGTH_LONG).show();

                }


            }
        });
    }

    /**
     * Sends the registration request; called only from the button handler, after validation.
     */
    private void register_account() {

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.show();
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("Registering .....");

        // Links the cell field to the country picker, so the getNumber call below reads the number
        // through the picker, which adds its selected country code.
        ccp.registerPhoneNumberTextView(txtUsercellNo);

        // Captured as final locals at call time, so the listener and getBody, which run later, see
        // the values from this moment.
        final String Usernane = txtUserName.getText().toString();
        final String Usersurname = txtUsersurname.getText().toString();
        final String UserEmail = txtUserEmail.getText().toString();
        final String UserPassword = txtUserPassword.getText().toString();
        final String UserCellNo = ccp.getNumber();


        RequestQueue requestQueue = Data.queue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://support.example/api/api.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.v("onResponse12", "" + response);
                        register_account.this.progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Integer status = jsonObject.getInt("status");

                            // Only status 1 reads "data", and all six of its keys are required.
                            // The stored users are deleted before "data" is read, so a reply
                            // missing a key still leaves them deleted when control goes to the
                            // catch.
                            if (status == 1) {
                                db.deleteAllUser();

                                JSONObject obj2 = jsonObject.getJSONObject("data");

                                String userId = obj2.getString("userID");
                                String cell = obj2.getString("cell");
                                String name = obj2.getString("name");
                                String suname = obj2.getString("suname");
                                String email = obj2.getString("email");
                                String role = obj2.getString("role");

                                // Adds when no login row exists and updates when exactly one does;
                                // any other count leaves the database unchanged.
                                if (db.HasLoginInfo() == 0) {

                                    // The stored password is the one typed in this form, since the
                                    // response does not carry it; the seventh argument is stored
                                    // empty.
                                    db.addUser(name, suname, email, cell, UserPassword, userId, "", role);

                                }

                                if (db.HasLoginInfo() == 1) {

                                    db.updateUser(name, suname, email, cell, UserPassword, userId, "", role);

                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Successfully Registered ", Toast.LENGTH_LONG).show();
                                    }
                                });



                                Intent intent = new Intent(register_account.this, login_activty.class);
                                startActivity(intent);

                            }else{
                                // desc is read only on the failure path; if it is absent, the
                                // catch shows the generic retry toast.
                                String desc = jsonObject.getString("desc");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "" + desc, Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                        } catch (Exception exception) {
                            Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        register_account.this.progressDialog.dismiss();
                        Log.v("onResponse12", "" + volleyError);
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params2 = new HashMap<String, String>();

                // The token is fetched when Volley builds the body and is also kept in
                // Data.firebasetoken.
                Data.firebasetoken = FirebaseInstanceId.getInstance().getToken();

                params2.put("action", "register_user");
                params2.put("name",  Usernane);
                params2.put("suname", Usersurname);
                params2.put("email",  UserEmail);
                params2.put("password", UserPassword);
                params2.put("cell", UserCellNo);
                params2.put("token", Data.firebasetoken);


                // Only key names are logged, so the password and other values stay out of the log.
                Log.v("params2" , "" + params2.keySet());
                return new JSONObject(params2).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // Two attempts in all. With the default backoff multiplier of 1, the first attempt waits
        // 120000 ms and the retry waits 120000 + 120000 × 1 = 240000 ms before Volley reports an
        // error.
        int socketTimeout = 120000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Empty input is rejected first. Otherwise the whole string must match Android's
     * Patterns.PHONE, so a number containing letters fails.
     */
    public boolean isValidPhone(CharSequence target) {

        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    public static boolean emailValidator(final String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);



        matcher = pattern.matcher(email);
        return matcher.matches();

    }


}
