/*
 * Shows the shared list Data.vehicles_array_avail in a vertical RecyclerView and fills it from the
 * backend according to Data.user_role. Role 2 loads panel-beater projects, keeps the search box
 * and offers view, edit and delete actions per row; role 3 hides search, loads client projects and
 * then asks for pending ratings. Every loader posts a JSON body naming an action through
 * Data.queue, parses "data.projects" into vehicle_model objects appended to the shared list, and
 * notifies the adapter, which holds that same list object. The chosen row travels to other screens
 * and to delele_vehicles through Data.Active_select_id. Requests are tagged with the fragment so
 * onDestroy can cancel them.
 */
package com.torsavel.rmr.ui.home;

import android.actionsheet.demo.com.khoiron.actionsheetiosforandroid.ActionSheet;
import android.actionsheet.demo.com.khoiron.actionsheetiosforandroid.Interface.ActionSheetCallBack;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torsavel.rmr.Data;
import com.torsavel.rmr.R;
import com.torsavel.rmr.Rating_Activity;
import com.torsavel.rmr.RecyclerItemClickListener;
import com.torsavel.rmr.edit_car;
import com.torsavel.rmr.view_vehleces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own search listener so each change of the query text reaches the adapter's filter.
 */
public class HomeFragment extends Fragment implements SearchView.OnQueryTextListener {
    private RecyclerView store_RecyclerView;
    private LinearLayoutManager horizontalLayoutManager_store;


    /**
     * Built on Data.vehicles_array_avail itself, so loaders that clear and append to that list
     * only need notifyDataSetChanged to refresh the rows.
     */
    private HorizontalRecyclerViewAdapter_store_main horizontalAdapter_store;
    List<vehicle_model> vehicle_array = new ArrayList<>();
    /**
     * Replaced by every request method; callbacks read this field when they run, so they act on
     * the dialog created most recently, not necessarily their own.
     */
    ProgressDialog progressDialog;
    SearchView editsearch;



    /**
     * The adapter is wired to the shared list before any request starts, so rows from an earlier
     * load show until a response replaces them.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        horizontalLayoutManager_store = new LinearLayoutManager(getContext() , LinearLayoutManager.VERTICAL, false);
        store_RecyclerView = root.findViewById(R.id.storeListview);
        store_RecyclerView.setLayoutManager(horizontalLayoutManager_store);
        // get_vehicles_ returns the shared list object, not a copy, which is why in-place clear
        // and add in the loaders change what the rows show.
        horizontalAdapter_store = new HorizontalRecyclerViewAdapter_store_main(get_vehicles_(), getActivity());
        store_RecyclerView.setAdapter(horizontalAdapter_store);

        editsearch = root.findViewById(R.id.searchView_vehicle);

        // Roles other than 2 and 3 start no request: the list keeps whatever the shared list
        // already holds and the search box stays visible.
        if (Data.user_role == 2) {
            get_vehicles();
        }
        if (Data.user_role == 3) {
            editsearch.setVisibility(View.GONE);
            get_cliets_vehicles();

        }
        // Set for both roles; for role 3 the view is gone, so no query text can arrive and the
        // rows stay unfiltered.
        editsearch.setOnQueryTextListener(this);

        store_RecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {

                // With search hidden no filter narrows the rows, so the adapter position is used
                // directly as the index into the shared list.
                if (Data.user_role == 3) {
                    Intent intent = new Intent(getContext(), view_vehleces.class);
                    Data.Active_select_id = position;
                    startActivity(intent);
                }

                if (Data.user_role == 2) {

                    // Rows may be a filtered subset here, so the tapped model is looked up in the
                    // shared list. For example, if a filter leaves two rows and the second is
                    // shared entry 5, Active_select_id becomes 5, not 1.
                    Data.Active_select_id = Data.vehicles_array_avail.indexOf(horizontalAdapter_store.store_array.get(position));

                    // The order of these labels fixes the case numbers in the callback below: 0
                    // view, 1 edit, 2 delete.
                    ArrayList<String> actions = new ArrayList<>();
                    actions.add("Add/View Progress");
                    actions.add("Edit Details");
                    actions.add("Delete");
                    ActionSheet actionSheet = new ActionSheet(getContext(), actions);
                    actionSheet.setTitle("Select action");
                    actionSheet.setCancelTitle("Cancel");
                    actionSheet.setColorTitle(getResources().getColor(R.color.colorPrimary));
                    actionSheet.setColorTitleCancel(getResources().getColor(R.color.red));
                    actionSheet.setColorData(getResources().getColor(R.color.colorAccent));
                    ActionSheetCallBack actionSheetCallBack = new ActionSheetCallBack() {
                        @Override
                        public void data(@NotNull String data, int position) {
                            // Here position is the index of the chosen action label, which shadows
                            // the row position of the outer method.
                            switch (position) {
                                case 0:
                                    // The view and edit screens receive no extras; they depend on
                                    // Data.Active_select_id having been set before the sheet
                                    // opened.
                                    Intent intent = new Intent(getContext(), view_vehleces.class);
                                    startActivity(intent);

                                    break;
                                case 1:
                                    Intent intent2 = new Intent(getContext(), edit_car.class);
                                    Log.v("position-", ":::" + Data.vehicles_array_avail);
                                    startActivity(intent2);
                                    break;
                                case 2:
                                    // Passes the shared-list index; delele_vehicles turns it into
                                    // a project reference only when the request body is built.
                                    delele_vehicles(Data.Active_select_id);
                                    break;


                                default:
                                    break;
                            }
                        }
                    };
                    actionSheet.create(actionSheetCallBack);
                }
            }
        }));
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // answers that come after the screen is gone are dropped, as their handlers need it
        Data.queue(getContext()).cancelAll(this);
    }

    /**
     * Returns the shared list itself. The calls in the response handlers only log it, and the
     * refresh comes from the notifyDataSetChanged that follows them.
     */
    public List<vehicle_model> get_vehicles_() {


        Log.d("Exception4", "" + Data.vehicles_array_avail);

        return Data.vehicles_array_avail;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Each keystroke starts a new asynchronous filter pass over the adapter's full list.
        if (horizontalAdapter_store != null) {
            horizontalAdapter_store.getFilter().filter(s);
        }
        return false;

    }


    /**
     * Role 2 loader. The shared list is emptied before the request, so the rows are rebuilt only
     * from this response, and a failed request leaves the list empty.
     */
    public void get_vehicles() {
        Data.vehicles_array_avail.clear();


        progressDialog = new ProgressDialog(getContext());
        progressDialog.show();
        // A dialog that cannot be cancelled blocks the screen until one of the callbacks dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("please wait.....");
        RequestQueue requestQueue = Data.queue(getContext());
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    Integer Status = object.getInt("status");
                    // Status 1 carries data.projects. getString throws when a key is missing,
                    // which jumps to the catch block, and entries appended before the failing one
                    // stay in the shared list.
                    if (Status == 1) {
                        JSONObject data = object.getJSONObject("data");
                        JSONArray projects = data.getJSONArray("projects");
                        Log.d("stores_available_1", "" + projects);

                        for (int i = 0; i < projects.length(); i++) {
                            Log.d("Total_stores", "" + projects);
                            JSONObject project = projects.getJSONObject(i);
                            String reference = project.getString("reference");
                            String client = project.getString("client");
                            String claim_number = project.getString("claim_number");
                            String insurance_company = project.getString("insurance_company");
                            String vehicle_reg_number = project.getString("vehicle_reg_number");
                            String make = project.getString("make");
                            String model = project.getString("model");
                            String pannel_beater = project.getString("pannel_beater");
                            String due_date = project.getString("due_date");
                            String status = project.getString("status");
                            String image = project.getString("image");
                            String progress_bar = project.getString("progress_bar");

                            String vin = project.getString("vin");
                            String color = project.getString("color");
                            String cell = project.getString("cell");
                            String email = project.getString("email");
                            String year = project.getString("year");
                            String alt_num = project.getString("alt_num");


                            // Arguments follow vehicle_model's constructor order, with
                            // progress_bar last after vin through alt_num, which differs from the
                            // order the fields are read in.
                            Data.vehicles_array_avail.add(new vehicle_model(
                                            reference,
                                            client,
                                            claim_number,
                                            insurance_company,
                                            vehicle_reg_number,
                                            make,
                                            model,
                                            pannel_beater,
                                            due_date,
                                            status,
                                            image, vin,color,cell,email,year,alt_num, progress_bar
                                    )
                            );
                        }
                        get_vehicles_();
                        // Required because the list was changed in place; without it the
                        // RecyclerView keeps its old row count.
                        horizontalAdapter_store.notifyDataSetChanged();
                    } else {

                        // The list was cleared before the request, so this notify turns the screen
                        // into an empty list alongside the toast.
                        get_vehicles_();
                        horizontalAdapter_store.notifyDataSetChanged();

                        Toast.makeText(getContext(), "No Vehicles found", Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    Log.d("Exception234", "" + e);

                    Toast.makeText(getContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    progressDialog.hide();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("Exception234", "" + error);
                Toast.makeText(getContext(), "Please try again later", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is built when Volley sends the request and reads Data.user_id at that
                // moment, giving e.g. {"action":"get_panel_beater_projects","user_id":"<id>"};
                // getBytes uses the platform default charset.
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("action", "get_panel_beater_projects");
                params2.put("user_id", Data.user_id);
                Log.d("params21", "" + params2);
                return new JSONObject(params2).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Declares JSON to match getBody, replacing the form-encoded type Volley assumes
                // by default.
                return "application/json";
            }
        };
        // Each attempt may wait 120000 ms (two minutes), with Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets cancelAll(this) in onDestroy find this request.
        request.setTag(this);
        requestQueue.add(request);
    }


    /**
     * Role 3 loader. It follows the same flow as get_vehicles with action get_client_projects, and
     * it also starts get_ratings once the response parses.
     */
    public void get_cliets_vehicles() {
        Data.vehicles_array_avail.clear();


        progressDialog = new ProgressDialog(getContext());
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.....");
        RequestQueue requestQueue = Data.queue(getContext());
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    Integer Status = object.getInt("status");
                    // Runs for any parsed status, before the status check, and after the dialog
                    // above is dismissed; get_ratings then stores its own new dialog in the shared
                    // field.
                    get_ratings();
                    if (Status == 1) {
                        JSONObject data = object.getJSONObject("data");
                        JSONArray projects = data.getJSONArray("projects");
                        Log.d("stores_available_1", "" + projects);

                        for (int i = 0; i < projects.length(); i++) {


                            Log.d("Total_stores", "" + projects);
                            JSONObject project = projects.getJSONObject(i);
                            String reference = project.getString("reference");
                            String client = project.getString("client");
                            String claim_number = project.getString("claim_number");
                            String insurance_company = project.getString("insurance_company");
                            String vehicle_reg_number = project.getString("vehicle_reg_number");
                            String make = project.getString("make");
                            String model = project.getString("model");
                            String pannel_beater = project.getString("pannel_beater");
                            String due_date = project.getString("due_date");
                            String status = project.getString("status");
                            String image = project.getString("image");
                            String vin = project.getString("vin");
                            String color = project.getString("color");
                            String cell = project.getString("cell");
                            String email = project.getString("email");
                            String year = project.getString("year");
                            String alt_num = project.getString("alt_num");
                            String progress_bar = project.getString("progress_bar");




                            Data.vehicles_array_avail.add(new vehicle_model(
                                    reference,
                                    client,
                                    claim_number,
                                    insurance_company,
                                    vehicle_reg_number,
                                    make,
                                    model,
                                    pannel_beater,
                                    due_date,
                                    status,
                                    image, vin,color,cell,email,year,alt_num, progress_bar));
                        }

                        get_vehicles_();
                        horizontalAdapter_store.notifyDataSetChanged();
                    } else {
                        // No notify here: the list was cleared at the start, but the adapter is
                        // not told unless status is 1.
                        Toast.makeText(getContext(), "No Vehicles found", Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    Log.d("Exception234", "" + e);

                    Toast.makeText(getContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    progressDialog.hide();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("Exception234", "" + error);
                Toast.makeText(getContext(), "Please try again later", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("action", "get_client_projects");
                params2.put("user_id", Data.user_id);
                Log.d("params21", "" + params2);
                return new JSONObject(params2).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * ref is an index into Data.vehicles_array_avail, normally Data.Active_select_id. On success
     * the whole list is fetched again through get_vehicles instead of the entry being removed
     * locally.
     */
    public void delele_vehicles(final Integer ref) {


        progressDialog = new ProgressDialog(getContext());
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.....");
        RequestQueue requestQueue = Data.queue(getContext());
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    Integer Status = object.getInt("status");
                    if (Status == 1) {


                        // get_vehicles clears the shared list and refetches it, so the deleted
                        // project disappears only if the server no longer returns it.
                        get_vehicles();


                    } else {
                        Toast.makeText(getContext(), "No Vehicles found", Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    Log.d("Exception234", "" + e);

                    Toast.makeText(getContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    progressDialog.hide();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("Exception234", "" + error);
                Toast.makeText(getContext(), "Please try again later", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("action", "delete_project");
                // The index is resolved when the body is built, so the shared list must still hold
                // an entry at ref at send time; get throws IndexOutOfBoundsException otherwise,
                // for example for -1.
                params2.put("project_id", Data.vehicles_array_avail.get(ref).get_reference());
                Log.d("params21", "" + params2);
                return new JSONObject(params2).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Asks for projects awaiting a rating and opens one Rating_Activity per returned entry,
     * passing project_id and vehicle_reg_number as extras. For example, two entries start two
     * activities in turn, with the second on top.
     */
    public void get_ratings() {


        progressDialog = new ProgressDialog(getContext());
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.....");
        RequestQueue requestQueue = Data.queue(getContext());
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("Total_stores_rating", "" + s);
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    Integer Status = object.getInt("status");
                    // Any status other than 1 opens nothing; the dialog has already been dismissed
                    // above.
                    if (Status == 1) {
                        JSONObject data = object.getJSONObject("data");
                        JSONArray projects = data.getJSONArray("projects");
                        for (int i = 0; i < projects.length(); i++) {
                            Log.d("Total_stores", "" + projects);
                            JSONObject project = projects.getJSONObject(i);
                            String project_id = project.getString("project_id");
                            String vehicle_reg_number = project.getString("vehicle_reg_number");
                            Intent intent = new Intent(getContext(), Rating_Activity.class);
                            intent.putExtra("project_id", project_id);
                            intent.putExtra("vehicle_reg_number", vehicle_reg_number);
                            // startActivity is called inside the loop, so the screens stack in the
                            // order the server lists the projects.
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    Log.d("Exception234", "" + e);

                    Toast.makeText(getContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    progressDialog.hide();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("Exception234", "" + error);
                Toast.makeText(getContext(), "Please try again later", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("action", "get_ratings");
                params2.put("user_id", Data.user_id);
                Log.d("params21", "" + params2);
                return new JSONObject(params2).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(this);
        requestQueue.add(request);
    }
}
