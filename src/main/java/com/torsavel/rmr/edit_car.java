/*
 * Edits an existing vehicle record: onCreate fills the form from the entry of
 * Data.vehicles_array_avail at Data.Active_select_id, loads insurer names from
 * Data.array_insurances into a spinner, and wires date and year pickers. A floating button lets
 * the user capture or pick photos. onActivityResult encodes each one as a base64 data string and
 * adds it to the shared Data.array_imagies list, then updates a count label. Save copies the form
 * into fields, normalises phone numbers and runs a chain of checks. If every check passes,
 * log_vehicle posts the fields and the image list as JSON with action update_project. A reply
 * status of 1 returns to the vehicles screen, and any other outcome shows a retry toast.
 */
package com.torsavel.rmr;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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

public class edit_car  extends AppCompatActivity {
    /**
     * Request codes passed to startActivityForResult. onActivityResult acts only on
     * REQUEST_IMAGE_CAPTURE and REQUEST_IMAGE_SELECT, so a result under any other code is ignored.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_IMAGE_SELECT = 2;
    static final int ACTIVITY_RECORD_SOUND = 3;
    static final int REQUEST_VIDEO_CAPTURE = 4;
    static final int REQUEST_VIDEO_SELECT = 5;
    static final int REQUEST_FILE_SELECT= 6;
    public static final int REQUEST_FILE_SELECTAssignment= 7;
    /**
     * Insurer id sent as insurance_company. The value "0" means none is chosen and blocks saving.
     * onCreate seeds it from the edited vehicle, and the spinner listener replaces it on each
     * selection.
     */
    String String_insurance="0";
    String Title="";
    /**
     * Filled by Images_json just before the request is queued, and serialised into the images
     * parameter by getBody.
     */
    JSONArray images_array = new JSONArray();
    ImageView image_;
    DatabaseHandler db;
    TextView textView25;
    //image string
    String image;
    private static final int REQUEST_EXTERNAL_STORAGE = 3;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_car);



        // Data.array_imagies is shared static state. Clearing it first means the image count and
        // the upload hold only photos added on this screen.
        Data.array_imagies.clear();




        // Data.Active_select_id must already index a valid entry of Data.vehicles_array_avail.
        // Every field below, and the projec_id sent on save, is read from that entry. Seeding the
        // insurer here means saving without touching the spinner keeps the stored insurer.
        String_insurance=Data.vehicles_array_avail.get(Data.Active_select_id).get_insurance_company();

        Log.v("position-",":On Load:"+Data.Active_select_id );
        Toolbar toolbar = findViewById(R.id.toolbar_add);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //open the image source chooser
        FloatingActionButton fab= findViewById(R.id.floatingActionButton);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the capture-or-gallery chooser; any chosen photo arrives later in
                // onActivityResult.
                OpenCamera();
            }
        });







        niceSpinner = findViewById(R.id.nice_insurance);
        // Must run after niceSpinner is looked up, because get_insurance attaches the names to it.
        get_insurance();


        niceSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Positions follow the order of Data.array_insurances, because get_insurance built
                // the names from that list. The parse round trip normalises the id, so "07"
                // becomes "7". A non-numeric id throws NumberFormatException.
                String_insurance= String.valueOf(Integer.parseInt(Data.array_insurances.get(position).get_insurance_id()) );
            }
        });





        image_ = findViewById(R.id.imageView5);

        Log.v("position-",":::"+Data.vehicles_array_avail.get(Data.Active_select_id).get_claim_number() );
        Log.v("position-",":::"+Data.vehicles_array_avail.get(Data.Active_select_id).get_insurance_company() );
        Log.v("position-",":::"+Data.vehicles_array_avail.size() );
        Log.v("position-",":::"+Data.vehicles_array_avail.get(Data.Active_select_id).get_vehicle_reg_number() );


        txt_cell_alt=findViewById(R.id.txt_client_cell_no_alt);

        txt_cell_alt.setText(Data.vehicles_array_avail.get(Data.Active_select_id).get_alt_number());



        txt_vehicle_reg_number=findViewById(R.id.txt_vehicle_reg);
        txt_vehicle_reg_number.setText(Data.vehicles_array_avail.get(Data.Active_select_id).get_vehicle_reg_number());

        textView25=findViewById(R.id.textView25);

        txt_make=findViewById(R.id.txt_vehicle_make);
        txt_make.setText(Data.vehicles_array_avail.get(Data.Active_select_id).get_make());

        txt_model=findViewById(R.id.txt_vehicle_Model);
        txt_model.setText(Data.vehicles_array_avail.get(Data.Active_select_id).get_model());

        txt_vin=findViewById(R.id.txt_vehicle_vin);
        txt_vin.setText(Data.vehicles_array_avail.get(Data.Active_select_id).get_vin());

        txt_color=findViewById(R.id.txt_vehicle_Color);
        txt_color.setText(Data.vehicles_array_avail.get(Data.Active_select_id).get_color());

        txt_claim_number=findViewById(R.id.txt_client_claim_no);
        txt_claim_number.setText(Data.vehicles_array_avail.get(Data.Active_select_id).get_claim_number());

        txt_year=findViewById(R.id.txt_vehicle_year);
        txt_year.setText(Data.vehicles_array_avail.get(Data.Active_select_id).getyear());

        txt_email=findViewById(R.id.txt_client_email);
        txt_email.setText(Data.vehicles_array_avail.get(Data.Active_select_id).get_email());

        txt_cell=findViewById(R.id.txt_client_cell_no);
        txt_cell.setText(Data.vehicles_array_avail.get(Data.Active_select_id).get_cell());

        txt_client=findViewById(R.id.txt_client);
        txt_client.setText(Data.vehicles_array_avail.get(Data.Active_select_id).get_client());

        txt_due_date=findViewById(R.id.txt_vehicle_due_date);
        // The stored date string is shown as is. It is replaced only when a new date is picked.
        txt_due_date.setText(Data.vehicles_array_avail.get(Data.Active_select_id).get_date());



        txt_due_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date on every tap, not on the date already in the
                // field.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(edit_car.this,  android.R.style.Theme_DeviceDefault_Dialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Date's deprecated constructor adds 1900 to year, but only month
                                // and day are formatted from it, and the real year is prefixed as
                                // a number. Picking 5 March 2024 gives monthOfYear 2 and the text
                                // "2024-03-05".
                                Date date = new Date(year, monthOfYear, dayOfMonth);
                                SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                                due_date=year+"-"+format.format(date);
                                txt_due_date.setText(due_date);


                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });





        txt_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at choosenYear, so the picker starts on the last year chosen. Only years
                // 1890 through 2030 can be picked, and the month argument 0 is unused in year-only
                // mode.
                new MonthPickerDialog.Builder(edit_car.this, new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {

                        txt_year.setText(Integer.toString(selectedYear));
                        choosenYear = selectedYear;

                    }
                }, choosenYear, 0)
                        .showYearOnly()
                        .setYearRange(1890,2030)
                        .build()
                        .show();
            }
        });








        Button btn_save= findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies every input into fields, because getBody reads them later when Volley
                // builds the request body.
                client=txt_client.getText().toString();
                claim_number=txt_claim_number.getText().toString();
                cell=txt_cell.getText().toString();
                email=txt_email.getText().toString();
                vehicle_reg_number=txt_vehicle_reg_number.getText().toString();
                make=txt_make.getText().toString();
                model=txt_model.getText().toString();
                vin=txt_vin.getText().toString();
                year=txt_year.getText().toString();
                color=txt_color.getText().toString();
                alt_number=txt_cell_alt.getText().toString();
                due_date=txt_due_date.getText().toString();


                // normalise local numbers to the +27 format
                if (cell.length()==10){
                    cell= "+27"+cell.substring(1);
                }

                // Twelve characters are read as a three-character prefix plus nine digits. The
                // prefix is replaced by "+27", so "+27821234567" stays the same. Any other length
                // passes unchanged to the phone check.
                if (cell.length()==12){
                    cell= "+27"+ cell.substring(3);
                }

                // The alternate number is optional. It is normalised the same way only when it is
                // given, and it is never validated.
                if (!alt_number.equals("")){

                    if (alt_number.length()==10){
                        alt_number= "+27"+alt_number.substring(1);
                    }

                    if (alt_number.length()==12){
                        alt_number= "+27"+ alt_number.substring(3);
                    }
                }




                // The checks run in order, and only the first failing one shows its toast.
                // log_vehicle is reached only when client, claim number, insurer, phone,
                // registration, make, model, VIN, year and colour all pass. Email and due date are
                // not checked.
                if (!client.equals("")){
                    if (!claim_number.equals("")){
                        if (!String_insurance.equals("0")){

                            if (!String_insurance.equals("0")){
                                // Runs on the normalised cell, so a ten-digit local number is
                                // tested in its +27 form.
                                if (isValidPhone(cell)){
                                    if (!vehicle_reg_number.equals("")) {
                                        if (!make.equals("")) {
                                            if (!model.equals("")) {
                                                if (!vin.equals("") && vin.length()!=16 ) {
                                                    if (!year.equals("")){
                                                        if (!color.equals("")){

                                                            // Fields are already copied and normalised at this
                                                            // point, so the request sends exactly what passed
                                                            // the checks.
                                                            log_vehicle();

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

                            }else{
                                Toast.makeText(getApplicationContext(), "Select Insurance", Toast.LENGTH_LONG).show();
                            }

                             }else{
                                Toast.makeText(getApplicationContext(), "Select Insurance", Toast.LENGTH_LONG).show();
                            }

                    } else {
                        Toast.makeText(getApplicationContext(), "Claim or Job Number required", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Client name required", Toast.LENGTH_LONG).show();
                }
            }
        });





    }

    /**
     * choosenYear starts at 2020 and keeps the last year picked. mYear, mMonth and mDay are reset
     * to today on each due-date tap.
     */
    private int mYear,choosenYear = 2020, mMonth, mDay, mHour, mMinute;
    TextView txt_due_date;


    /**
     * Empty or null input is rejected before the pattern is tried. Otherwise the whole string must
     * match Android's generic phone pattern, which does not check for the +27 form.
     */
    public boolean isValidPhone(CharSequence phone) {
        if(TextUtils.isEmpty(phone)){
            return false;
        }else {
            return android.util.Patterns.PHONE.matcher(phone).matches();
        }
    }

    /**
     * Form inputs, looked up once in onCreate and read again on each save.
     */
    EditText txt_client,txt_claim_number,txt_cell,txt_email,txt_vehicle_reg_number,txt_make,txt_model,txt_vin,txt_color,txt_cell_alt;
    TextView txt_year;
    /**
     * Snapshot of the form taken on save, and read by getBody when the request is sent.
     */
    String client,claim_number,insurance_company,cell,email,
            vehicle_reg_number,make,model,vin,year,
            color,alt_number,due_date;


    NiceSpinner niceSpinner;


    /**
     * Names shown in the spinner, appended by get_insurance.
     */
    ArrayList<String> mylist = new ArrayList<>();

    /**
     * Fills the spinner with insurer names in the order of Data.array_insurances, so a spinner
     * position is also an index into that list, as the selection listener assumes. An empty list
     * gives an empty spinner.
     */
    private void get_insurance() {



        for (int i = 0 ; i < Data.array_insurances.size() ; i++ ){
            mylist.add(Data.array_insurances.get(i).insurance_name);
            Log.v("array_insurances",""+Data.array_insurances.get(i).insurance_name);


        }
        String[] data = new String[mylist.size()];

        data = mylist.toArray(data);

        // attachDataSource receives a fresh LinkedList copy of the names.
        List<String> dataset = new LinkedList<>(Arrays.asList(data));
        niceSpinner.attachDataSource(dataset);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        // Without an output file, the camera returns only a small thumbnail bitmap in the "data"
        // extra. It is saved to the media store so that a content URI and a file name exist, then
        // read back through that URI and encoded.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");

            Uri tempUri = getImageUri(getApplicationContext(), photo);
            String path = "";
            String fileNameSegments ="";
            Bitmap bitmap = photo;
            try (InputStream in = getContentResolver().openInputStream(tempUri)) {
                bitmap=  BitmapFactory.decodeStream(in);

                // The stored string is a form fragment, "&image=data:image/png;base64," followed
                // by the PNG in base64. URLEncoder leaves "image" unchanged. The whole string goes
                // into image_model.
                image = "&" + URLEncoder.encode("image", "UTF-8") + "=data:image/png;base64,"
                        + bitmapToBase64(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An empty path leaves lastIndexOf at -1, so the name becomes the whole, empty,
            // string. A path "/x/y/pic.jpg" gives "pic.jpg".
            path=getRealPathFromURI(tempUri);
            fileNameSegments = path.substring(path.lastIndexOf("/") + 1);

            Data.array_imagies.add(new image_model(image, fileNameSegments,bitmap));
            // The label shows the size of the shared list, so it counts every image added on this
            // screen, from both sources.
            textView25.setText("Image Count :"+Data.array_imagies.size());

        }

        // Gallery pick: a stream that does not decode to a bitmap is treated as a read failure. In
        // that case nothing is added and the count stays the same.
        if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {

            Uri uri = data.getData();
            String path = "";
            String fileNameSegments ="";
            Bitmap bitmap =null;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap=  BitmapFactory.decodeStream(in);
                if (bitmap == null) throw new IOException("not a picture");
                image = "&" + URLEncoder.encode("image", "UTF-8") + "=data:image/png;base64,"
                        + bitmapToBase64(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Image could not be read", Toast.LENGTH_LONG).show();
                return;
            }
            path=getRealPathFromURI(uri);
            fileNameSegments = path.substring(path.lastIndexOf("/") + 1);

            Data.array_imagies.add(new image_model(image, fileNameSegments,bitmap));
            textView25.setText("Image Count :"+Data.array_imagies.size());
        }

    }

    /**
     * Inserts the bitmap into the shared media store under the title "Title", and parses the
     * location string the media store returns into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Encodes the bitmap as PNG, whose quality argument is ignored because PNG is lossless. The
     * bytes are then encoded as Base64 with DEFAULT flags, which break the output into lines with
     * newline characters.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Each stored image becomes an object with "image" and "name" appended to
     * images_array. Nothing happens when no images were added.
     */
    public void Images_json(){

        if(Data.array_imagies.size()>0){
            try {



                //images
                for(int i=0; i < Data.array_imagies.size(); i++){
                    // One object per image, in the order the images were added. The name is the
                    // file name found in onActivityResult.
                    JSONObject image_json = new JSONObject();


                    image_json.put("image", Data.array_imagies.get(i).get_data());
                    image_json.put("name", Data.array_imagies.get(i).get_Image_name());



                    images_array.put(image_json);
                    Log.d("seee",""+images_array);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" when there is no resolver, no cursor, no row or no "_data" value. Otherwise it
     * reads the "_data" column of the first row.
     */
    public String getRealPathFromURI(Uri contentURI) {

        if(getContentResolver()!=null){
            // Get the cursor
            Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);


            if (cursor!=null){
                //Move to first row; no row, no "_data" column or no value gives ""
                int idx = cursor.getColumnIndex("_data");
                String name_image = cursor.moveToFirst() && idx >= 0 && !cursor.isNull(idx) ? cursor.getString(idx) : "";
                cursor.close();
                return name_image;
            }
        }
        return "";

    }



    /**
     * Shows a two-item chooser. The text of the tapped item selects the action, so the labels
     * added to the adapter and the strings compared below must stay identical.
     */
    public void OpenCamera(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Image Source");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("Capture New");
        arrayAdapter.add("Select from gallery");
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


                // A null item is turned into "" so the equals checks below cannot throw. It then
                // matches neither action, and the dialog just closes.
                if (strName == null) strName = "";

                if(strName.equals("Capture New")){
                    // Any exception while starting the camera is swallowed, so the dialog closes
                    // with no message to the user.
                    try {
                        dispatchTakePictureIntent();

                    } catch (Exception e) {

                    }
                }

                if(strName.equals("Select from gallery")){
                    // The result comes back to onActivityResult under REQUEST_IMAGE_SELECT, with
                    // the picked content URI in data.
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setType("image/*");
                    startActivityForResult(i,REQUEST_IMAGE_SELECT);
                }

            }
        });
        builder.show();
    }
    String mCurrentPhotoPath;
    Uri photoURI;
    /**
     * Starts the camera only when some app can handle ACTION_IMAGE_CAPTURE and a temp file was
     * created. Otherwise only log lines are written.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Log.v("dispatch", "1 dispatchTakePictureIntent");
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            Log.v("dispatch", "2 dispatchTakePictureIntent");

            // Create an image file
            File photoFile = null;
            try {

                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.v("dispatch", " 3 dispatchTakePictureIntent");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // getUriForFile throws IllegalArgumentException when the authority or the file's
                // directory is not set up for the FileProvider. That exception aborts the launch
                // and is caught in OpenCamera.
                FileProvider.getUriForFile( getApplicationContext(), "com.torsavel.rmr.fileprovider", photoFile);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }


    /**
     * Creates an empty, uniquely named file, such as JPEG_ followed by the timestamp, an
     * underscore, a random part and .jpg. The file goes in the app's own Pictures directory, and
     * its absolute path is recorded in mCurrentPhotoPath. If that directory is unavailable,
     * createTempFile falls back to the system temp directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir  = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    ProgressDialog progressDialog ;

    /**
     * Shows a progress dialog that cannot be cancelled, builds images_array, then queues one POST.
     * Each response path, success, failure or error, takes the dialog off the screen.
     */
    private void log_vehicle() {


        progressDialog  = new ProgressDialog(edit_car.this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.....");


        // Must run before the request is queued, because getBody serialises images_array when
        // Volley sends the request.
        Images_json();
        //RequestQueue initialized
        RequestQueue mRequestQueue = Data.queue(edit_car.this);
        //String Request initialized
        StringRequest mStringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://api.example/api/api.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Respons1", "" + response);

                try
                {

                    progressDialog.dismiss();
                    JSONObject json = new JSONObject(response);
                    // getInt throws when status is missing or not numeric. That lands in the catch
                    // below, which shows the same toast.
                    Integer status = json.getInt("status");

                    if(status==1){
                        Intent i = new Intent(edit_car.this, vehicles.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing vehicles screen to the front
                        // and closes the activities above it, this one included.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);



                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();

                    }

                }
                catch (Exception ex){
                    Log.d("Exception234", "" + ex);
                    Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    progressDialog.hide();

                }




            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts, after the retries are used up, arrive here.
                progressDialog.dismiss();

                Log.d("Exception234", "" + error);
                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();

            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is a flat JSON object of string values. The images value is
                // images_array already serialised, so the server receives that array as a string,
                // not as a nested array.
                Map<String,String> params  = new HashMap<String, String>();
                // the POST parameters:
                params.put("action","update_project");


                params.put("client",client);
                params.put("claim_number",claim_number);
                params.put("insurance_company",String_insurance);
                params.put("cell",cell);
                params.put("email",email);
                params.put("vehicle_reg_number",vehicle_reg_number);
                params.put("make",make);
                params.put("model",model);
                params.put("vin",vin);
                params.put("year",year);
                params.put("color",color);
                params.put("alt_number",alt_number);
                params.put("due_date",due_date);
                params.put("user_id",Data.user_id);

                // The project reference is read again from the edited entry when the body is
                // built, so Data.Active_select_id must not change while the request is pending.
                params.put("projec_id",Data.vehicles_array_avail.get(Data.Active_select_id).get_reference());
                params.put("images",images_array.toString());
                Log.d("params2", "" + params);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType()
            {
                // Declares the body as JSON to match getBody, in place of the form encoding a
                // StringRequest uses by default.
                return "application/json";
            }
        };
        //Adding the string to request queue
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(2*60*1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(mStringRequest);
    }

}
