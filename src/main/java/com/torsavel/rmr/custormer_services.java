/*
 * Loads the support tickets for the saved user and the vehicle at Data.Active_select_id with one
 * JSON POST. The raw tickets array is kept in tickets, and a parallel list of support_model_array
 * rows feeds RecyclerAdapter_support. A tapped row looks up the ticket at the same position in
 * tickets, puts its messages in Data.Active_Support_json and passes its id to new_message as
 * log_id. The floating button nulls that field first, so new_message starts a new ticket. Tickets
 * load once, in onCreate.
 */
package com.torsavel.rmr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the support tickets of the selected vehicle. A ticket opens new_message to read and reply
 * to it; the floating button opens new_message for a new ticket.
 */
public class custormer_services extends AppCompatActivity {

    /**
     * The adapter shares this list by reference, so it is cleared and refilled in place rather
     * than replaced.
     */
    List<support_model_array> support_array = new ArrayList<>();
    /**
     * Index i here and index i in support_array describe the same ticket. A tap before the load
     * finishes throws in getJSONObject; the exception is caught and logged.
     */
    JSONArray tickets = new JSONArray();
    RecyclerAdapter_support adapter;
    DatabaseHandler db;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custormer_services);

        db = new DatabaseHandler(this);
        Toolbar toolbar = findViewById(R.id.toolbar_support);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view_support);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerAdapter_support(this, support_array);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The row position indexes tickets directly, because both lists are filled in
                    // the same loop order. A position of -1 throws and is only logged.
                    JSONObject ticket = tickets.getJSONObject(position);
                    // The messages reach new_message through the static Data field, not through
                    // the intent.
                    Data.Active_Support_json = ticket.getJSONArray("messages");
                    Intent intent = new Intent(custormer_services.this, new_message.class);
                    intent.putExtra("log_id", ticket.getString("id"));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d("Exception234", "" + e);
                }
            }
        }));

        FloatingActionButton fab = findViewById(R.id.fab_new_message);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Data.Active_Support_json = null;
                startActivity(new Intent(custormer_services.this, new_message.class));
            }
        });

        get_tickets();
    }

    private void get_tickets() {
        progressDialog = new ProgressDialog(custormer_services.this);
        progressDialog.show();
        // The dialog cannot be cancelled by the user. Both the success and the error callback
        // dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.....");

        RequestQueue requestQueue = Data.queue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://support.example/api/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("onResponse12", "" + response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A status other than 1 shows a toast and leaves the current list unchanged.
                    if (jsonObject.getInt("status") == 1) {
                        tickets = jsonObject.getJSONObject("data").getJSONArray("tickets");
                        // The list is cleared before filling, so a reload does not duplicate rows.
                        support_array.clear();
                        for (int i = 0; i < tickets.length(); i++) {
                            JSONObject ticket = tickets.getJSONObject(i);
                            support_array.add(new support_model_array(ticket.getString("date"),
                                    ticket.getString("subject"), ticket.getString("id"), ticket.getString("status")));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.d("Exception234", "" + e);
                    Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is a JSON object of three strings, not form parameters, which matches
                // the content type declared below.
                HashMap<String, String> params2 = new HashMap<String, String>();
                params2.put("action", "get_support_logs");
                params2.put("User_ID", db.getSavedUserId());
                params2.put("projec_id", Data.vehicles_array_avail.get(Data.Active_select_id).get_reference());
                // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
                return new JSONObject(params2).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // The request runs asynchronously; Volley delivers both callbacks on the main thread.
        requestQueue.add(stringRequest);
    }
}
