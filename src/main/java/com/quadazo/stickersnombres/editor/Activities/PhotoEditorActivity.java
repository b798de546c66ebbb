/*
 * Shows one photo in photo_editor_view, taken from the intent extras, and closes when the close
 * button is tapped.
 */
package com.quadazo.stickersnombres.editor.Activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.quadazo.stickersnombres.R;

import java.io.File;

/**
 * The photo editor's screen: shows the photo named by SELECTED_PHOTOS, a file path when URL_TYPE
 * is "Local", a URL when it is "Online".
 */
public class PhotoEditorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity_photo_editor);
        ImageView photo = findViewById(R.id.photo_editor_view);
        findViewById(R.id.imgPhotoEditorClose).setOnClickListener(v -> finish());
        String selected = getIntent().getStringExtra("SELECTED_PHOTOS");
        // Any URL_TYPE other than "Local", including none, loads SELECTED_PHOTOS as a string,
        // which Glide treats as a URL or path.
        if ("Local".equals(getIntent().getStringExtra("URL_TYPE"))) {
            // Glide.with(this) ties the load to this activity's lifecycle.
            Glide.with(this).load(new File(selected)).into(photo);
        } else {
            Glide.with(this).load(selected).into(photo);
        }
    }
}
