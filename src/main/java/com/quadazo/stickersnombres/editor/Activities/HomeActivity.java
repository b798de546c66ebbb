/*
 * Editor entry screen. A tap on the edit-photo view starts the system image picker; the picked
 * image is then copied into the cache and opened in PhotoEditorActivity through its
 * SELECTED_PHOTOS and URL_TYPE extras.
 */
package com.quadazo.stickersnombres.editor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.quadazo.stickersnombres.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The editor's home: pick a photo from the gallery and open it in PhotoEditorActivity. */
public class HomeActivity extends AppCompatActivity {
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity_home);
        findViewById(R.id.relative_layout_edit_photo).setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pick, PICK_PHOTO);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without a content URI.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        // The picked content is copied into the cache, so the editor gets a readable file path.
        File photo = new File(getCacheDir(), "picked_photo");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(photo)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent editor = new Intent(this, PhotoEditorActivity.class);
        editor.putExtra("SELECTED_PHOTOS", photo.getPath());
        // "Local" tells PhotoEditorActivity to treat the extra as a file path.
        editor.putExtra("URL_TYPE", "Local");
        startActivity(editor);
    }
}
