package com.torsavel.rmr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.dhinakaransks.simpleotplibrary.SimpleOTP;

public class opt_page extends AppCompatActivity {

    SimpleOTP simpleOTP;

    private TextView txt_otp_to;
    private Button validateButton;
    DatabaseHandler db;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_opt_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tab_toolbar_otp);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        simpleOTP = findViewById(R.id.otp_view);
        txt_otp_to = findViewById(R.id.TextView_otp_view);
        txt_otp_to.setText("Please type the verification code sent to "+Data.active_forgot_password_number);

        validateButton = findViewById(R.id.validate_button);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Data.OTP ==  Integer.parseInt(String.valueOf(simpleOTP.getOtp()))){


                    Intent intent = new Intent(opt_page.this, new_password.class);
                    startActivity(intent);

                }else{
                    Toast.makeText(getApplicationContext(), "OTP do not Match", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
