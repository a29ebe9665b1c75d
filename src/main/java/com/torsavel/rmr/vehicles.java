/*
 * The main screen after login. It sets the toolbar and adds HomeFragment once. The floating button
 * opens the add screen that matches Data.user_role, and the menu opens complete_profile.
 */
package com.torsavel.rmr;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsavel.rmr.ui.home.HomeFragment;

/**
 * The main screen after login: hosts HomeFragment, which lists the vehicles for Data.user_role.
 */
public class vehicles extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicles);

        Toolbar toolbar = findViewById(R.id.toolbar_vehicles);
        setSupportActionBar(toolbar);

        // Adds the fragment only on first creation. After a configuration change the
        // FragmentManager restores the existing one, and adding it again would stack a second
        // copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_home, new HomeFragment())
                    .commit();
        }

        FloatingActionButton fab = findViewById(R.id.fab_add_vehicle);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // panel beaters log a new vehicle, clients claim one by its code
                if (Data.user_role == 2) {
                    startActivity(new Intent(vehicles.this, add_vehicle.class));
                }
                // With any role other than 2 or 3, the button does nothing.
                if (Data.user_role == 3) {
                    startActivity(new Intent(vehicles.this, add_car_client.class));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vehicles, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_profile) {
            startActivity(new Intent(vehicles.this, complete_profile.class));
            return true;
        }
        // Other items go to the superclass, which handles the standard ones such as home.
        return super.onOptionsItemSelected(item);
    }
}
