// Stand-in for ML Kit text recognition, which no registry here serves. There is no OCR engine here:
// the client recognizes no text in any image.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Tasks;

public final class TextRecognition {

    public static TextRecognizer getClient() {
        return image -> Tasks.forResult(new Text(""));
    }
}
