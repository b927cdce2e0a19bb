/*
 * Builds an AdView and starts loading a banner as soon as it is constructed. When the ad loads, it
 * replaces everything in the host frame; when loading fails, the frame is cleared and the view
 * reference is dropped. The resume, pause and destroy methods forward the host's lifecycle to the
 * ad and do nothing once the reference is gone.
 */
package com.zalranix.guatemala.views.ads;

import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public
class Banner {

    private AdView adView;

    public Banner(FrameLayout frameLayout, AdSize adSize, int unitId){
        adView = new AdView(frameLayout.getContext());
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                frameLayout.removeAllViews();
                // Clearing the reference here turns every later resume, pause and destroy call
                // into a no-op for the failed view.
                adView = null;
            }
        });
        // unitId is a string resource id, resolved through the frame's context into the ad unit
        // string.
        adView.setAdUnitId(frameLayout.getContext().getString(unitId));
        adView.setAdSize(adSize);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void resume(){
        if (adView != null) adView.resume();
    }

    public void pause(){
        if (adView != null) adView.pause();
    }

    public void destroy(){
        if (adView != null) adView.destroy();
    }
}
