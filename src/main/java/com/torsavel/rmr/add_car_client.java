/*
 * Lets a signed-in client attach a vehicle by typing a code. The save button checks that the field
 * is not empty, then log_vehicle posts a JSON body with the code and the user id from Data to the
 * API. A modal progress dialog blocks the screen until either listener closes it. A reply with
 * status 1 opens the vehicles screen; any other status, an unparsable reply or a network error
 * shows a try-again toast.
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class add_car_client extends AppCompatActivity {
    EditText txt_code;
    /**
     * Holds the code read at click time; getBody reads this field again when Volley builds the
     * request, so it must be set before log_vehicle runs.
     */
    String string_code = "";
    ProgressDialog progressDialog;
    DatabaseHandler db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_client);

        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_add_car_client);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_code = findViewById(R.id.txt_code);

        Button btn_save = findViewById(R.id.btn_save_car);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                string_code = txt_code.getText().toString();
                // Only an exactly empty string is refused; text made only of spaces passes and is
                // sent as typed.
                if (!string_code.equals("")) {
                    log_vehicle();
                } else {
                    Toast.makeText(getApplicationContext(), "code required", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void log_vehicle(){
        progressDialog = new ProgressDialog(add_car_client.this);
        // The user cannot cancel the dialog; it goes away only when one of the listeners below
        // closes it.
        progressDialog.show();progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.....");

        RequestQueue queue = Data.queue(this);
        StringRequest strRequest = new StringRequest(Request.Method.POST,"https://api.example/api/api.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Respons1",""+response);
                        try {
                            progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws if status is missing or not numeric, which lands in
                            // the catch below and shows the try-again toast.
                            Integer status = jsonObject.getInt("status");
                            if(status == 1){
                                Intent intent = new Intent(add_car_client.this, vehicles.class);
                                // With CLEAR_TOP, if a vehicles screen is already in the back
                                // stack, the activities above it, this one included, are finished,
                                // so the list is brought back rather than stacked again.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }else {
                                Toast.makeText(getApplicationContext(),"Please try again later",Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){
                            Log.d("Exception234",""+e);
                            Toast.makeText(getApplicationContext(),"Please try again later",Toast.LENGTH_LONG).show();
                            progressDialog.hide();
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                progressDialog.dismiss();
                Log.d("Exception234",""+error);
                Toast.makeText(getApplicationContext(),"Please try again later",Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Builds a body such as
                // {"action":"client_add_vehicle","code":"AB12","user_id":...}; key order in the
                // output is not fixed because the values come from a HashMap, and getBytes uses
                // the platform default charset.
                Map<String,Object> params = new HashMap<>();
                params.put("action","client_add_vehicle");
                params.put("code",string_code);
                params.put("user_id",Data.user_id);
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Each attempt may wait 60000*2 = 120000 ms, two minutes, before timing out; retry count
        // and backoff keep Volley's defaults.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000*2,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(strRequest);
    }
}
