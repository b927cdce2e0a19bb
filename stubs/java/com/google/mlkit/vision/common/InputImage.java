// Stand-in for ML Kit text recognition, which no registry here serves: an image handed to the recognizer.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {

    /**
     * Keeps neither the bitmap nor the rotation.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage();
    }
}
