// Stand-in for the scanner integration library: asks a barcode scanner app for a scan by intent
// and reads its answer. Only the members that the app calls, under the names it calls them by.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;

public class IntentIntegrator {
    public static final Collection<String> d = Collections.singletonList("QR_CODE");
    static final int REQUEST_CODE = 0x5CA4;

    private final Activity activity;
    private Collection<String> formats = d;
    private String prompt;
    private int cameraId = -1;
    private boolean beep = true;
    private boolean barcodeImage;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public void a(Collection<String> formats) {
        this.formats = formats;
    }

    public void a(String prompt) {
        this.prompt = prompt;
    }

    public void a(int cameraId) {
        this.cameraId = cameraId;
    }

    public void a(boolean beep) {
        this.beep = beep;
    }

    public void b(boolean barcodeImage) {
        this.barcodeImage = barcodeImage;
    }

    public void c() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_FORMATS", TextUtils.join(",", formats));
        intent.putExtra("PROMPT_MESSAGE", prompt);
        intent.putExtra("SCAN_CAMERA_ID", cameraId);
        intent.putExtra("BEEP_ENABLED", beep);
        intent.putExtra("BARCODE_IMAGE_ENABLED", barcodeImage);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        boolean scanned = resultCode == Activity.RESULT_OK && intent != null;
        return new IntentResult(scanned ? intent.getStringExtra("SCAN_RESULT") : null);
    }
}
