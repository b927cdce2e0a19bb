/*
 * Launch screen that starts a remote config fetch, tries to show one interstitial ad, then opens
 * the main screen and, if launched from a notification, the notification screen. When connected, a
 * 30-second timeout runs while the ad loads; offline, the main screen opens after 4 seconds.
 * dismiss cancels any pending timeout, records whether the ad path ended without a shown ad,
 * starts the next screens and finishes. isActived tracks foreground state, so a loaded ad shows
 * only while the splash is visible, or at its next onStart.
 */
package com.zalranix.guatemala.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalranix.guatemala.R;
import com.zalranix.guatemala.ui.notification.NotificationActivity;
import com.zalranix.guatemala.utils.Config;
import com.zalranix.guatemala.utils.enums.Type;

public class SplashActivity extends AppCompatActivity {

    private Handler handler;
    private InterstitialAd interstitial;
    /**
     * isFailLoad turns true once the screen is left without a shown ad, so a later load result is
     * ignored. isActived is false between onStop and onStart.
     */
    private boolean isFailLoad = false, isActived = true;

    @Override
    public void finish() {
        // Zero animations make the switch to the next screen instant.
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Config(this).fetch();

        handler = new Handler(Looper.getMainLooper());
        if (isConnected()) {
            handler.postDelayed(() -> dismiss(true), 30000);
            loadAd();
        } else {
            handler.postDelayed(() -> dismiss(true), 4000);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // An ad that loaded while the splash was in the background is shown now. interstitial is
        // cleared once shown, so this runs at most once per ad.
        if (interstitial != null && !isActived) {
            interstitial.show(SplashActivity.this);
        }
        isActived = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActived = false;
    }

    private void loadAd() {
        InterstitialAd.load(this, getString(R.string.ads_splash), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                // A load that arrives after dismiss has run is dropped, so the ad never appears
                // over the main screen.
                if (!isFailLoad) {
                    mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback());

                    interstitial = mInterstitialAd;
                    if (isActived) {
                        interstitial.show(SplashActivity.this);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // As with a late ad, a failure after the splash was dismissed is dropped.
                if (!isFailLoad) dismiss(true);
            }
        });
    }

    private FullScreenContentCallback fullScreenContentCallback() {
        return new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // false here because dismissal follows an ad that was shown, not a failure.
                dismiss(false);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // The timeout no longer runs while the ad is on screen, and a shown ad is not shown
                // again when the splash starts after it.
                handler.removeCallbacksAndMessages(null);
                interstitial = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A show failure is handled like a load failure.
                dismiss(true);
            }
        };
    }

    private void dismiss(boolean isFailLoad) {
        handler.removeCallbacksAndMessages(null);
        this.isFailLoad = isFailLoad;
        // finish right after this removes the splash, so back from the main screen does not return
        // to it.
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        notification();
        finish();
    }

    private void notification() {
        // The notification payload is passed along unchanged. REORDER_TO_FRONT brings an existing
        // notification screen forward instead of stacking another.
        if (getIntent().getExtras() != null && getIntent().getSerializableExtra(Type.NOTIFICATION.name()) != null) {
            startActivity(new Intent(SplashActivity.this, NotificationActivity.class).putExtra(Type.NOTIFICATION.name(), getIntent().getSerializableExtra(Type.NOTIFICATION.name())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means an active network that is connected, available and not a failover. No
        // network info counts as offline.
        return (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected() && connectivityManager.getActiveNetworkInfo().isAvailable() && !connectivityManager.getActiveNetworkInfo().isFailover());
    }
}
