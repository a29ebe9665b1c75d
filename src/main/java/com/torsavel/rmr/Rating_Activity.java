/*
 * Lets the user rate the service for one project and vehicle passed in the starting Intent. Moving
 * the rating bar stores its value as text and mirrors it on the smiley view. The rate button
 * refuses to send until a rating has been picked. rate() then posts a JSON body to the API through
 * the shared queue from Data.queue, behind a progress dialog that cannot be cancelled. A response
 * with status 1 closes the screen, while any other status or an error leaves it open with a toast.
 */
package com.torsavel.rmr;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.yugansh.tyagi.smileyrating.SmileyRatingView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Rating_Activity extends AppCompatActivity {

    SmileyRatingView smileyRating;
    RatingBar ratingBar;
    String rating_ = "";
    String project_id,car_reg,comments="";
    ProgressDialog progressDialog;
    EditText txt_comments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_);
        txt_comments = findViewById(R.id.txt_comments) ;

        // Missing extras leave these null, and string concatenation then shows "null" in the
        // header text.
        project_id = getIntent().getStringExtra("project_id");
        car_reg = getIntent().getStringExtra("vehicle_reg_number");

        TextView txt_which_car = findViewById(R.id.txt_which_car) ;
        txt_which_car.setText("Rate our service on vehicle"+" :"+car_reg);

        smileyRating = findViewById(R.id.smiley_view);

        ratingBar = findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // String.valueOf on the float sends, for example, "4.5" as the value field.
                rating_ = String.valueOf(rating);
                smileyRating.setSmiley(rating);
            }
        });


        Button btn_cancel = findViewById(R.id.button_later);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Button Btn_rate = findViewById(R.id.button);
        Btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rating_ is empty only until the bar first reports a change; moving it to zero
                // gives "0.0", which passes this check.
                if (!rating_.equals("")){
                    // The comment text is captured at click time, so getBody sends what was typed
                    // when the button was pressed.
                    comments = txt_comments.getText().toString();
                    rate();
                }else {
                    Toast.makeText(getApplicationContext(),"Rating required",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void rate(){
        String base="https://service-portal.example/api/api.php";
        progressDialog = new ProgressDialog(Rating_Activity.this);
        // The dialog is dismissed in both the success and the error listeners.
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Rating .....");

        RequestQueue MyRequestQueue = Data.queue(Rating_Activity.this);
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, base, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("get_cities", "" + response);
                    progressDialog.dismiss();
                    final JSONObject obj = new JSONObject(response);
                    // A missing or non-integer status throws into the catch block; only 1 counts
                    // as success, and any other value shows the server's message and keeps the
                    // screen.
                    Integer status_code_ = obj.getInt("status");
                    String message = obj.getString("message");
                    if (status_code_ == 1){
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();

                        onBackPressed();


                    }
                    else {
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Log.d("Exception234", "" + e);
                    Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    progressDialog.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("Exception234", "" + error);
                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();

            }
        }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The map is rebuilt on every getBody call, so a retried request carries the same
                // five fields.
                Map<String, String> params = new HashMap<String, String>();
                Data.firebasetoken  = FirebaseInstanceId.getInstance().getToken();

                params.put("action", "rate_my_service");
                params.put("customer", Data.user_id);
                params.put("project", project_id);
                params.put("value", rating_);
                params.put("comments", comments);
                Log.d("params2", "" + params);
                // Android's default charset is UTF-8, so the comments text is sent as UTF-8 bytes.
                return new JSONObject(params).toString().getBytes();

            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON, since getBody sends a JSON object rather than form
                // fields.
                return "application/json";
            }
        };
        // Allows 120000 ms per attempt and one retry, so a timed-out POST is sent a second time.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyRequestQueue.add(MyStringRequest);
    }




}
