// Stand-in for Google Mobile Ads, which no registry here serves. There is no ad network: every load fails with "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * No code or response info here, unlike the real class.
 */
public class LoadAdError extends AdError {

    /** Reports "no fill" on the main thread, as every load here ends. */
    public static void noFill(AdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError()));
    }

    public interface AdCallback {
        void onAdFailedToLoad(LoadAdError error);
    }
}
