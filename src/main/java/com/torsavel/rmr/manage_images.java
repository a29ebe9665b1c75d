/*
 * Lists the shared Data.array_imagies entries in a vertical RecyclerView and removes an entry once
 * the user taps it and confirms in a dialog. The adapter is built on the list that get_images
 * returns, which is the shared list itself, and it is refreshed after each removal. remove gives a
 * bounds-checked way to drop an entry by position.
 */
package com.torsavel.rmr;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class manage_images extends AppCompatActivity {
    ProgressDialog progressDialog;
    Integer pos;

    private RecyclerView store_RecyclerView;
    private LinearLayoutManager horizontalLayoutManager_store;
    private HorizontalRecyclerViewAdapter_manage_pictures horizontalAdapter_store;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_images);
        Toolbar toolbar = findViewById(R.id.toolbar_manage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Despite the variable's name, the layout runs vertically.
        horizontalLayoutManager_store = new LinearLayoutManager(manage_images.this, LinearLayoutManager.VERTICAL, false);
        store_RecyclerView = findViewById(R.id.recycler_view_delete);
        store_RecyclerView.setLayoutManager(horizontalLayoutManager_store);

        horizontalAdapter_store = new HorizontalRecyclerViewAdapter_manage_pictures(get_images(), getApplication());
        store_RecyclerView.setAdapter(horizontalAdapter_store);
        // RecyclerItemClickListener reports the tapped adapter position, which the dialog below
        // captures as ipos.
        store_RecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int ipos) {


                        AlertDialog.Builder builder = new AlertDialog.Builder(manage_images.this);
                        // The dialog is not cancelable, so the user must pick Yes or No.
                        builder.setCancelable(false);
                        builder.setMessage("Are you sure you want to delete this image");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Log.v("array_imagies",""+Data.array_imagies.indexOf(Data.array_imagies.get(ipos).data));
                                Log.v("array_imagies",""+ipos);
                                Log.v("array_imagies",""+Data.array_imagies.size());
                                // The int overload removes by position, so the entry the user
                                // tapped is the one dropped.
                                Data.array_imagies.remove(ipos);
                                Log.v("array_imagies",""+Data.array_imagies.size());
                                Log.v("array_imagies",""+Data.array_imagies.size());
                                Log.v("delete",""+Data.array_imagies);
                                // A full refresh rather than notifyItemRemoved, so every row is
                                // rebound and the positions after ipos shift down by one.
                                horizontalAdapter_store.notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert11 = builder.create();
                        alert11.show();

                    }
                }));
    }
    public void remove (Integer index){
        // Remove by position; out-of-range or missing index is ignored
        if (index != null && index >= 0 && index < Data.array_imagies.size()) {
            // intValue is needed: passing the Integer itself would pick List.remove(Object) and
            // search for an equal element instead of removing by position.
            Data.array_imagies.remove(index.intValue());
        }
    }

    public List<image_model> get_images(){



        // Returns the shared static list itself, so any change made through it, or through remove,
        // is seen by everything holding that list.
        return Data.array_imagies;
    }


}
