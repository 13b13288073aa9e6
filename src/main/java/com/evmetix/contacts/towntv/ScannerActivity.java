/*
 * Takes a photo with the system camera app, reads a QR code from it and passes the decoded result
 * on for registration. onCreate starts the scan on a fresh launch, and the button can start it
 * again. startScan either opens the camera or asks for the camera permission. A granted permission
 * leads back into startScan, and a returned photo goes through decodeQrCode to
 * ScanResultTask.onDecoded. The permission request and the camera request share one request code
 * and arrive through different callbacks.
 */
package com.evmetix.contacts.towntv;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.onboarding.BaseActivity;

import com.evmetix.contacts.R;
import com.evmetix.contacts.tvusers.ScanRegisterRunnable;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Registers a TV by its QR code: the camera app takes a picture (its "data" thumbnail is used),
 * ZXing reads the QR code from it and ScanResultTask hands the result to ScanRegisterRunnable.
 */
public class ScannerActivity extends BaseActivity {

    /**
     * Used both for the permission request and for the camera activity; they cannot be confused
     * because their results arrive in onRequestPermissionsResult and onActivityResult
     * respectively.
     */
    public static final int CAMERA_REQUEST_CODE = 1;

    public ProgressDialog progressDialog;
    /**
     * Text of the last decoded code, empty until a scan succeeds; onDecoded sets it before
     * ScanRegisterRunnable is posted.
     */
    public String scannedResult = "";
    public Button scanButton;
    /**
     * Created in onCreate; onActivityResult calls it without a null check.
     */
    public ScanResultTask scanResultTask;

    /**
     * Receives a decoded QR code and posts ScanRegisterRunnable on the main thread.
     */
    public static class ScanResultTask {
        public final ScannerActivity activity;

        public ScanResultTask(ScannerActivity activity) {
            this.activity = activity;
        }

        public void onDecoded(Result result) {
            // Stored on the activity first, so the value is already in place when the runnable
            // runs.
            activity.scannedResult = result.getText();
            // This is reached from onActivityResult, which runs on the main thread, and
            // runOnUiThread then runs the runnable at once rather than queueing it.
            activity.runOnUiThread(new ScanRegisterRunnable(this, result));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        getSupportActionBar().hide();

        scanResultTask = new ScanResultTask(this);
        scanButton = findViewById(R.id.scan_btn);

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });

        // Only a fresh launch opens the camera by itself; after a recreation savedInstanceState is
        // non-null, so the camera is not opened a second time.
        if (savedInstanceState == null) {
            startScan();
        }
    }

    /**
     * Opens the camera once the CAMERA permission is granted, otherwise asks for it first.
     */
    public void startScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Throws ActivityNotFoundException when no installed app handles ACTION_IMAGE_CAPTURE;
            // catching it turns that into a toast.
            try {
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The answer comes back in onRequestPermissionsResult with this same code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // An empty grantResults means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Retried only on a grant, so a denial ends in the toast and does not loop back
                // into the request.
                startScan();
            } else {
                Toast.makeText(this, "Camera permission is needed to scan the TV's QR code", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns RESULT_CANCELED and is ignored without a message.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            if (data != null && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            Result result = null;
            if (bitmap != null) {
                result = decodeQrCode(bitmap);
            }
            // A missing thumbnail and a picture with no readable code both end here with the same
            // toast.
            if (result != null) {
                scanResultTask.onDecoded(result);
            } else {
                Toast.makeText(this, "Please scan a valid QR code", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads a QR code from the picture; null when none is found.
     */
    public Result decodeQrCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // A stride of width packs the rows end to end, so a 160×120 thumbnail fills all 19200
        // ints.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource turns the ARGB ints into luminance, and HybridBinarizer thresholds it
        // into black and white for the reader.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits MultiFormatReader to the QR reader instead of trying every supported format.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // Trades decoding time for a better chance of finding a code in a small or skewed
        // thumbnail.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // NotFoundException is the only checked exception decode declares, so every failed
            // read becomes null.
            return new MultiFormatReader().decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
