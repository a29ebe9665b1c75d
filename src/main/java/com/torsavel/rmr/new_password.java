/*
 * Last step of password recovery: takes the new password twice and, when both entries are equal,
 * posts it to the server with the phone number and the verification code. The number is copied
 * from Data.active_forgot_password_number in onCreate, and the code arrives as the "code" extra
 * from opt_page. On status 1 the user goes to login_activty; otherwise the server's message is
 * shown.
 */
package com.torsavel.rmr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import org.json.JSONObject;

public class new_password extends AppCompatActivity {

    Button btn_update;

    EditText txt_pass1,txt_pass2;
    ProgressDialog progressDialog;
    /**
     * Kept as fields so the click handler can set them and getBody, which Volley calls later, can
     * read them. cell is captured once, when the screen is created.
     */
    String pass = "", pass2 = "", cell = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        Log.v("forgot_password", "12" + Data.active_forgot_password_number);
        // Copied here because reset_password clears the shared value before the request is built.
        // This copy keeps the number available to getBody.
        cell = Data.active_forgot_password_number;

        Toolbar toolbar = findViewById(R.id.tool_forgot_password);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_pass1 = findViewById(R.id.txt_password1);
        txt_pass2 = findViewById(R.id.txt_password_2);

        new DatabaseHandler(this);



        Button btn_recover_password=findViewById(R.id.btn_recover_password);
        btn_recover_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                pass = txt_pass1.getText().toString();
                pass2 = txt_pass2.getText().toString();

                // Plain string equality, so two empty fields also count as a match and reach
                // reset_password.
                if (pass.equals(pass2)) {

                    reset_password();

                } else {
                    Toast.makeText(getApplicationContext(), "Password do not match", Toast.LENGTH_LONG).show();
                }

            }
        });


    }
    private void reset_password() {


        // Clears the shared number as soon as the reset is sent, before the outcome is known. A
        // retry from this screen still works because cell holds the copy.
        Data.active_forgot_password_number = "";

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.show();
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("please wait.....");

        RequestQueue requestQueue = Data.queue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://support.example/api/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Exception234", "" + response);
                new_password.this.progressDialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Both "status" and "message" must be present; a missing key goes to the catch
                    // and shows the retry toast.
                    Integer status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");


                    if (status == 1) {

                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(new_password.this, login_activty.class);
                        // CLEAR_TOP closes the activities above an existing login_activty in the
                        // task, this screen included.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else {
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception exception) {
                    Log.v("JSONObject", "" + exception);
                    Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                new_password.this.progressDialog.dismiss();
                Log.v("JSONObject", "" + volleyError);
                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params2 = new HashMap<String, String>();

                params2.put("action", "reset_password");

                params2.put("cell", cell);
                // The code the user entered in opt_page, sent again so the server can tie the new
                // password to the verified request.
                params2.put("code", getIntent().getStringExtra("code"));
                // pass2 equals pass here, because the click handler calls reset_password only on a
                // match.
                params2.put("password", pass2);

                // Only the key names are logged, which keeps the password and code out of the log.
                Log.d("Exception234", "" + params2.keySet());
                return new JSONObject(params2).toString().getBytes();


            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        requestQueue.add(stringRequest);
    }
}
