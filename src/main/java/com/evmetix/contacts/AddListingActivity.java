/*
 * Shows one button per kind of registration, plus the user's own posts, and each tap starts a
 * separate screen through a plain Intent with no extras. All wiring happens once in onCreate. The
 * screen keeps no state besides the button references and never finishes itself, so Back from any
 * opened screen returns here.
 */
package com.evmetix.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * "Add listing" chooser: one button per kind of registration, each opening its screen, plus the
 * user's own Town Wall posts. Started without extras; the callers check the login status first.
 */
public class AddListingActivity extends AppCompatActivity {
    /**
     * Public button fields stay null until onCreate looks them up.
     */
    public Button professionalButton, businessButton, bloodDonorButton, marketButton, jobSeekerButton,
            jobProviderButton, myPostsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_listing);
        // getSupportActionBar() returns null when the theme supplies no action bar, so this line
        // expects a theme that has one.
        getSupportActionBar().hide();

        // All seven ids must exist in activity_add_listing. A missing one leaves its field null,
        // and the setOnClickListener call below for it then throws.
        professionalButton = findViewById(R.id.professional_btn);
        businessButton = findViewById(R.id.business_btn);
        bloodDonorButton = findViewById(R.id.blood_donor_btn);
        marketButton = findViewById(R.id.market_btn);
        jobSeekerButton = findViewById(R.id.job_seeker_btn);
        jobProviderButton = findViewById(R.id.job_provider_btn);
        myPostsButton = findViewById(R.id.my_posts_btn);

        // Each anonymous listener uses AddListingActivity.this as the Intent's context and starts
        // exactly one target, leaving this screen under it.
        professionalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddListingActivity.this, AddProfessionalActivity.class));
            }
        });

        businessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddListingActivity.this, AddBusinessActivity.class));
            }
        });

        // The blood donor info page leads on to the add-blood form.
        bloodDonorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddListingActivity.this, BloodDonorActivity.class));
            }
        });

        marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddListingActivity.this, AddMarketActivity.class));
            }
        });

        // The job seeker button opens AddJobActivity, while the job provider button below has its
        // own AddJobProviderActivity.
        jobSeekerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddListingActivity.this, AddJobActivity.class));
            }
        });

        jobProviderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddListingActivity.this, AddJobProviderActivity.class));
            }
        });

        myPostsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddListingActivity.this, MyPostsActivity.class));
            }
        });
    }
}
