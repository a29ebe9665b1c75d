/*
 * Shows full screen the image whose URL the slider's indicator tap stored in Data.active_ImageUrl,
 * loading it with Picasso.
 */
package com.torsavel.rmr;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class zoom_out extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_out);

        ImageView imageView_zoom = findViewById(R.id.imageView_zoom);



        // fit() waits for the view's size, and centerInside scales the whole image to fit without
        // cropping.
        Picasso.with(zoom_out.this)
                .load((Data.active_ImageUrl))
                .fit().centerInside()
                .into(imageView_zoom);




    }
}
