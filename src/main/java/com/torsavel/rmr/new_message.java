/*
 * Shows an existing support conversation and sends the user's next message, either as a reply to
 * that conversation or as a new ticket with a subject. onCreate fills msgDtoList from the JSON
 * array in Data.Active_Support_json before handing that same list to the RecyclerView adapter, and
 * hides the subject field when a conversation exists. The send button picks reply_log_support or
 * log_support by whether that array is null. Each posts a JSON body and shows a blocking progress
 * dialog until a reply or error arrives. On status 1 it returns to custormer_services with
 * CLEAR_TOP; otherwise it shows the server's desc text.
 */
package com.torsavel.rmr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class new_message extends AppCompatActivity {

    /**
     * Chat rows shown by the adapter. The adapter receives this same list object, so the entries
     * get_messages adds before the adapter is built are the ones it displays.
     */
    final List<ChatAppMsgDTO> msgDtoList = new ArrayList<>();
    EditText txt_support_message,
            txt_subject;
    Button btn_send_message;
    /**
     * Local store read inside each request body to get the saved user id.
     */
    DatabaseHandler db;
    /**
     * Replaced on each send, and both listeners dismiss the current instance. setCancelable(false)
     * stops the user closing it before the server answers.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);

        db = new DatabaseHandler(this);
        Toolbar toolbar = findViewById(R.id.tab_toolbar_Messages);


        txt_support_message = findViewById(R.id.txt_support_message);
        txt_subject = findViewById(R.id.txt_support_subject);
        btn_send_message = findViewById(R.id.btn_send_support_message);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs before the adapter is built, so the list already holds the conversation when the
        // RecyclerView first binds.
        get_messages();

        RecyclerView chatRecyclerView = findViewById(R.id.chat_recycler_view);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        chatRecyclerView.setAdapter(new ChatAppMsgAdapter(msgDtoList));

        btn_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An empty message sends nothing; the log line below runs either way.
                if (!TextUtils.isEmpty(txt_support_message.getText().toString())) {

                    new_message.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // existing conversation: reply to it; otherwise open a new ticket
                            if (Data.Active_Support_json != null) {
                                reply_log_support();
                            }
                            // reply_log_support only queues a request and does not assign
                            // Data.Active_Support_json, so on any one click only one of the two
                            // checks passes.
                            if (Data.Active_Support_json == null) {
                                log_support();
                            }
                        }
                    });
                }

                Log.v("txt_support_message", "" + msgDtoList);
            }
        });


    }

    /**
     * Turns each object in Data.Active_Support_json into a chat row. A null or empty array leaves
     * the list empty and the subject field visible, which is the state log_support needs.
     */
    private void get_messages(){

        if (Data.Active_Support_json != null && Data.Active_Support_json.length() > 0) {
            // A reply goes to an existing conversation, so no subject is collected.
            txt_subject.setVisibility(View.GONE);
            for (int i = 0; i <Data.Active_Support_json.length(); i++){
                // The try sits inside the loop, so an entry missing "message_action" or "message"
                // is skipped and the remaining entries are still shown.
                try {
                    JSONObject obj = Data.Active_Support_json.getJSONObject(i);
                    String message_action = obj.getString("message_action");
                    String message = obj.getString("message");

                    // Maps the server's direction to the adapter's type: "out" becomes
                    // MSG_TYPE_SENT, "in" becomes MSG_TYPE_RECEIVED, and any other value is passed
                    // on unchanged.
                    if (message_action.equals("out")) {message_action = "MSG_TYPE_SENT";}
                    if (message_action.equals("in")) {message_action = "MSG_TYPE_RECEIVED";}

                    ChatAppMsgDTO messageDto =
                            new ChatAppMsgDTO(message_action, message);

                    msgDtoList.add(messageDto);

                }catch(JSONException e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Opens a new support ticket with the typed subject and message; used when no conversation is
     * active.
     */
    private void log_support(){

        this.progressDialog = new ProgressDialog(new_message.this);
        this.progressDialog.show();
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("Sending .....");
        // Read once here and captured as final, so the body holds the text as it was at the click
        // even though getBody runs later.
        final String message = txt_support_message.getText().toString();
        final String subject = txt_subject.getText().toString();

        RequestQueue requestQueue = Data.queue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://support.example/api/api.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("onResponse12", "" + response);
                        new_message.this.progressDialog.dismiss();
                        // "status", "data" and "desc" are all required. If any is missing, even in
                        // a status 1 reply, the catch shows the generic retry toast instead of
                        // navigating.
                        try {
                            Log.v("onResponse12", "coming" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            Integer status = jsonObject.getInt("status");
                            String data = jsonObject.getString("data");
                            String desc = jsonObject.getString("desc");

                            Log.v("onResponse12", "status" + status);
                            Log.v("onResponse12", "data" + data);
                            Log.v("onResponse12", "desc" + desc);

                            // Success returns to custormer_services. FLAG_ACTIVITY_CLEAR_TOP
                            // closes the activities above an existing instance of it in the task,
                            // this screen included.
                            if (status == 1) {

                                Intent intent = new Intent(new_message.this, custormer_services.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            } else {
                                // On failure the user stays here with the typed text intact and
                                // can resend.
                                Toast.makeText(getApplicationContext(), "" + desc, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception exception) {
                            Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        new_message.this.progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params2 = new HashMap<String, String>();

                String UsersID = db.getSavedUserId();

                params2.put("action", "log_support");
                params2.put("User_ID", UsersID);
                params2.put("subject", subject);
                // The project id is the reference of the vehicle at index Data.Active_select_id in
                // Data.vehicles_array_avail. That index must be valid for the list, or building
                // the body throws.
                params2.put("projec_id", Data.vehicles_array_avail.get(Data.Active_select_id).get_reference());
                params2.put("message", message);

                Log.v("params2", "coming" + params2);
                // Serialized as JSON to match the content type returned below.
                return new JSONObject(params2).toString().getBytes();


            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the typed message as a reply to the ticket named by the "log_id" extra of the intent
     * that started this screen; used when a conversation is loaded.
     */
    private void reply_log_support(){

        this.progressDialog = new ProgressDialog(new_message.this);
        this.progressDialog.show();
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("Sending .....");
        final String message = txt_support_message.getText().toString();

        RequestQueue requestQueue = Data.queue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://support.example/api/api.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("onResponse12", "" + response);
                        new_message.this.progressDialog.dismiss();
                        try {
                            Log.v("onResponse12", "coming" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // As in log_support, a missing "status", "data" or "desc" lands in the
                            // catch and shows the retry toast.
                            Integer status = jsonObject.getInt("status");
                            String data = jsonObject.getString("data");
                            String desc = jsonObject.getString("desc");

                            if (status == 1) {

                                Intent intent = new Intent(new_message.this , custormer_services.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            } else {
                                Toast.makeText(getApplicationContext(), "" + desc, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception exception) {
                            Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        new_message.this.progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params2 = new HashMap<String, String>();

                // The ticket id comes from the launching intent, not from the conversation JSON.
                // Whoever opens this screen with Data.Active_Support_json set must also supply
                // "log_id".
                Intent intent= getIntent();
                String log_id = intent.getStringExtra("log_id");

                String UsersID = db.getSavedUserId();

                // Same keys as log_support, except that Support_Ticket_ID replaces subject.
                params2.put("action", "reply_log_support");
                params2.put("User_ID", UsersID);
                params2.put("Support_Ticket_ID", log_id);
                params2.put("projec_id", Data.vehicles_array_avail.get(Data.Active_select_id).get_reference());
                params2.put("message", message);

                Log.v("params2", "coming" + params2);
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
