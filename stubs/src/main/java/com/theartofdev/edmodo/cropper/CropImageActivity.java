// Stands in for the image cropper's CropImageActivity (com.theartofdev.edmodo.cropper): decodes the source Uri, crops it to the crop window, writes a JPEG to the cache and returns its Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offers a rotate button and an OK button in place of the library's menu, and the user cannot drag
 * the crop window.
 */
public class CropImageActivity extends AppCompatActivity {
    private CropImageView cropImageView;
    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Bundle options = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) options = new Bundle();
        CharSequence title = options.getCharSequence("title");
        if (title != null) setTitle(title);

        cropImageView = new CropImageView(this);
        if (options.containsKey("backgroundColor")) cropImageView.setBackgroundColor(options.getInt("backgroundColor"));
        String scale = options.getString("scaleType");
        if (scale != null) cropImageView.setScaleType(CropImageView.ScaleType.valueOf(scale));

        LinearLayout buttons = new LinearLayout(this);
        if (options.getBoolean("allowRotation", true)) {
            Button rotate = new Button(this);
            rotate.setText("\u21bb");
            rotate.setOnClickListener(v -> cropImageView.rotateImage(90));
            buttons.addView(rotate);
        }
        Button crop = new Button(this);
        crop.setText(android.R.string.ok);
        crop.setOnClickListener(v -> cropAndFinish());
        buttons.addView(crop);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        root.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        try {
            // Decodes the whole image at full size, whereas the library decodes a down-sampled
            // bitmap in a background task.
            cropImageView.setBitmap(decode(source));
        } catch (IOException | RuntimeException e) {
            finishWith(null, e);
        }
    }

    public CropImageView getCropImageView() {
        return cropImageView;
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) throw new IOException("no source image");
        Bitmap bitmap;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            bitmap = BitmapFactory.decodeFile(uri.getPath());
        } else {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) throw new IOException("cannot decode " + uri);
        return bitmap;
    }

    /** Crops, writes the JPEG and finishes with RESULT_OK, or with the error code on failure. */
    public void cropAndFinish() {
        try {
            // Crops and writes the JPEG on the main thread, whereas the library does this work in
            // a background task.
            Bitmap cropped = cropImageView.getCroppedImage();
            if (cropped == null) throw new IOException("nothing to crop");
            File dir = new File(getCacheDir(), "cropped");
            dir.mkdirs();
            File out = File.createTempFile("cropped", ".jpg", dir);
            try (OutputStream os = new FileOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            finishWith(Uri.fromFile(out), null);
        } catch (IOException | RuntimeException e) {
            finishWith(null, e);
        }
    }

    private void finishWith(Uri result, Exception error) {
        Intent data = new Intent();
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, result, error));
        setResult(error == null ? Activity.RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }
}
