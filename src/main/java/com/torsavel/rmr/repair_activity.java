/*
 * Extends add_vehicle to reuse its photo capture, its image list Data.array_imagies, and the views
 * and dialog fields it inherits, but installs its own layout after super.onCreate. The spinner
 * lists the names in Data.array_progess in order, so the selected position is also the index used
 * to look up the step id. Saving requires a step other than position 0, then posts one JSON
 * request with the vehicle reference, Data.user_id, the step id, the comment and every collected
 * photo. On status 1 the photos are cleared and view_vehleces is brought forward.
 */
package com.torsavel.rmr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torsavel.rmr.ui.home.vehicle_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A panel beater records a repair step on the selected vehicle: the step, a comment and photos.
 * The photos come through add_vehicle's own Image Source dialog, into Data.array_imagies.
 */
public class repair_activity extends add_vehicle {

    NiceSpinner nice_progress;
    EditText txt_repair_comments;
    /**
     * Index in Data.array_progess; 0 is the "Select" entry, so no step is picked.
     */
    int progress_position = 0;
    /**
     * Copied from the text field when Save is tapped, and read later by getBody when Volley builds
     * the request.
     */
    String comments = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // add_vehicle clears Data.array_imagies and keeps the photo handling this screen uses
        super.onCreate(savedInstanceState);
        // The content view set by the superclass is replaced, so the inherited view fields
        // textView25 and btn_save are bound again below from this layout.
        setContentView(R.layout.activity_repair_activity);

        Toolbar toolbar = findViewById(R.id.toolbar_repair);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The vehicle selected in the list. The same index is read again in getBody for the
        // reference.
        vehicle_model vehicle = Data.vehicles_array_avail.get(Data.Active_select_id);
        TextView txt_repair_vehicle = findViewById(R.id.txt_repair_vehicle);
        txt_repair_vehicle.setText(vehicle.get_vehicle_reg_number() + " - " + vehicle.get_make() + " " + vehicle.get_model());

        textView25 = findViewById(R.id.textView25);
        txt_repair_comments = findViewById(R.id.txt_repair_comments);

        nice_progress = findViewById(R.id.nice_progress);
        // Names are added in Data.array_progess order, so a spinner position of 3 maps to
        // Data.array_progess.get(3).
        List<String> dataset = new ArrayList<>();
        for (int i = 0; i < Data.array_progess.size(); i++) {
            dataset.add(Data.array_progess.get(i).get_progess_name());
        }
        nice_progress.attachDataSource(dataset);
        nice_progress.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                progress_position = position;
            }
        });

        findViewById(R.id.floatingActionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OpenCamera is inherited from add_vehicle.
                OpenCamera();
            }
        });

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the "Select" entry, so saving is refused until a real step is
                // picked.
                if (progress_position != 0) {
                    comments = txt_repair_comments.getText().toString();
                    add_progress();
                } else {
                    Toast.makeText(getApplicationContext(), "Select Progress", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void add_progress() {
        progressDialog = new ProgressDialog(repair_activity.this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.....");

        RequestQueue requestQueue = Data.queue(repair_activity.this);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://backend.example/api/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Respons1", "" + response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's message is shown for both success and failure.
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getInt("status") == 1) {
                        // Photos are cleared only on success, so after a failure the user can save
                        // again with the same photos.
                        Data.array_imagies.clear();
                        Intent intent = new Intent(repair_activity.this, view_vehleces.class);
                        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing
                        // view_vehleces, including this screen, instead of stacking a new list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    Log.d("Exception234", "" + ex);
                    Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError vr) {
                progressDialog.dismiss();
                Log.d("Exception234", "" + vr);
                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Each photo becomes {"image": data, "name": name}. If an error occurs while
                // building the array, it is logged and the photos collected so far are sent.
                JSONArray images = new JSONArray();
                try {
                    for (int i = 0; i < Data.array_imagies.size(); i++) {
                        JSONObject image = new JSONObject();
                        image.put("image", Data.array_imagies.get(i).get_data());
                        image.put("name", Data.array_imagies.get(i).get_Image_name());
                        images.put(image);
                    }
                } catch (Exception e) {
                    Log.d("Exception234", "" + e);
                }
                // Object values let images nest as a real JSON array instead of a quoted string.
                Map<String, Object> params = new HashMap<>();
                params.put("action", "add_progress");
                params.put("projec_id", Data.vehicles_array_avail.get(Data.Active_select_id).get_reference());
                params.put("user_id", Data.user_id);
                // Sends the id of the chosen step, looked up by the spinner position, not its
                // display name.
                params.put("status", Data.array_progess.get(progress_position).get_progess_id());
                params.put("comments", comments);
                params.put("images", images);
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Each attempt may take up to 120000 ms (two minutes), with Volley's default retry count
        // and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sr);
    }
}
