/*
 * Shows the repair progress of the project picked on an earlier screen: a comment list with an
 * image slider above it. Roles 2 and 3 each send one POST, through get_views or get_views_client,
 * and parse the reply into the shared Data.vehicles_array. progress(0) then loads every image of
 * the first entry into the slider, and get_comments(0) fills Data.array_comments, which is the
 * list handed to the comment adapter. Tapping a comment shows its text and narrows the slider to
 * images whose status matches it. State lives in the static Data fields, so these methods depend
 * on the screens that set the selection and on zoom_out, which reads the chosen image URL.
 */
package com.torsavel.rmr;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsavel.rmr.ui.home.vehicle_model;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class view_vehleces extends AppCompatActivity {
    /**
     * Cleared and refilled by progress and set_comment, then passed to the slider adapter; the
     * indicator click listener indexes it, so its order must match what the slider shows.
     */
    List<SliderItem> sliderItemList = new ArrayList<>();
    List<vehicle_model> vehicle_array = new ArrayList<>();
    /**
     * Shows the text of the comment last tapped in the list.
     */
    TextView comments;
    /**
     * Built over the list that get_comment_list returns; it is told to redraw after the fetch
     * refills that list.
     */
    private HorizontalRecyclerViewAdapter_view horizontalAdapter_store;
    private LinearLayoutManager horizontalLayoutManager_store;
    private RecyclerView store_RecyclerView;
    /**
     * Receives each rebuilt image list through renewItems.
     */
    SliderAdapterExample adapter;
    /**
     * A new dialog is created on every fetch, and the response and error callbacks close it.
     */
    ProgressDialog progressDialog;
    SliderView sliderView;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_vehleces);

        // Emptied before any fetch, so until the reply arrives, the get(0) calls in progress and
        // set_comment throw and are swallowed instead of showing another screen's data.
        Data.vehicles_array.clear();
        final Toolbar toolbar = findViewById(R.id.toolbar_view);
        setSupportActionBar(toolbar);
        // Works only after setSupportActionBar above; without it getSupportActionBar returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Up goes to vehicles with CLEAR_TOP, the same as onBackPressed, so activities stacked
        // above an existing vehicles screen are closed instead of a new copy being added.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(view_vehleces.this, vehicles.class);

                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        comments=findViewById(R.id.txt_comments_);

        // Opens the repair screen; it is hidden below for role 3.
        FloatingActionButton fab = findViewById(R.id.floatingActionButton);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view_vehleces.this,repair_activity.class);
                startActivity(intent);
            }
        });
        FloatingActionButton chat = findViewById(R.id.chatfloating);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view_vehleces.this,custormer_services.class);
                startActivity(intent);
            }
        });
        if(Data.user_role==3){
            fab.setVisibility(View.GONE);
        }
        // The adapter must be attached before the slider is configured and before any fetch calls
        // renewItems on it.
        adapter = new SliderAdapterExample(this);

        sliderView = findViewById(R.id.imageSlider_ads);

        sliderView.setSliderAdapter(adapter);

        sliderView.setAutoCycle(false);
        sliderView.setIndicatorAnimation(IndicatorAnimations.SLIDE);
        sliderView.setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION);


        sliderView.setAutoCycleDirection(2);

        sliderView.setIndicatorSelectedColor(Color.RED);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.startAutoCycle();

        // Tapping an indicator opens the selected image full screen
        sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                sliderView.setCurrentPagePosition(position);
                // position indexes sliderItemList, which is valid only while that list matches the
                // items last given to the adapter; zoom_out reads the URL stored here.
                Data.active_ImageUrl = sliderItemList.get(position).getImageUrl();
                Intent intent = new Intent(view_vehleces.this, zoom_out.class);
                startActivity(intent);


            }
        });



        // The comment list runs vertically.
        horizontalLayoutManager_store = new LinearLayoutManager(view_vehleces.this,
                LinearLayoutManager.VERTICAL, false);
        store_RecyclerView = findViewById(R.id.recycler_view);
        store_RecyclerView.setLayoutManager(horizontalLayoutManager_store);
        horizontalAdapter_store = new HorizontalRecyclerViewAdapter_view(get_comment_list(), view_vehleces.this);

        store_RecyclerView.setAdapter(horizontalAdapter_store);
        // Only roles 2 and 3 fetch anything; for any other role the list and slider stay empty.
        if(Data.user_role==2){
            get_views();
        }
        if(Data.user_role==3){
            get_views_client();
        }


        // progress(position) runs first and indexes Data.vehicles_array by comment position, then
        // set_comment rebuilds the slider from the first project, so the filtered images from
        // set_comment are what remain.
        store_RecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {



            progress(position);
            set_comment(position);

            }
        }));


    }

    /**
     * Does not call super; it starts vehicles with CLEAR_TOP instead, the same path as the
     * toolbar's up button.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(view_vehleces.this, vehicles.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }

    /**
     * Filters the images of the first project, not of the tapped one, by the tapped comment's
     * status. For example, with a comment status of "2" and image statuses "1", "2" and "2", the
     * slider shows two images.
     */
    public void set_comment(Integer  active_index){

        // active_index must be a valid position in Data.array_comments; this line is outside the
        // try, so a bad index is not caught.
        comments.setText(Data.array_comments.get(active_index).comments);



        // Comes from optString in get_comments, so it is an empty string, never null, when the
        // field was missing.
        String onclick_status = Data.array_comments.get(active_index).status;


        sliderItemList.clear();
        try {

            // Show only the images whose status matches the selected comment
            for (int i = 0; i < Data.vehicles_array.get(0).Car_url.length(); i++) {

                JSONObject pannel_details = Data.vehicles_array.get(0).Car_url.getJSONObject(i);


                // Exact, case-sensitive string match between the comment's status and the image's
                // "status".
                if (onclick_status.equals(pannel_details.getString("status"))) {

                    Log.v("Inside", onclick_status + "  Inside " + pannel_details);
                    SliderItem sliderItem = new SliderItem();

                    sliderItem.setImageUrl(pannel_details.getString("image"));
                    sliderItemList.add(sliderItem);


                }
            }


            // An exception in the loop skips this call and the refresh, leaving the slider as the
            // adapter last had it.
            adapter.renewItems(sliderItemList);
            adapter.notifyDataSetChanged();
            // When no image matches, the slider falls back to every image of the first project
            // instead of staying empty.
            if(sliderItemList.size()==0){
                progress(0);
            }

        }catch (Exception e){
        }



    }

    /**
     * Appends one comments_model per entry of the project's pannel_beater array and never clears
     * first; the fetch methods clear Data.array_comments beforehand, so a second call would
     * duplicate every comment.
     */
    public void get_comments(Integer active_index){

        try {

            for (int i = 0; i < Data.vehicles_array.get(active_index).pannel_beater.length(); i++) {

                JSONObject pannel_beater = Data.vehicles_array.get(active_index).pannel_beater.getJSONObject(i);
                // an entry lacking a field keeps its place with that field empty
                String comments = pannel_beater.optString("comments");
                String status = pannel_beater.optString("status");
                String date = pannel_beater.optString("date");



                Data.array_comments.add(new comments_model(comments, status, date));


            }
        }catch (Exception e){
        }


    }

    /**
     * Replaces the slider contents with every "image" of the project at active_index. An
     * out-of-range index or a missing "image" key stops the loop and skips renewItems, but the
     * slider is still told to redraw below.
     */
    public void progress(Integer active_index) {


        sliderItemList.clear();



        try {

            for (int i = 0; i < Data.vehicles_array.get(active_index).Car_url.length(); i++) {

                JSONObject pannel_details = Data.vehicles_array.get(active_index).Car_url.getJSONObject(i);

                SliderItem sliderItem = new SliderItem();

                sliderItem.setImageUrl(pannel_details.getString("image"));
                sliderItemList.add(sliderItem);
            }


            adapter.renewItems(sliderItemList);

        } catch (Exception e) {
        }

        // Outside the try, so the redraw happens even after a parse failure.
        adapter.notifyDataSetChanged();


    }


    /**
     * Returns the shared list itself, so adding to Data.array_comments changes what the adapter
     * was given.
     */
    public List<comments_model> get_comment_list() {

        return Data.array_comments;
    }

    /**
     * Client-role fetch: it sends action client_view_progress with the selected project's
     * reference and, unlike get_views, no user id.
     */
    public void get_views_client() {

        // Both shared lists are cleared up front, so a failed request leaves them empty rather
        // than holding the previous project.
        Data.vehicles_array.clear();
        Data.array_comments.clear();
        final String URL = "https://backend.example/api/api.php";
        progressDialog = new ProgressDialog(view_vehleces.this);
        progressDialog.show();
        // The user cannot dismiss the dialog while the request runs; only the response and error
        // callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait .....");

        Log.v("params212", "" +"" + URL);

        RequestQueue requestQueue = Data.queue(view_vehleces.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("params212", "" + response);
                        try {
                            progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            // A status of 1 is the only success case; any other value logs the raw
                            // reply and shows a toast.
                            Integer status = jsonObject.getInt("status");

                            if (status == 1) {

                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray projects = data.getJSONArray("projects");

                                Log.d("Total_stores111",""+projects);

                                // Every field is read with getString or getJSONArray, so one
                                // missing key throws and skips the rest, leaving earlier projects
                                // in Data.vehicles_array.
                                for (int i = 0; i< projects.length(); i++) {
                                    Log.d("Total_stores111",""+projects.length());

                                    JSONObject project = projects.getJSONObject(i);
                                    String reference = project.getString("reference");
                                    String client = project.getString("client");
                                    String claim_number = project.getString("claim_number");
                                    String insurance_company = project.getString("insurance_company");
                                    String vehicle_reg_number = project.getString("vehicle_reg_number");
                                    String make = project.getString("make");
                                    String model = project.getString("model");
                                    JSONArray field_comments = project.getJSONArray("field_comments");
                                    String date = project.getString("date");
                                    String status1 = project.getString("status");
                                    JSONArray images = project.getJSONArray("images");
                                    Data.vehicles_array.add(new car_view_model(reference,  client, claim_number, insurance_company, vehicle_reg_number, make, model, field_comments, date, status1, images));


                                }
                                get_comment_list();
                                // If the reply holds no projects, progress(0) and get_comments(0)
                                // swallow their index errors and the screen stays empty with no
                                // error toast.
                                progress(0);
                                get_comments(0);
                                // The comment adapter redraws only after get_comments has filled
                                // its list.
                                horizontalAdapter_store.notifyDataSetChanged();


                            } else {

                                Log.d("Exception2341", "" + response);
                                Toast.makeText(view_vehleces.this, " ", Toast.LENGTH_LONG).show();

                            }

                        } catch (Exception e) {

                            Log.d("Exception2341", "" + e);
                            Toast.makeText(view_vehleces.this, "Please try again later", Toast.LENGTH_LONG).show();
                            progressDialog.hide();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        progressDialog.dismiss();
                        Log.d("Exception2341", "" + volleyError);
                        Toast.makeText(view_vehleces.this, "Please try again later", Toast.LENGTH_LONG).show();


                    }
                }
        ) {
            /**
             * Sends the request parameters as a JSON body
             */
            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action", "client_view_progress");
                // Volley calls getBody when it sends the request, so the selection is read at send
                // time. An Active_select_id outside Data.vehicles_array_avail throws there.
                params.put("projec_id", Data.vehicles_array_avail.get(Data.Active_select_id).get_reference());


                Log.d("params212", "" + params);
                // Builds a body such as {"action":"client_view_progress","projec_id":"R12"}.
                // getBytes() with no charset uses the platform default, which on Android is UTF-8.
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Declares JSON to match getBody; otherwise Volley labels the body as form data.
                return "application/json";
            }


        };
        // Allows 120000 ms per attempt, with Volley's default retry count and backoff multiplier
        // increasing the timeout on each retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);


    }

    /**
     * Role-2 fetch: it follows the same flow as get_views_client but sends action view_progress
     * and adds the user id.
     */
    public void get_views() {

        Data.vehicles_array.clear();
        Data.array_comments.clear();
        final String URL = "https://backend.example/api/api.php";
        progressDialog = new ProgressDialog(view_vehleces.this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait .....");

        Log.v("params212", "" +"" + URL);

        RequestQueue requestQueue = Data.queue(view_vehleces.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("params212", "" + response);
                        try {
                            progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            // Only 1 counts as success, as in the client fetch.
                            Integer status = jsonObject.getInt("status");

                            if (status == 1) {

                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray projects = data.getJSONArray("projects");

                                Log.d("Total_stores111",""+projects);

                                for (int i = 0; i< projects.length(); i++) {
                                Log.d("Total_stores111",""+projects.length());

                                    JSONObject project = projects.getJSONObject(i);
                                    String reference = project.getString("reference");
                                    String client = project.getString("client");
                                    String claim_number = project.getString("claim_number");
                                    String insurance_company = project.getString("insurance_company");
                                    String vehicle_reg_number = project.getString("vehicle_reg_number");
                                    String make = project.getString("make");
                                    String model = project.getString("model");
                                    JSONArray field_comments = project.getJSONArray("field_comments");
                                    String date = project.getString("date");
                                    String status1 = project.getString("status");
                                    JSONArray images = project.getJSONArray("images");
                                    Data.vehicles_array.add(new car_view_model(reference,  client, claim_number, insurance_company, vehicle_reg_number, make, model, field_comments, date, status1, images));


                                }
                                    // Same order as in the client fetch: all images of the first
                                    // project, then its comments, then the list redraw.
                                    get_comment_list();
                                    progress(0);
                                    get_comments(0);
                                horizontalAdapter_store.notifyDataSetChanged();


                            } else {

                                Log.d("Exception2341", "" + response);
                                Toast.makeText(view_vehleces.this, " ", Toast.LENGTH_LONG).show();

                            }

                        } catch (Exception e) {

                            Log.d("Exception2341", "" + e);
                            Toast.makeText(view_vehleces.this, "Please try again later", Toast.LENGTH_LONG).show();
                            progressDialog.hide();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        progressDialog.dismiss();
                        Log.d("Exception2341", "" + volleyError);
                        Toast.makeText(view_vehleces.this, "Please try again later", Toast.LENGTH_LONG).show();


                    }
                }
        ) {
            /**
             * Sends the request parameters as a JSON body
             */
            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action", "view_progress");
                params.put("projec_id", Data.vehicles_array_avail.get(Data.Active_select_id).get_reference());
                // Adds Data.user_id to the body alongside the project reference.
                params.put("user_id", Data.user_id);

                Log.d("params212", "" + params);
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }


        };
        // 120000 ms per attempt, with the same default retries and backoff as the client fetch.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);


    }
}
