/*
 * Launches the system camera for a thumbnail, runs ML Kit text recognition on it, and searches the
 * recognised text with readPlate. A match goes to onCamera, which sets RESULT_OK with the three
 * parts and finishes. No photo, a failed recognition or no match all finish with the default
 * cancelled result.
 */
package com.zalranix.guatemala.ui.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.zalranix.guatemala.R;
import com.zalranix.guatemala.utils.enums.Type;
import com.zalranix.guatemala.utils.interfaces.OnCompleted;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes a photo through the camera app, reads its text and returns the plate found in it as
 * Type.TYPE, Type.NUMBER and Type.LETTER. Without a photo or a plate it finishes with no result.
 */
public class CameraActivity extends AppCompatActivity implements OnCompleted {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A null bundle means a first start; after a recreation the camera request is already
        // pending, so it is not sent twice.
        if (bundle == null) startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without EXTRA_OUTPUT the camera app returns a small bitmap under "data".
        Bitmap photo = resultCode == RESULT_OK && data != null ? data.getParcelableExtra("data") : null;
        if (photo == null) {
            finish();
            return;
        }
        // Rotation 0 reads the bitmap as returned, without turning it. Recognition is
        // asynchronous, and the listeners run later on the main thread.
        TextRecognition.getClient().process(InputImage.fromBitmap(photo, 0))
                .addOnSuccessListener(text -> {
                    String[] plate = readPlate(text.getText(), getResources().getStringArray(R.array.tipo_placas));
                    if (plate != null) {
                        onCamera(plate[0], plate[1], plate[2]);
                    } else {
                        Toast.makeText(this, R.string.no_plate, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .addOnFailureListener(e -> finish());
    }

    /**
     * Finds a plate type from tipo_placas (position 0 is the prompt), three digits and three
     * letters, with spaces or a dash allowed between them. Returns null when there is none.
     */
    public static String[] readPlate(String text, String[] types) {
        // Leaves out position 0 and joins the rest as regex alternatives, so with types P, TC and
        // DIS the group becomes P|TC|DIS.
        String codes = String.join("|", Arrays.asList(types).subList(1, types.length));
        // The text is upper-cased first, so "p123abc" matches as P, 123, ABC. The word boundaries
        // reject a type glued to an earlier letter or letters that run on, so "XP123ABCD" gives
        // null.
        Matcher matcher = Pattern.compile("\\b(" + codes + ")[\\s-]*(\\d{3})[\\s-]*([A-Z]{3})\\b").matcher(text.toUpperCase());
        // Only the first match in the text counts.
        return matcher.find() ? new String[]{matcher.group(1), matcher.group(2), matcher.group(3)} : null;
    }

    @Override
    public void onCamera(String id, String first, String second) {
        // Returns the parts under the keys the caller reads back from the result intent.
        setResult(RESULT_OK, new Intent().putExtra(Type.TYPE.name(), id).putExtra(Type.NUMBER.name(), first).putExtra(Type.LETTER.name(), second));
        finish();
    }
}
