/*
 * Shows an animated blood-drop GIF for two seconds, then swaps it for a donation GIF and four
 * bulleted paragraphs on the benefits of giving blood. The donate button routes by the "login"
 * preferences: a status of "1" opens AddBloodActivity and closes this screen. Anything else,
 * including no stored status, opens LoginActivity with listing set to "add".
 */
package com.evmetix.contacts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmetix.contacts.login.LoginActivity;

import androidx.appcompat.app.AppCompatActivity;

public class BloodDonorActivity extends AppCompatActivity {

    public ImageView bloodDonationImage, bloodDropImage;
    public LinearLayout textLayout;
    public TextView titleText, paragraphOneText, paragraphTwoText, paragraphThreeText, paragraphFourText;
    public Button donateBloodButton;

    public SharedPreferences loginPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_donor);

        getSupportActionBar().hide();

        // Same "login" file that BlindModeActivity writes; it is read only when the button is
        // tapped, so it reflects the latest stored status.
        loginPrefs = this.getSharedPreferences("login", MODE_PRIVATE);

        bloodDropImage = findViewById(R.id.blood_drop_image);
        bloodDonationImage = findViewById(R.id.blood_donation_image);
        textLayout = findViewById(R.id.text_layout);

        titleText = findViewById(R.id.title_text);
        paragraphOneText = findViewById(R.id.para1_text);
        paragraphTwoText = findViewById(R.id.para2_text);
        paragraphThreeText = findViewById(R.id.para3_text);
        paragraphFourText = findViewById(R.id.para4_text);

        paragraphOneText.setText(Html.fromHtml("\u25cf <b>Life-saver</b> – Many people require urgent blood and by donating our blood we easily give them life. This is one of the biggest satisfactions one can experience. It makes us proud and can also give us a purpose of life – the feeling that you made a difference to someone’s life."));
        paragraphTwoText.setText(Html.fromHtml("\u25cf <b>Refreshes our system</b> – Having donated blood, our cell count goes down which leads to new cells regeneration. This is definitely a healthy process that defines that an individual is fine and fit. Our entire body freshens up and many of our health issues come to an end. Therefore, blood donation results in a healthier body that raises our life span."));
        paragraphThreeText.setText(Html.fromHtml("\u25cf <b>Rise of quantity of blood</b> – Blood isn’t merely needed in case of injuries or accidents but also for plasma or platelets required by a patient. In such cases, if adequate amount of blood is readily available in a blood bank, patients can be smoothly treated. Hence people should regularly donate blood to ensure an adequate availability of it for the needy at right time."));
        paragraphFourText.setText(Html.fromHtml("\u25cf <b>Proper diagnosis</b> – Prior to our donating blood, hospital personnel make necessary diagnosis of cholesterol, iron content, hemoglobin, etc. Hence we can identify if all is normal. If all is well, the doctor allows us to donate blood."));

        donateBloodButton = findViewById(R.id.donate_blood_btn);
        donateBloodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;

                // Three cases: status "1" goes straight to the add screen; any other status sends
                // the stored fullName along to LoginActivity; with no status key, no name extra is
                // sent.
                if (loginPrefs.contains("status")) {
                    String status = loginPrefs.getString("status", "");
                    String regName = loginPrefs.getString("fullName", "");

                    if (status.equals("1")) {
                        Intent contactsIntent = new Intent(BloodDonorActivity.this, AddBloodActivity.class);
                        startActivity(contactsIntent);
                        // finish() removes this screen only on the logged-in path, so Back from
                        // AddBloodActivity skips it, while Back from LoginActivity returns here.
                        finish();
                    } else {
                        intent = new Intent(BloodDonorActivity.this, LoginActivity.class);
                        intent.putExtra("listing", "add");
                        intent.putExtra("name", regName);
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(BloodDonorActivity.this, LoginActivity.class);
                    intent.putExtra("listing", "add");
                    startActivity(intent);
                }
            }
        });

        // Everything except the drop animation starts hidden, so the first two seconds show the
        // drop alone.
        bloodDonationImage.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);

        com.bumptech.glide.Glide.with(BloodDonorActivity.this).asGif().load(R.drawable.blood_drop_animation).into(bloodDropImage);
        // The Handler is created on the main thread, so run() executes there after 2000 ms and can
        // change views directly; it hides the drop and reveals the rest before loading the second
        // GIF.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                bloodDropImage.setVisibility(View.GONE);
                bloodDonationImage.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(BloodDonorActivity.this).asGif().load(R.drawable.blood_donation_animation).into(bloodDonationImage);
            }
        }, 2000);
    }
}
