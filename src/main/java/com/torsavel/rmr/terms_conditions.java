/*
 * Shows the static terms screen with a toolbar whose up arrow acts as the back button.
 */
package com.torsavel.rmr;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the terms and conditions (R.string.terms_conditions_text, set in the layout).
 */
public class terms_conditions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);

        Toolbar toolbar = findViewById(R.id.toolbar_terms);
        setSupportActionBar(toolbar);
        // Shows the up arrow. The click listener below routes it to onBackPressed, which finishes
        // this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
