/*
 * Shows a non-cancelable loading dialog while an interstitial ad loads, then displays the ad over
 * the activity. A main-thread handler gives up after 30 seconds. Every outcome (timeout, load
 * failure, show failure, ad shown or closed) passes through dismiss. That method closes the
 * dialog, cancels the timeout and records whether the attempt failed. The shared isFailLoad flag
 * stops a late-arriving ad from appearing once the wait has been abandoned.
 */
package com.zalranix.guatemala.views.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalranix.guatemala.R;

public
class Interstitial {

    private ProgressDialog dialog;
    private final Handler handler;
    /**
     * Becomes true after a timeout or a load or show failure, and onAdLoaded checks it before
     * showing anything.
     */
    private boolean isFailLoad = false;

    public Interstitial(Activity activity, int unitId) {
        handler = new Handler(Looper.getMainLooper());
        // Give up waiting for the ad after 30 seconds
        handler.postDelayed(() -> dismiss(true), 30000);
        // The dialog is created before the ad request, so every later path into dismiss finds a
        // non-null dialog to check.
        createDialog(activity);
        loadAd(activity, unitId);
    }

    private void createDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.string_loading));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismiss(boolean isFailLoad){
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Passing null removes every pending callback on this handler, which cancels the 30-second
        // timeout once any outcome arrives.
        handler.removeCallbacksAndMessages(null);
        this.isFailLoad = isFailLoad;
    }

    private void loadAd(Activity activity, int unitId) {
        InterstitialAd.load(activity, activity.getString(unitId), new AdRequest.Builder().build(),
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // If the ad arrives after, say, 31 seconds, the timeout has already set the
                    // flag, so the ad is dropped instead of shown.
                    if (!isFailLoad) {
                        // The callback is attached before show, so that show, close and failure
                        // events all reach dismiss.
                        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback());
                        interstitialAd.show(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    dismiss(true);
                }
            });
    }

    private FullScreenContentCallback fullScreenContentCallback() {
        return new FullScreenContentCallback(){
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                dismiss(false);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // The dialog closes as soon as the ad appears; the later close event calls dismiss
                // again, and it then finds the dialog already hidden.
                dismiss(false);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                dismiss(true);
            }
        };
    }
}
