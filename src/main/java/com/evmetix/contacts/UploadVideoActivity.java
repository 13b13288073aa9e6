/*
 * Records a short clip with the device camera and uploads it, with a title and description, as a
 * multipart request. onCreate sets up a full-screen window, launches video capture when some app
 * can handle it, and wires the upload button. onActivityResult stores the returned content Uri in
 * videoUri and plays it. An upload click resolves that Uri to a file path, wraps the file and the
 * text fields as parts, and sends them through a VideoUploadApi. That API is built from the static
 * RetrofitHolder.retrofit, and VideoUploadCallback handles the reply. An upload can only succeed
 * after a successful capture has set videoUri.
 */
package com.evmetix.contacts;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import app.contacts.callbacks.VideoUploadCallback;
import app.network.api.RetrofitHolder;
import app.network.api.VideoUploadApi;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadVideoActivity extends AppCompatActivity {

   public VideoView videoView;

   public EditText titleEdit;
   public EditText descEdit;

   public Button uploadButton;
   /**
    * Set only in onActivityResult after a successful capture, and read by the upload click.
    */
   public Uri videoUri;
   /**
    * Request code that lets onActivityResult tell the capture result apart from other results.
    */
   public int videoRequestCode = 2607;

   /**
    * Created on each upload click and kept as a field so the failure path can dismiss it.
    */
   public ProgressDialog progressDialog;

   public static final int DEFAULT_FLAG = 0;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);

      // From Android 9 on, the window may extend under a display cutout on the short edges, so the
      // video fills the screen.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                 WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
         getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams
                 .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      }

      setContentView(R.layout.activity_upload_video);

      videoView = findViewById(R.id.videoView);
      titleEdit = findViewById(R.id.title_edit);
      descEdit = findViewById(R.id.desc_edit);
      uploadButton = findViewById(R.id.upload_btn);

      // Open Camera to Record Video if a camera app is available.
      final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
      // resolveActivity returns null when no app handles video capture; then nothing is launched
      // and videoUri stays null.
      if (intent.resolveActivity(getPackageManager()) != null) {
         // Restricting video recording to 15 seconds only
         intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
         // The recording comes back in onActivityResult, tagged with videoRequestCode.
         startActivityForResult(intent, videoRequestCode);
      }

      // Anchoring the controller to the VideoView places its play and seek controls over the
      // video.
      final MediaController controller = new MediaController(this);
      controller.setAnchorView(videoView);
      videoView.setMediaController(controller);

      uploadButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Upload the recorded video file to server
            Context context = UploadVideoActivity.this;
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("");
            progressDialog.setMessage("Saving..");
            progressDialog.show();
            progressDialog.setCancelable(false);

            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            OkHttpClient client = httpClientBuilder.build();

            // The Retrofit instance is built once and kept in the static RetrofitHolder.retrofit,
            // so later clicks and any other code reading that holder reuse the first base URL and
            // client; the client built above is used only for that first build.
            if (RetrofitHolder.retrofit == null) {
               Retrofit.Builder builder = new Retrofit.Builder()
                       .baseUrl("https://media-api.example/app/video_talks/").addConverterFactory(GsonConverterFactory.create()).client(client);
               RetrofitHolder.retrofit = builder.build();
            }
            Retrofit retrofit = RetrofitHolder.retrofit;

            MultipartBody.Part videoPart = null;

            try {
               Uri uri = videoUri;
               Cursor cursor = null;
               String videoFilePath;
               try {
                  // The capture result is a content Uri, so the file path is read from its DATA
                  // column. A null videoUri, a null cursor or a missing column throws, and the
                  // catch below handles it.
                  cursor = context.getApplicationContext().getContentResolver().query(
                          uri,
                          new String[]{
                                  MediaStore.Images.ImageColumns.DATA
                          }, null, null, null
                  );
                  int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                  cursor.moveToFirst();

                  videoFilePath = cursor.getString(column_index_data);
               } finally {
                  // Closing in finally releases the cursor even when reading the path throws.
                  if (cursor != null) {
                     cursor.close();
                  }
               }
               File videoFile = new File(videoFilePath);

               MediaType mediaType = MediaType.parse("video/*");
               RequestBody fileRequestBody = RequestBody.create(mediaType, videoFile);
               // The server receives the file under the form field video_file with a fixed file
               // name, whatever the recorded file is called.
               videoPart = MultipartBody.Part.createFormData("video_file", "uploaded_video_101.mp4", fileRequestBody);
            }catch (Exception e){
               e.printStackTrace();
               // Any failure while building the file part stops the upload here: the dialog is
               // dismissed and nothing is sent.
               progressDialog.dismiss();
               Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
               return;
            }

            // Title and description come from the edit fields; the parts after them carry fixed
            // literal strings.
            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), titleEdit.getText().toString());
            RequestBody desc = RequestBody.create(MediaType.parse("text/plain"), descEdit.getText().toString());
            RequestBody btnName = RequestBody.create(MediaType.parse("text/plain"), "button_name");
            RequestBody btnLink = RequestBody.create(MediaType.parse("text/plain"), "button_link");
            RequestBody activeFlag = RequestBody.create(MediaType.parse("text/plain"), "1");
            RequestBody latitude = RequestBody.create(MediaType.parse("text/plain"), "latitude");
            RequestBody longitude = RequestBody.create(MediaType.parse("text/plain"), "longitude");
            RequestBody name = RequestBody.create(MediaType.parse("text/plain"), "name");
            RequestBody phone = RequestBody.create(MediaType.parse("text/plain"), "phone");
            RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), "user_id");
            RequestBody category = RequestBody.create(MediaType.parse("text/plain"), "category");

            // creating an api, instance of our interface
            VideoUploadApi api = retrofit.create(VideoUploadApi.class);
            // Passing the method with parameters to the interface and calling our api
            api.uploadVideo(videoPart, title, desc, btnName, btnLink, activeFlag, latitude, longitude, name, phone, userId,  category)
                    .enqueue(new VideoUploadCallback(UploadVideoActivity.this));
         }
      });

      // Storage access is requested with code 2, which is the code onRequestPermissionsResult
      // matches.
      if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only a successful result for the capture request is used, so a cancelled recording leaves
      // videoUri as it was.
      if(requestCode == videoRequestCode && resultCode == RESULT_OK) {
         videoUri = data.getData();
         videoView.setVideoURI(videoUri);
         videoView.start();
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                          int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Results are routed by the request code passed to requestPermissions; onCreate uses code 2
      // for storage.
      switch (requestCode) {
         case 2:
         {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               // permission was granted
            }
            else {
               // permission denied
            }
            return;
         }
         case 3:
         {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               // permission was granted
            }
            else {
               // permission denied
            }
            return;
         }
      }
   }

}
