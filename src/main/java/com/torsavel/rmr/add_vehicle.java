/*
 * Collects a new vehicle job (client, claim, insurer, contact and vehicle details, due date) plus
 * photos, then posts it to a remote API in two stages. Photos come from the camera or the gallery
 * through onActivityResult; each is scaled to at most 1000 px on its longer side, PNG-encoded as
 * base64 and appended to the shared Data.array_imagies list. Save checks the fields in a fixed
 * order and sends an add_project request; on status 1 the returned reference drives add_pictures,
 * which uploads the list's images one request at a time and removes the head after each success.
 * When the list empties, the vehicles screen opens with FLAG_ACTIVITY_CLEAR_TOP. photoURI and
 * mCurrentPhotoPath link the camera launch to its result and are kept in the saved state.
 */
package com.torsavel.rmr;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import com.android.volley.Request;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.json.JSONArray;
import org.json.JSONObject;

public class add_vehicle extends AppCompatActivity {
    String Title = "";
    /**
     * Copied from the form's text fields each time Save is tapped, then read by getBody of the
     * add_project request, so they hold the values from the last tap.
     */
    String client, claim_number, cell,email ,vehicle_reg_number,make ,model,vin,color,alt_number,insurance_company;
    JSONArray images_array = new JSONArray();
    EditText txt_client,txt_claim_number,txt_cell,txt_email,txt_vehicle_reg_number,txt_make,txt_model,txt_vin,txt_color,txt_cell_alt;
    NiceSpinner niceSpinner;
    Button btn_save;
    /**
     * Insurer id from the spinner, kept as text; "0" means nothing has been picked yet, and the
     * save checks refuse it.
     */
    String String_insurance = "0";
    ProgressDialog progressDialog;
    String TAG = "add_vehicle";
    /**
     * textView25 shows the image count; txt_year and txt_due_date are filled only by their
     * pickers.
     */
    TextView textView25 , txt_year ,txt_due_date;
    DatabaseHandler db;
    /**
     * REQUEST_IMAGE_CAPTURE and REQUEST_IMAGE_SELECT are the request codes that onActivityResult
     * checks in this class.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_IMAGE_SELECT = 2;
    static final int ACTIVITY_RECORD_SOUND = 3;
    static final int REQUEST_VIDEO_CAPTURE = 4;
    static final int REQUEST_VIDEO_SELECT = 5;
    static final int REQUEST_FILE_SELECT = 6;
    public static final int REQUEST_FILE_SELECTAssignment = 7;


    /**
     * Upload fragment for the last captured or picked picture, of the form
     * "&image=data:image/png;base64,<data>", stored into the image_model that is added to the
     * list.
     */
    String image;
    Calendar today ;
    private static String[] PERMISSIONS_STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private static final int REQUEST_EXTERNAL_STORAGE= 3;
    /**
     * photoURI is the FileProvider content URI handed to the camera as EXTRA_OUTPUT, and its last
     * path segment becomes the image name; mCurrentPhotoPath is the plain file path that gets
     * decoded after capture.
     */
    Uri photoURI;
    String mCurrentPhotoPath;
    ImageView image_;
    String year = "";
    /**
     * Filled only by the due date picker; while it is empty, Save shows "Due Date Required".
     */
    String due_date = "";
    private SimpleDateFormat dateFormatter;
    /**
     * mYear, mMonth and mDay hold today's date as the due date picker's starting value.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the count follows the shared list after the
        // picture manager or a camera or gallery result.
        textView25.setText("Image Count :" + Data.array_imagies.size());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this activity; its result needs to know where the photo went.
        outState.putParcelable("photoURI", photoURI);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        Calendar c = Calendar.getInstance();
        // Data.array_imagies is shared with the image management screen. Clearing it here makes
        // each new vehicle start with no images; the same form made again keeps them.
        if (savedInstanceState == null) {
            Data.array_imagies.clear();
        } else {
            // Restoring these lets a capture that finishes after this activity was recreated still
            // find its file and name.
            photoURI = savedInstanceState.getParcelable("photoURI");
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        Toolbar toolbar = findViewById(R.id.toolbar_add);
        setSupportActionBar(toolbar);
        // The action bar is not null here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        com.google.android.material.floatingactionbutton.FloatingActionButton fab = findViewById(R.id.floatingActionButton);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the image source dialog: capture, gallery or manage.
                OpenCamera();
            }
        });
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        niceSpinner = findViewById(R.id.nice_insurance);
        // Spinner positions match Data.array_insurances indexes because get_insurance adds the
        // names in the same order; the listener below relies on that.
        get_insurance();
        niceSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Parsing and re-printing normalises the id, so "007" is stored as "7"; an id that
                // is not a number throws NumberFormatException here.
                String_insurance = String.valueOf( Integer.parseInt(Data.array_insurances.get(position).get_insurance_id()));
            }
        });
        image_ = findViewById(R.id.imageView5);
        txt_vehicle_reg_number = findViewById(R.id.txt_vehicle_reg);
        textView25 = findViewById(R.id.textView25);
        txt_make = findViewById(R.id.txt_vehicle_make);
        txt_model = findViewById(R.id.txt_vehicle_Model);
        txt_vin = findViewById(R.id.txt_vehicle_vin);
        txt_year = findViewById(R.id.txt_vehicle_year);
        txt_color = findViewById(R.id.txt_vehicle_Color);
        txt_claim_number = findViewById(R.id.txt_client_claim_no);
        txt_email = findViewById(R.id.txt_client_email);
        txt_cell = findViewById(R.id.txt_client_cell_no);
        txt_cell_alt = findViewById(R.id.txt_client_cell_no_alt);
        txt_client = findViewById(R.id.txt_client);
        txt_due_date = findViewById(R.id.txt_vehicle_due_date);
        txt_due_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the picker on the current day, not on the date picked before.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog fromDatePickerDialog = new DatePickerDialog(add_vehicle.this , android .R.style.Theme_DeviceDefault_Dialog,new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The Date only supplies month and day to the "MM-dd" pattern and the
                        // picker's year is put in front, so day 5 of the third month (monthOfYear
                        // 2) gives the year followed by "-03-05".
                        Date d = new Date(year,monthOfYear,dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                        due_date = year+"-"+ sdf.format(d);
                        txt_due_date.setText(due_date);
                    }
                },mYear,mMonth,mDay);
               fromDatePickerDialog.show();
            }
        });

        txt_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MonthPickerDialog.Builder(add_vehicle.this, new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        // Storing choosenYear makes the next opening of the year picker start on
                        // the year just chosen.
                        txt_year.setText(Integer.toString(selectedYear));
                        choosenYear = selectedYear;
                    }
                }, choosenYear, 0)
                        .showYearOnly()
                        .setYearRange(1890, 2030)
                        .build()
                        .show();
            }
        });

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are read fresh on every tap, so edits made after a failed check are
                // picked up.
                client = txt_client.getText().toString();
                claim_number = txt_claim_number.getText().toString();
                cell = txt_cell.getText().toString();
                email = txt_email.getText().toString();
                vehicle_reg_number = txt_vehicle_reg_number.getText().toString();
                make = txt_make.getText().toString();
                model = txt_model.getText().toString();
                vin = txt_vin.getText().toString();
                year = txt_year.getText().toString();
                color = txt_color.getText().toString();
                alt_number = txt_cell_alt.getText().toString();

                // Checks run in this order and stop at the first failure, which shows its toast;
                // nothing is sent until all pass. At least one image comes first.
                if (Data.array_imagies.size() != 0) {
                    if (!client.equals("")){
                        if (!claim_number.equals("")){
                            if (!String_insurance.equals("0")) {
                                if (!String_insurance.equals("0")) {
                                    // The cell number must fully match Patterns.PHONE; email and
                                    // the alternate number are sent without checks.
                                    if (isValidPhone(cell)) {
                        if (!vehicle_reg_number.equals("")) {
                            if (!make.equals("")) {
                                if (!model.equals("")) {
                                        // A VIN passes when it is not empty and its length is
                                        // anything but 16; a 17-character VIN passes, while a
                                        // 16-character one shows "Valid vin required".
                                        if (!vin.equals("") && vin.length() != 16) {
                                            if (!year.equals("")) {
                                                if (!color.equals("")) {
                                                    if (!due_date.equals("")) {
                                                        // The button is made unclickable before log_vehicle
                                                        // starts the request.
                                                        runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                btn_save.setClickable(false);
                                                                log_vehicle();
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), "Due Date Required", Toast.LENGTH_LONG).show();
                                                    }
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
                          Toast.makeText(getApplicationContext(), "Select Insurance", Toast.LENGTH_LONG).show();
                    }
                    } else {
                             Toast.makeText(getApplicationContext(), "Claim or Job Number required", Toast.LENGTH_LONG).show();
                    }
                  } else {
                          Toast.makeText(getApplicationContext(), "Client name required", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "An image of the vehicle is required", Toast.LENGTH_LONG).show();
            }
            }
        });
    }

    /**
     * Null or empty input gives false; other input must match Patterns.PHONE in full, so
     * "0821234567" passes and "abc" fails.
     */
    public boolean isValidPhone(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * get_insurance appends to this list without clearing it; onCreate calls it once for each
     * activity instance.
     */
    ArrayList<String> mylist = new ArrayList<>();
    /**
     * Starting year for the year picker, updated on each selection.
     */
    int choosenYear = 2020;

    /**
     * Builds the spinner entries from the insurer names in list order. With no insurers the
     * spinner is empty, String_insurance stays "0" and Save stops at "Select Insurance".
     */
    private void get_insurance() {
        for (int is = 0; is < Data.array_insurances.size(); is++) {
            mylist.add(Data.array_insurances.get(is).insurance_name);
        }

        String[] strr = mylist.toArray(new String[mylist.size()]);


        // The names are copied into a LinkedList, so the spinner gets a list that can change size,
        // which Arrays.asList does not give.
        List<String> dataset = new LinkedList<>(Arrays.asList(strr));
        niceSpinner.attachDataSource(dataset);

    }

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera result: the photo was written to the file behind photoURI, so it is decoded from
        // mCurrentPhotoPath rather than from the returned intent.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {

                Bitmap bitmap = null;
                if (resultCode == RESULT_OK) {

                // The first decode with inJustDecodeBounds only fills in the image dimensions and
                // allocates no pixels. The second decode loads it sampled down near the 1000 px sent.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mCurrentPhotoPath, options);
                // Example: a 4000x3000 photo gives 4000/1000 = 4, so it decodes at about 1000x750;
                // a 2500 px photo gives 2 and decodes at 1250 px, which resizeBitmap then brings
                // down to 1000; anything up to 1999 px gives 1.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1000);
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
                try {

                        // The data URI says PNG because bitmapToBase64 always compresses to PNG,
                        // whatever the source file's format.
                        image = "&" + URLEncoder.encode("image", "UTF-8") + "="   + "data:image/png;base64," + bitmapToBase64(resizeBitmap(bitmap,1000));


                } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                }

        }
        // The name is the captured file's name, taken from after the last slash of the URI path.
        String Image_name = photoURI.getPath().substring(photoURI.getPath().lastIndexOf("/") + 1);
        Data.array_imagies.add(new image_model(image, Image_name,bitmap));
        textView25.setText("Image Count :" + Data.array_imagies.size());

        }

        if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {
        // Gallery result: the picked image is read through the content resolver, and
        // try-with-resources closes the stream.
        Uri selectedImag = data.getData();
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(selectedImag)) {
        bitmap = BitmapFactory.decodeStream(in);
        // decodeStream returns null for data it cannot read as an image; the IOException route
        // shows a toast and returns before anything is added to the list.
        if (bitmap == null) throw new IOException("not a picture");
        image =  (   "&"  + URLEncoder.encode("image", "UTF-8") + "="   + "data:image/png;base64," + bitmapToBase64(resizeBitmap(bitmap,1000)));
        } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        } catch (IOException e) {
        e.printStackTrace();
        Toast.makeText(getApplicationContext(), "Image could not be read", Toast.LENGTH_LONG).show();
        return;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Uses the file name from the MediaStore path; when getRealPathFromURI returns "",
        // lastIndexOf gives -1, substring(0) gives "", and the name becomes just the timestamp.
        String Image_name = getRealPathFromURI(selectedImag).substring(getRealPathFromURI(selectedImag).lastIndexOf("/") + 1);
        // Adding a yyyyMMdd_HHmmss timestamp keeps the name different when the same file is picked
        // at different times.
        Image_name = Image_name+timeStamp;
        Data.array_imagies.add(new image_model(image,Image_name,bitmap));
        textView25.setText("Image Count :"+Data.array_imagies.size());

        }


        }

    /**
     * Scales so the longer side equals maxSize, keeping the aspect ratio and truncating the other
     * side; an image already within maxSize comes back as the same object. Example: 3000x2000 with
     * 1000 gives a ratio of 0.667 and a result of 1000x666. Any exception, including one from a
     * null src, returns src unchanged.
     */
    public static Bitmap resizeBitmap(Bitmap src, int maxSize) {
        try {
            if (src.getHeight() >= src.getWidth()) {
                if (src.getHeight() <= maxSize) { // if image height already smaller than the required height
                    return src;
                }

                double aspectRatio = (double) src.getWidth() / (double) src.getHeight();

                int height = maxSize;
                int width = (int) (height * aspectRatio);

                return Bitmap.createScaledBitmap(src, width, height, false);
            } else {
                if (src.getWidth() <= maxSize) {  // if image width already smaller than the required width
                    return src;
                }

                double aspectRatio = (double) src.getHeight() / (double) src.getWidth();

                int width = maxSize;
                int height = (int) (width * aspectRatio);

                return Bitmap.createScaledBitmap(src, width, height, false);
            }
        } catch (Exception e) {

            return src;
        }
    }




    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks in the output, and these stay inside the image string
        // that is sent.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }



    /**
     * Reads the DATA column from the first row of the content query. It returns "" when there is
     * no content resolver, no cursor, no row or no DATA value.
     */
    public String getRealPathFromURI(Uri contentUri) {
        if (getContentResolver() != null){
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                // getColumnIndex gives -1 when the query has no DATA column, which the idx >= 0
                // test below covers.
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String temp = cursor.moveToFirst() && idx >= 0 && !cursor.isNull(idx) ? cursor.getString(idx) : "";
                cursor.close();
                return temp;
            }
        }
        return "";

    }

    /**
     * Builds the image source menu; the six-image limit is checked when capture or gallery is
     * chosen, before either is launched.
     */
    public void OpenCamera() {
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
                // The null guard means the equals checks below never throw; an unmatched choice
                // does nothing.
                if (strName == null) {
                    strName = "";
                }

                if (strName.equals("Capture New")) {
                    if (Data.array_imagies.size() < 6) {
                        try {
                            dispatchTakePictureIntent();
                        } catch (Exception ex) {

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Image limit reached", Toast.LENGTH_LONG).show();
                    }
                }

                if (strName.equals("Select from gallery")) {
                        if (Data.array_imagies.size() < 6) {

                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_IMAGE_SELECT);
                    } else {
                        Toast.makeText(getApplicationContext(), "Image limit reached", Toast.LENGTH_LONG).show();
                    }
                }

                if (strName.equals("Manage Pictures")) {
                        // Opened without waiting for a result; onResume refreshes the count when
                        // this screen comes back.
                        Intent intent = new Intent(add_vehicle.this, manage_images.class);
                    startActivity(intent);
                }
            }
        });

        builder.show();
    }


    /**
     * Launches the camera only when some app can handle ACTION_IMAGE_CAPTURE and the output file
     * was created; otherwise nothing happens and photoURI keeps its previous value.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Log.v("dispatch", "1 dispatchTakePictureIntent");

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            Log.v("dispatch", "2 dispatchTakePictureIntent");
        File photoFile = null;

        try {
            photoFile = createImageFile();


        } catch (IOException ex) {
            Log.v("dispatch", " 3 dispatchTakePictureIntent");
            // Error occurred while creating the File

        }

        // Continue only if the File was successfully created

        if (photoFile != null) {

            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws. photoURI is set before launch so the result handler can name
            // the image.
            photoURI = FileProvider.getUriForFile(getApplicationContext(),
                    "com.torsavel.rmr.fileprovider",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }

        }

    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external Pictures directory;
     * createTempFile adds random digits between prefix and suffix, so two captures in the same
     * second still get different files.
     */
    private File createImageFile() throws IOException {

        // Create an image file name

        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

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
     * Sends the job details as a JSON POST. A status of 1 with a reference starts the image
     * uploads; any other status, a parse error or a network error shows "Please try again later"
     * and uploads nothing.
     */
    private void log_vehicle() {
        progressDialog = new ProgressDialog(add_vehicle.this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.....");
        // The button becomes clickable again as soon as the request is sent.
        btn_save.setClickable(true);

        RequestQueue requestQueue2 = Data.queue(add_vehicle.this);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://vehicle-api.example/api/api.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Respons1", "" + response);
                try {
                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt and getString throw when the key is missing, which ends in the catch
                    // block's toast.
                    Integer status = jsonObject.getInt("status");
                    if (status == 1) {
                        String reference = jsonObject.getString("reference");
                        add_pictures(reference);

                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Log.d("Exception234", "" + ex);
                    Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    progressDialog.hide();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError vr) {
                progressDialog.dismiss();
                Log.d("Exception234", "" + vr);
                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("action", "add_project");
                params.put("client", client);
                params.put("claim_number", claim_number);
                params.put("insurance_company", String_insurance);
                // Drops the first character of a local number and prefixes +27, so "0821234567"
                // becomes "+27821234567". The save handler only calls this after isValidPhone
                // accepted cell, so cell is not empty here.
                params.put("cell", cell.startsWith("+") ? cell : "+27"+cell.substring(1));
                params.put("email", email);
                params.put("vehicle_reg_number", vehicle_reg_number);
                params.put("make", make);
                params.put("model", model);
                params.put("vin", vin);
                params.put("year", year);
                params.put("color", color);
                params.put("alt_number", alt_number );
                params.put("due_date", due_date );
                params.put("user_id", Data.user_id);
                return new JSONObject(params).toString().getBytes();
            }
        };


        // Each attempt may wait up to 120000 ms, with Volley's default retry count and backoff
        // multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue2.add(sr);
    }

    /**
     * Uploads images one after another: each call sends the list's head under the job reference,
     * and a success removes the head and calls again. Example: with three images, three requests
     * run in turn and the third success opens the vehicles screen. On a failure the images that
     * were not sent stay in the list.
     */
    private void add_pictures(String reference) {
        progressDialog = new ProgressDialog(add_vehicle.this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Uploading images.....");
        RequestQueue requestQueue2 = Data.queue(add_vehicle.this);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://vehicle-api.example/api/api.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Respons1", "" + response);
                try {
                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    Integer status = jsonObject.getInt("status");
                    if (status == 1) {
                        // The head is removed only after the server reports success, so the next
                        // request's body reads the following image.
                        Data.array_imagies.remove(0);
                        if (Data.array_imagies.size() > 0) {
                            add_pictures(reference);
                        } else {
                            Intent intent1 = new Intent(add_vehicle.this, vehicles.class);
                            // If the vehicles screen is already in the back stack, the activities
                            // above it, this one included, are finished.
                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent1);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Log.d("Exception234", "" + ex);
                    Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
                    progressDialog.hide();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError vr) {
                progressDialog.dismiss();
                Log.d("Exception234", "" + vr);
                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("action", "upload_projects_images");
                params.put("user_id", Data.user_id);
                params.put("reference", reference);
                // The body reads the list's head each time Volley builds it, so a retried request
                // sends the same image.
                params.put("image", Data.array_imagies.get(0).get_data());
                params.put("name", Data.array_imagies.get(0).get_Image_name());
                return new JSONObject(params).toString().getBytes();
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue2.add(sr);
    }
}
