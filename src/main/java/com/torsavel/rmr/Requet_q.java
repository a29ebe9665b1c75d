/*
 * Collects a client's contact details, vehicle details, a city and panel beater choice and 3 to 6
 * vehicle photos, then sends them to a JSON API in two phases. On start, get_cities fetches
 * cities, each with its panel beaters, into Data.cities_array_avail. get_city fills the city
 * spinner, and picking a city runs get_beaters and get_beater to fill the beater spinner. Photos
 * come from the camera (written to a FileProvider file) or the gallery through OpenCamera and
 * onActivityResult, which scale each one, encode it as Base64 PNG text and append it to the shared
 * Data.array_imagies list. The save button checks the fields in a fixed order; log_vehicle then
 * posts the details, and a status of 1 returns a reference under which add_pictures uploads the
 * images one request at a time.
 */
package com.torsavel.rmr;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its working lists in members of Data (array_imagies, cities_array_avail,
 * penel_beaters_array), so other screens reached from here see the same lists rather than copies
 * held by this activity.
 */
public class Requet_q extends AppCompatActivity {
    /**
     * Of these request codes, only REQUEST_IMAGE_CAPTURE and REQUEST_IMAGE_SELECT are passed to
     * startActivityForResult in this class, and only those two are handled in onActivityResult.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_IMAGE_SELECT = 2 ;
    static final int ACTIVITY_RECORD_SOUND= 3 ;
    static final int REQUEST_VIDEO_CAPTURE = 4 ;
    static final int REQUEST_VIDEO_SELECT = 5 ;
    static final int REQUEST_FILE_SELECT  = 6 ;
    public static final int REQUEST_FILE_SELECTAssignment  =7 ;
    /**
     * Both spinners show labels whose positions equal indices in Data.cities_array_avail and
     * Data.penel_beaters_array, because the labels are built from those lists in order.
     */
    NiceSpinner niceSpinner_cities,niceSpinner_beaters;

    /**
     * Shows "Image Count :" followed by the size of Data.array_imagies; it is refreshed after each
     * added photo, on resume and after each upload.
     */
    TextView textView25;
    private static final int REQUEST_EXTERNAL_STORAGE = 3;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    DatabaseHandler db;
    EditText txt_vehicle_reg_number,txt_make,txt_model,txt_vin,txt_color,txt_claim_number,txt_email,txt_cell,txt_client;
    Button btn_save;
    TextView txt_year;

    /**
     * Copied from the text fields on each save click and read again when the request body is
     * built, so the body reflects the values at the moment of the last click.
     */
    String client,cell,email,vehicle_reg_number,make,model,vin,color;
    /**
     * Set by createImageFile just before the camera is started and read in onActivityResult to
     * decode the captured file.
     */
    String mCurrentPhotoPath;
    String timeStamp;
    ProgressDialog progressDialog;
    /**
     * Holds the most recently encoded image string; each new photo overwrites it before it is
     * stored in a new image_model.
     */
    String image = "";
    /**
     * Filled by Images_json and only ever appended to in this class.
     */
    JSONArray images_array = new JSONArray();
    /**
     * penal_beater and year stay "" until a beater or a year is picked. String_insurance is only
     * compared with "0" in the save check and is not assigned anywhere in this class.
     */
    String  String_insurance="012", penal_beater="",year="";
    ArrayList<String> mylist_cities = new ArrayList<String>();
    ArrayList<String> mylist_beater = new ArrayList<String>();
    /**
     * Starting year shown by the year picker; each pick updates it, so reopening the picker starts
     * on the last choice.
     */
    int choosenYear = 2020;
    Uri photoURI;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requet_q);
        // Clearing here means each visit to this screen starts with no images counted toward the 3
        // to 6 limit; the same visit made again (e.g. on turning the phone) keeps them.
        if (savedInstanceState == null) {
            Data.array_imagies.clear();
        } else {
            // Restores the camera target so a capture result delivered to a recreated activity can
            // still find its file.
            photoURI = savedInstanceState.getParcelable("photoURI");
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        txt_vehicle_reg_number = findViewById(R.id.txt_vehicle_reg);
        textView25 = findViewById(R.id.textView25);
        txt_make = findViewById(R.id.txt_vehicle_make);
        txt_model = findViewById(R.id.txt_vehicle_Model);
        txt_vin = findViewById(R.id.txt_vehicle_vin);
        txt_year = findViewById(R.id.txt_vehicle_year);
        txt_color = findViewById(R.id.txt_vehicle_Color);
        txt_claim_number = findViewById(R.id.txt_client);
        txt_email = findViewById(R.id.txt_client_email);
        txt_cell = findViewById(R.id.txt_client_cell_no);
        txt_client = findViewById(R.id.txt_client);
        // Empties the city list before the fetch, so spinner positions cannot point at cities left
        // over from an earlier visit.
        Data.cities_array_avail.clear();
        Toolbar toolbar = findViewById(R.id.toolbar_add);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was just called with the layout's
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        FloatingActionButton floatingActionButton = findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the image source chooser; the 6 image limit is enforced inside it and not
                // here.
                OpenCamera();
            }
        });

        // Asynchronous: the response arrives after onCreate returns, on the main thread, and fills
        // the city spinner then.
        get_cities();

        txt_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows years only, from 1890 to 2030, starting on choosenYear; the month argument
                // 0 is not shown. The field text, choosenYear and year are all set from the same
                // pick.
                new MonthPickerDialog.Builder(Requet_q.this, new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        txt_year.setText(Integer.toString(selectedYear));
                        choosenYear = selectedYear;
                        year = String.valueOf(choosenYear);
                    }
                }, choosenYear, 0)
                        .showYearOnly()
                        .setYearRange(1890, 2030)
                        .build()
                        .show();
            }
        });

        niceSpinner_beaters = findViewById(R.id.niceSpinner_beaters);
        niceSpinner_beaters.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Stores the id of the row at this position; index 0 is the "Select" row that
                // get_beaters puts first.
                penal_beater = String.valueOf(Data.penel_beaters_array.get(position).id);
            }
        });

        niceSpinner_cities = findViewById(R.id.nice_insurance);
        // Data.cities_array_avail was cleared above and get_cities answers asynchronously, so this
        // first call attaches an empty list. The city names are attached when the response calls
        // get_city again.
        get_city();
        niceSpinner_cities.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                Log.v("seee", "" + position);
                // Rebuilds the beater list for the picked city; position 0 is the "Select City"
                // row added by get_cities.
                get_beaters(position);
            }
        });

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads all fields first so the checks below and the later request body use the
                // same values.
                client = txt_client.getText().toString();
                cell = txt_cell.getText().toString();
                email = txt_email.getText().toString();
                vehicle_reg_number = txt_vehicle_reg_number.getText().toString();
                make = txt_make.getText().toString();
                model = txt_model.getText().toString();
                vin = txt_vin.getText().toString();
                color = txt_color.getText().toString();

                // Checked before any field, so with fewer than 3 photos no field message appears.
                // Example: with 2 photos only the image toast is shown, even if the name is empty.
                if (Data.array_imagies.size() <3){
                    Toast.makeText(getApplicationContext(), "Six(3) or more images of the vehicle are required", Toast.LENGTH_LONG).show();
                }else {
                    // Each check runs only if the one before it passed, so the user sees only the
                    // first failing field: client, insurance, cell, registration, make, model,
                    // VIN, year, then colour.
                    if (!client.equals("")) {
                        if (!String_insurance.equals("0")) {
                            // Requires a non-empty value matching Android's Patterns.PHONE; the
                            // "+27" conversion happens later in getBody.
                            if (isValidPhone(cell)) {
                                if (!vehicle_reg_number.equals("")) {
                                    if (!make.equals("")) {
                                        if (!model.equals("")) {
                                            // Passes when the VIN is non-empty and its length is
                                            // anything other than 16. Example: a 17-character VIN
                                            // passes, and a 16-character one shows "Valid vin
                                            // required".
                                            if (!vin.equals("") && vin.length() != 16) {
                                                if (!year.equals("")) {
                                                    if (!color.equals("")) {
                                                        // The click handler already runs on the main thread,
                                                        // so runOnUiThread executes this block at once
                                                        // rather than queueing it.
                                                        runOnUiThread(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                btn_save.setClickable(false);
                                                                // log_vehicle sets the button clickable again at its
                                                                // start, before the request is sent.
                                                                log_vehicle();
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), "Colour required", Toast.LENGTH_LONG).show();
                                                    }
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "Year required", Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Valid vin required", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Model required", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Make required", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Vehicle reg required", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Invalid Cell number", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Select Insurance", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Client name required", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }

    /**
     * Returns false for null or "" without running the pattern.
     */
    public boolean isValidPhone(CharSequence phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(phone).matches();
        }
    }


    /**
     * Rebuilds Data.penel_beaters_array from the panel_beaters JSON array of the city at this
     * spinner position and then refreshes the beater spinner. A JSON error stops the loop, keeping
     * the rows added so far, and get_beater still runs.
     */
    public void get_beaters(Integer position){
        Data.penel_beaters_array.clear();
        // The placeholder row keeps beater spinner positions aligned with this list, with index 0
        // being "Select".
        Data.penel_beaters_array.add(new model_penel_beaters("Select",""));
        try {
            // For the "Select City" row the array holds a string, so getJSONObject throws on its
            // first element and only the placeholder remains.
            for (int i=0; i< Data.cities_array_avail.get(position).get_penal_beters().length(); i++){
                JSONObject jobject = Data.cities_array_avail.get(position).get_penal_beters().getJSONObject(i);
                Log.v("array_insurances",""+jobject.getString("name"));
                String beater_id = jobject.getString("id");
                String beater_name = jobject.getString("name");
                Data.penel_beaters_array.add(new model_penel_beaters(beater_id, beater_name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        get_beater();
    }

    /**
     * Appends each city name to mylist_cities, which is not cleared here, and attaches the result
     * to the city spinner. The call from onCreate adds nothing, because the list is empty at that
     * time.
     */
    private void get_city(){
        Log.v("array_insurances",""+Data.cities_array_avail.size());
        for (int i =0; i< Data.cities_array_avail.size(); i++){
            mylist_cities.add(Data.cities_array_avail.get(i).get_city_name());
            Log.v("array_insurances",""+Data.cities_array_avail.get(i).get_city_name());
        }
        String[] simpleArray = new String[mylist_cities.size()];
        mylist_cities.toArray(simpleArray);
        // Copies the labels into a new LinkedList, so the spinner holds its own list, separate
        // from mylist_cities.
        List<String> dataset = new LinkedList<>(Arrays.asList(simpleArray));
        niceSpinner_cities.attachDataSource(dataset);
    }

    /**
     * Clears and rebuilds the labels from Data.penel_beaters_array in index order, so a spinner
     * position maps straight back to a row of that list.
     */
    private void get_beater(){
        mylist_beater.clear();
        for (int i =0; i< Data.penel_beaters_array.size(); i++){
            mylist_beater.add(Data.penel_beaters_array.get(i).get_penal_beters());
        }
        String[] simpleArray = new String[mylist_beater.size()];
        mylist_beater.toArray(simpleArray);
        List<String> dataset = new LinkedList<>(Arrays.asList(simpleArray));
        niceSpinner_beaters.attachDataSource(dataset);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this activity; its result needs to know where the photo went.
        outState.putParcelable("photoURI", photoURI);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count after returning from another activity, such as the one opened by
        // "Manage Pictures", which is started on the same shared Data.array_imagies.
        textView25.setText("Image Count :"+Data.array_imagies.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // take photo and save data
            if (resultCode == RESULT_OK) {

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // This pass only fills the outWidth and outHeight fields of bmOptions, from which
                // inSampleSize is set, so the second decode loads the image near the 1000 px sent.
                bmOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                // Example: a 4000 x 3000 photo gives 4000 / 1000 = 4, so it decodes at about 1000
                // x 750. A photo whose longer side is under 2000 px gives 1, so it decodes at full
                // size and resizeBitmap scales it.
                bmOptions.inSampleSize = Math.max(1, Math.max(bmOptions.outWidth, bmOptions.outHeight) / 1000);
                bmOptions.inJustDecodeBounds = false;
                bmOptions.inPurgeable = true;
                bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                try {
                    // The stored string begins with "&image=" followed by a data URI, and this
                    // whole string is what add_pictures later sends as the image value.
                    image = "&" + URLEncoder.encode("image", "UTF-8") + "=" + "data:image/png;base64," +  bitmapToBase64(resizeBitmap(bitmap, 1000));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Uses the last path segment of the FileProvider URI as the name, which is the temp
            // file's name of the form JPEG_<timestamp>_<digits>.jpg.
            String image_name = photoURI.getPath();
            String imageName = image_name.substring(image_name.lastIndexOf("/") + 1);
            Data.array_imagies.add(new image_model(image,imageName,bitmap));
            textView25.setText("Image Count :"+Data.array_imagies.size());
        }
        if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {
            Uri imgUri = data.getData();
            Bitmap bitmap1 = null;
            // The stream is closed when the block ends, including when decoding fails.
            try (InputStream in = getContentResolver().openInputStream(imgUri)) {
                bitmap1 = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode; throwing here sends that
                // case to the same toast and early return as a read failure.
                if (bitmap1 == null) throw new IOException("not a picture");
                try {
                    image = "&" + URLEncoder.encode("image", "UTF-8") + "=" + "data:image/png;base64," + bitmapToBase64(resizeBitmap(bitmap1, 1000) );
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Image could not be read", Toast.LENGTH_LONG).show();
                // Returning here means nothing is added to the list and the count is unchanged.
                return;
            }
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // When no file path can be found, getRealPathFromURI returns "" and lastIndexOf gives
            // -1, so substring(0) yields "" and the name is the timestamp alone.
            String image_name = getRealPathFromURI(imgUri);
            String imageName = image_name.substring(image_name.lastIndexOf("/") + 1);
            // Appending the timestamp makes the name differ when the same gallery file is picked
            // twice in different seconds. Example: "a.jpg" becomes "a.jpg" followed by the
            // yyyyMMdd_HHmmss text.
            String imageName_file = imageName+timeStamp;
            Data.array_imagies.add(new image_model(image,imageName_file,bitmap1));
            textView25.setText("Image Count :"+Data.array_imagies.size());
        }
    }

    /**
     * Encodes the bitmap as lossless PNG (the quality value 100 does not affect PNG) and returns
     * the bytes as Base64 text.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks into long output; the breaks remain part of the
        // stored string.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Scales so the longer side equals newSize, keeping the aspect ratio, and leaves images
     * already within newSize unchanged. Square images take the height branch.
     */
    public static Bitmap resizeBitmap(Bitmap original, int newSize) {
        try {
            if (original.getHeight() >= original.getWidth()) {
                if (original.getHeight() <= newSize) {
                    // no need to resize
                    return original;
                }
                double aspectRatio = (double) original.getWidth() / (double) original.getHeight();
                // Example: a 1200 x 1800 portrait at 1000 gives aspectRatio 0.666..., so the
                // target width is (int) 666.66 = 666 and the result is 666 x 1000.
                int targetWidth = (int) (newSize * aspectRatio);
                return Bitmap.createScaledBitmap(original, targetWidth, newSize, false);
            } else {
                if (original.getWidth() <= newSize) {
                    // no need to resize
                    return original;
                }
                double aspectRatio = (double) original.getHeight() / (double) original.getWidth();
                // Example: an 1800 x 1200 landscape gives 1000 x 666, because the cast truncates
                // 666.66.
                int targetHeight = (int) (newSize * aspectRatio);
                return Bitmap.createScaledBitmap(original, newSize, targetHeight, false);
            }
        } catch (Exception e) {
            // Any failure, including a null bitmap, returns the input as it was.
            return original;
        }
    }

    /**
     * Appends to images_array on every call and never clears it, so a second submit in the
     * same activity adds the images again.
     */
    public void Images_json() {
        // Builds one {"image","name"} object per stored image, in list order.
        if (Data.array_imagies.size() > 0) {
            try {
                for (int i = 0; i < Data.array_imagies.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("image", Data.array_imagies.get(i).get_data());
                    jsonObject.put("name", Data.array_imagies.get(i).get_Image_name());
                    images_array.put(jsonObject);
                    Log.v("seee", "" + images_array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts the bitmap into the shared MediaStore image collection with the title "Title" and
     * returns the parsed URI string that insertImage gives back.
     */
    public Uri getImageUri(Context context, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Returns "" when there is no resolver, no cursor, no row or no DATA value. Otherwise it reads
     * the DATA column of the first row only.
     */
    public String getRealPathFromURI(Uri contentUri) {
        if(getContentResolver()!=null){
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // Requires both a first row and a non-null DATA column; otherwise the path is "".
                String path = cursor.moveToFirst() && idx >= 0 && !cursor.isNull(idx) ? cursor.getString(idx) : "";
                cursor.close();
                return path;
            }
        }
        return "";
    }
    /**
     * Offers three sources in a dialog and acts on the text of the tapped item, so each label must
     * match the string compared below exactly.
     */
    public void OpenCamera(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Image Source");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("Capture New");
        arrayAdapter.add("Select from gallery");
        arrayAdapter.add("Manage Pictures");
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                if (strName == null) {
                    strName = "";
                }

                if (strName.equals("Capture New")) {
                    // Capture and gallery both stop at 6 stored images; "Manage Pictures" stays
                    // available at any count.
                    if (Data.array_imagies.size() >= 6) {
                        Toast.makeText(getApplicationContext(), "Image limit reached", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            // Any exception from starting the camera is caught here and shows no
                            // message.
                            dispatchTakePictureIntent();
                        } catch (Exception e) {
                        }
                    }
                }

                if (strName.equals("Select from gallery")) {
                    if (Data.array_imagies.size() >= 6) {
                        Toast.makeText(getApplicationContext(), "Image limit reached", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(intent, REQUEST_IMAGE_SELECT);
                    }
                }

                if (strName.equals("Manage Pictures")) {
                    // Started without a request code, so its return is seen only through onResume
                    // refreshing the count.
                    Intent intent = new Intent(Requet_q.this, manage_images.class);
                    startActivity(intent);
                }
            }
        });
        builder.show();
    }

    /**
     * Starts the camera only when an app can handle the intent and an output file was created;
     * otherwise nothing happens and no message is shown.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Log.v("dispatch","1 dispatchTakePictureIntent");
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            Log.v("dispatch","2 dispatchTakePictureIntent");
            // Create the File where the photo should go
            File photoFile = null;

            try {
                photoFile = createImageFile();

            } catch (IOException ex) {
                Log.v("dispatch"," 3 dispatchTakePictureIntent");
                // Error occurred while creating the File...
            }
            if (photoFile != null) {
                // The authority string must match the FileProvider declared in the app manifest,
                // or getUriForFile throws.
                photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.torsavel.rmr.fileprovider", photoFile);
                // With EXTRA_OUTPUT the camera writes the full image to this file, which is why
                // onActivityResult decodes mCurrentPhotoPath rather than reading the returned
                // intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific external storage; files here are removed with the app.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // createTempFile adds random digits between the prefix and ".jpg", so two captures in the
        // same second still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be decoded later
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }
    /**
     * Phase one of sending: posts the vehicle and client details, and on status 1 hands the
     * returned "reference" to add_pictures. Any other status, an unparsable reply or a network
     * error shows "Please try again later" and leaves the images in the list.
     */
    private void log_vehicle(){

        // Each request method replaces this shared field with a new dialog, and each callback
        // dismisses whichever dialog the field holds when the response arrives.
        progressDialog = new ProgressDialog(Requet_q.this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait .....");
        btn_save.setClickable(true);
        Images_json();

        // Data.queue supplies the RequestQueue; requests are added to it and run asynchronously.
        RequestQueue requestQueue = Data.queue(Requet_q.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/api/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Respons1", "" + response);
                try {
                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String message = jsonObject.getString("reference");
                        // The reference ties every following image upload to this quote.
                        add_pictures(message);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.d("Exception234", "" + e);
                    Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    // Reached when the reply is not JSON or lacks "status" or "reference".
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
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Built when Volley sends the request, so it reads the current field values; the
                // map becomes a flat JSON object of strings.
                Map<String, String> params = new HashMap<String, String>();

                params.put("action", "qoute_action");
                params.put("client", client);
                // penal_beater stays "" if no panel beater was picked.
                params.put("penal_beater", penal_beater);
                // Replace the leading digit of a local number with the +27 country code
                params.put("cell", cell.startsWith("+") ? cell : "+27"+cell.substring(1));
                params.put("email", email);
                params.put("vehicle_reg_number", vehicle_reg_number);
                params.put("make", make);
                params.put("model", model);
                params.put("vin", vin);
                params.put("year", year);
                params.put("color", color);
                params.put("user_id", Data.user_id);;
                Log.d("params2", "" + params);
                JSONObject ssd = new JSONObject(params);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                return ssd.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON to match the serialized map above.
                return "application/json";
            }
        };

        // Set the new retry policy.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(7 * 60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Fetches cities and their panel beaters with action "get_cities" and a 120000 ms timeout per
     * attempt. On status 1 it fills Data.cities_array_avail and the city spinner; otherwise it
     * shows a toast.
     */
    private void get_cities(){

        progressDialog = new ProgressDialog(Requet_q.this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.....");

        RequestQueue requestQueue = Data.queue(Requet_q.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/api/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("get_cities", "" + response);
                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // Cleared again on each response, so a repeated fetch replaces the list
                    // instead of extending it.
                    Data.cities_array_avail.clear();
                    Integer status = jsonObject.getInt("status");
                    // Read before the status check, so a reply without a "data" object falls
                    // through to the catch and its toast whatever the status.
                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put("");
                    // A placeholder sits at index 0 so that niceSpinner_cities positions equal indices in
                    // Data.cities_array_avail. Its array holds a string, not an object, so picking
                    // it makes getJSONObject throw inside get_beaters, which leaves the beaters
                    // spinner with its "Select" placeholder only.
                    Data.cities_array_avail.add(new model_cities("Select City",jsonArray));
                    if (status == 1) {
                        // Each element must be an object with a "city" string and a
                        // "panel_beaters" array; any missing key aborts the loop at that element
                        // and goes to the catch.
                        JSONArray jsonArray_cities = jsonObject_data.getJSONArray("cities");
                        for (int i=0; i< jsonArray_cities.length(); i++){
                            JSONObject jobject = jsonArray_cities.getJSONObject(i);
                            String city_name = jobject.getString("city");
                            JSONArray panel_beaters = jobject.getJSONArray("panel_beaters");
                            Data.cities_array_avail.add(new model_cities(city_name, panel_beaters));
                        }
                        // Only reached on status 1; otherwise the spinner keeps the empty list
                        // attached in onCreate.
                        get_city();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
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
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Stores the Firebase token in Data as a side effect of building the body; the
                // token is not part of this request.
                Data.firebasetoken = FirebaseInstanceId.getInstance().getToken();
                params.put("action", "get_cities");
                Log.d("params2", "" + params);
                JSONObject ssd = new JSONObject(params);
                return ssd.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(2 * 60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Phase two: uploads only the first image in Data.array_imagies under the given reference, and
     * on status 1 removes it and calls itself for the next. Example: 4 images make 4 requests in
     * sequence, each waiting for the reply to the one before.
     */
    private void add_pictures(String  message){

        progressDialog = new ProgressDialog(Requet_q.this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Uploading images.....");

        RequestQueue requestQueue = Data.queue(Requet_q.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/api/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Respons1", "" + response);
                try {
                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                            // Removing only after the server accepts an image means a failed
                            // upload leaves it at index 0 for the next attempt.
                            Data.array_imagies.remove(0);
                            textView25.setText("Image Count :"+Data.array_imagies.size());
                            if (Data.array_imagies.size() > 0){
                                // Recursion happens in the response callback, so uploads never
                                // overlap and the list is read in order.
                                add_pictures(message);
                            }else {
                                Toast.makeText(getApplicationContext(), "Sent Successfully", Toast.LENGTH_LONG).show();
                                // The list is already empty here; clearing again leaves it empty.
                                Data.array_imagies.clear();
                            }
                    } else {
                        // The chain stops here, and the images not yet sent remain in the list and
                        // in the shown count.
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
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
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("action", "upload_quote_images");
                params.put("user_id", Data.user_id);
                params.put("reference", message);
                // Reads index 0 when the body is built, so the list must not shrink between
                // queueing this request and sending it.
                params.put("image",Data.array_imagies.get(0).get_data());;
                params.put("name", Data.array_imagies.get(0).get_Image_name());
                JSONObject ssd = new JSONObject(params);
                return ssd.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Set the new retry policy.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(2 * 60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
