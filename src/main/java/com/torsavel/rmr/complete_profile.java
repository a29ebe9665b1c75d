/*
 * Shows the user's profile for editing and sends changes to the API. On create, the fields are
 * filled from the local DatabaseHandler when it reports saved login info, and for role 2 two label
 * texts are changed. The save button runs its checks in order and stops at the first failure with
 * a toast; only when all of them pass does update_profile post the fields as JSON. A reply with
 * status 1 also writes the new values to the local database, so the local copy changes only after
 * the server reports success.
 */
package com.torsavel.rmr;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;

import org.json.JSONObject;

public class complete_profile extends AppCompatActivity {
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    CountryCodePicker ccp;
    EditText txtUserName;EditText txtUsersurname;EditText txtUsercellNo;EditText txt_address;EditText txt_confrim_password;
    EditText  txtUserEmail;EditText txtUserPassword;EditText txtUserrePassword;
    ProgressDialog progressDialog;
    TextView textView11, textView12;

    String jsonStr ="";

    DatabaseHandler db = new DatabaseHandler(this);
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);

        //toolbar
        Toolbar toolbar = findViewById(R.id.tool_bar_profile_);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //initalize views
        txtUserName = findViewById(R.id.txt_manage_name);
        txtUsersurname = findViewById(R.id.txt_manage_surname);
        txtUserEmail = findViewById(R.id.txt_manage_email);
        txtUserPassword = findViewById(R.id.txt_manage_password);
        txt_confrim_password = findViewById(R.id.manage_password_change);
        txtUsercellNo = findViewById(R.id.txt_manage_cell);
        txt_address = findViewById(R.id.txt_address);
        txtUserrePassword = findViewById(R.id.manage_password_change);

        textView11 = findViewById(R.id.textView11);
        textView12 = findViewById(R.id.textView12);

        // For role 2 only the two label texts change; the same inputs are kept, and the surname
        // input is the one the check below calls the telephone.
        if (Data.user_role == 2){
            textView11.setText("Company");
            textView12.setText("Tel Number");
        }
        // Fields are prefilled only when HasLoginInfo returns exactly 1; the ""+ prefix turns a
        // null result into the text "null" rather than failing.
        if (db.HasLoginInfo()==1){
            txtUserName.setText(""+db.getSavedUserName());
            txtUsersurname.setText(""+db.getSavedUserSurname());
            txtUsercellNo.setText(""+db.getSavedUserCell());
            txtUserEmail.setText(""+db.getUserEmasil());
            txt_address.setText(""+db.getaddress());

        }
        Button buttonManageProfile = findViewById(R.id.btn_manage_profile);
        buttonManageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Checks run top to bottom, and the first one that fails shows its toast and skips
               // the rest; for example, an empty name together with a bad email reports only the
               // name.
               if(txtUserName.getText().toString().equals("")){
                   Toast.makeText(getApplicationContext(),"Name required",Toast.LENGTH_LONG).show();
               }else if(txtUsersurname.getText().toString().equals("")){
                   if (Data.user_role == 2){
                       Toast.makeText(getApplicationContext(), "Tell required", Toast.LENGTH_LONG).show();
                   }else {
                       Toast.makeText(getApplicationContext(), "Surname required", Toast.LENGTH_LONG).show();
                   }
               }else if(!isValidPhone((txtUsercellNo.getText().toString()))){
                   Toast.makeText(getApplicationContext(),"Valid Cellphone Number required",Toast.LENGTH_LONG).show();
               }else if(!emailValidator((txtUserEmail.getText().toString()))){
                   Toast.makeText(getApplicationContext(),"Valid Email Address required",Toast.LENGTH_LONG).show();
               }else if(!txtUserPassword.getText().toString().equals(txt_confrim_password.getText().toString())){
                   Toast.makeText(getApplicationContext(),"Password do not Match",Toast.LENGTH_LONG).show();
               }else {
                   update_profile();
               }
            }
        });

    }
    private void update_profile(){
        progressDialog = new ProgressDialog(complete_profile.this);
        progressDialog.show();progressDialog.setCancelable(false);
        progressDialog.setMessage("updating profile.....");

        final String Usernane = txtUserName.getText().toString();
        final String Usersurname = txtUsersurname.getText().toString();
        final String UserEmail = txtUserEmail.getText().toString();
        String typedPassword = txtUserPassword.getText().toString();
        final String UserCellNo = txtUsercellNo.getText().toString();
        final String ad = txt_address.getText().toString();
        // An empty typed password is replaced by the one saved locally, so the request carries the
        // current password instead of an empty one, and on success the local row keeps its old
        // value.
        if(typedPassword.equals("")){
            typedPassword = db.getSavedUserpassowrd();
        }
        // Copied into a final local so the anonymous request and listener classes can capture it.
        final String UserPassword = typedPassword;
        // Instantiate the RequestQueue.
        RequestQueue queue = Data.queue(this   );

        // Request a string response from the provided URL.
        StringRequest strRequest;
        strRequest = new StringRequest(Request.Method.POST, "https://api.example/api/api.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d("params223",""+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Integer status_code = jsonObject.getInt("status");
                            // getString throws when desc is missing, which sends even a status-1
                            // reply to the catch, so the local update is skipped.
                            String desc = jsonObject.getString("desc");

                            if(status_code == 1){
                                // The local copy is updated only on status 1, with the user's
                                // saved role passed back unchanged; desc from the reply is shown
                                // in both branches.
                                db.updateUser(Usernane,Usersurname,UserEmail,UserCellNo,UserPassword, Data.user_id,ad,db.getSavedUserRole());
                                Toast.makeText(getApplicationContext(),""+desc,Toast.LENGTH_LONG).show();

                            }else{
                                Toast.makeText(getApplicationContext(),""+desc,Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){

                            Toast.makeText(getApplicationContext(),"Please try again later",Toast.LENGTH_LONG).show();
                        }
                    }

                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Please try again later",Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String,Object> params = new HashMap<>();
                params.put("action","update_profile");
                params.put("name",Usernane);
                params.put("suname",Usersurname);
                // tel is filled from the surname input, the same value as suname; this is the
                // input that the role-2 check calls the telephone.
                params.put("tel",Usersurname);
                params.put("email",UserEmail);
                params.put("password",UserPassword);
                params.put("cell",UserCellNo);
                params.put("address",ad);
                params.put("User_ID", Data.user_id);
                // only the keys are logged so the password stays out of the log
                Log.d("params223",""+params.keySet());
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // No retry policy is set here, so Volley's default timeout and retries apply.
        queue.add(strRequest);
    }
    /**
     * Null or empty text fails; otherwise the whole string must match Android's Patterns.PHONE,
     * not just a part of it.
     */
    public boolean isValidPhone(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(target).matches();
        }
    }
    public boolean emailValidator(String email)
    {
        Pattern pattern;
        Matcher matcher;
        final String  EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();

    }
}
