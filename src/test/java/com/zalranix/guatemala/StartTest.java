/*
 * Robolectric tests of the launch path through SplashActivity: a connected start where no ad
 * loads, an ad that outlasts the splash timeout, and an offline start carrying a Notification
 * extra. Each test builds the activity, drains or advances the main looper, and then pops the
 * started intents off its ShadowActivity. The first test also polls the files dir until the Remote
 * Config file has been rewritten, then builds MainActivity to check its views. Only the ad test
 * installs ShadowInterstitialAd, and it reaches the splash's load callback through that shadow's
 * static field.
 */
package com.zalranix.guatemala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalranix.guatemala.model.Notification;
import com.zalranix.guatemala.rss.RetrofitBuider;
import com.zalranix.guatemala.ui.MainActivity;
import com.zalranix.guatemala.ui.SplashActivity;
import com.zalranix.guatemala.ui.notification.NotificationActivity;
import com.zalranix.guatemala.utils.enums.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 1, the start from the launcher activity with or without an ad, and the hand-on of a tapped notice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s of wall time), draining the main looper after
     * each sleep so posted work can run; the final assert fails the test if the condition never
     * held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void connectedStartFetchesConfigAndOpensMainAtOnceWhenNoAdComes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stand-in writes it over lines; Config rewrites it on one line with the Data JSON escaped.
        File activate = new File(context.getFilesDir(), "frc_firebase_activate.json");
        // setup() runs create through resume, and the idle after it lets main-looper posts queued
        // during setup run before any started intent is read.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("http://127.0.0.1:8080/", RetrofitBuider.Builder().retrofit().baseUrl().toString());
        await(() -> {
            try {
                // The prefix matches only the compact layout with the url escaped inside the
                // com_zalranix_guatemala string, so the pretty-printed fetch output never passes;
                // a missing or half-written file throws and counts as not yet.
                return Files.readString(activate.toPath()).startsWith("{\"configs_key\":{\"com_zalranix_guatemala\":\"{\\\"url\\\"");
            } catch (Exception e) {
                return false;
            }
        });

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Inicialize.INSTANCE);
        Spinner spinner = main.findViewById(R.id.spinner);
        assertEquals(main.getResources().getStringArray(R.array.tipo_placas).length, spinner.getAdapter().getCount());
        assertNotNull(main.findViewById(R.id.nav_view));
        assertTrue(main.findViewById(R.id.fab_search).hasOnClickListeners());
        assertTrue(main.findViewById(R.id.fab_history).hasOnClickListeners());
        assertTrue(main.findViewById(R.id.fab_camera).hasOnClickListeners());
    }

    /** Keeps the splash's load callback, so that a test can hand it an ad. */
    @Implements(InterstitialAd.class)
    public static class ShadowInterstitialAd {
        /**
         * A shadowed static method has no shadow instance to hold state, so the callback is kept
         * in a static field that the test reads after setup().
         */
        static InterstitialAdLoadCallback callback;

        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
            // Only records the callback, so neither a load nor a no-fill failure happens until the
            // test calls onAdLoaded itself.
            callback = loadCallback;
        }
    }

    @Test
    @Config(shadows = ShadowInterstitialAd.class)
    public void adWatchedPastTheTimeoutIsShownOnceAndOpensMainOnceWhenClosed() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        int[] shows = {0};
        FullScreenContentCallback[] content = new FullScreenContentCallback[1];
        ShadowInterstitialAd.callback.onAdLoaded(new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                content[0] = callback;
            }

            @Override
            public void show(Activity activity) {
                shows[0]++;
                // Needs the splash to set the content callback before calling show; otherwise
                // content[0] is still null here.
                content[0].onAdShowedFullScreenContent();
            }
        });
        // The ad covers the splash for longer than the 30 s timeout; closing it starts the splash again.
        controller.pause().stop();
        // Advances the looper clock past the timeout while the activity is stopped, so the timeout
        // fires before the dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        controller.start().resume();
        content[0].onAdDismissedFullScreenContent();

        assertEquals(1, shows[0]);
        ShadowActivity splash = shadowOf(controller.get());
        assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        // A second pop giving null shows MainActivity was started exactly once, not by both the
        // timeout and the dismissal.
        assertNull(splash.getNextStartedActivity());
    }

    @Test
    public void offlineStartWaitsFourSecondsAndHandsOnTheNotice() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Notification notification = new Notification();
        notification.title = "Aviso";
        Intent launch = new Intent(context, SplashActivity.class).putExtra(Type.NOTIFICATION.name(), notification);
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());

        // 3900 ms and then 100 ms bracket the four-second wait; peek does not consume, so nothing
        // is lost for the pops below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(splash.peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Started last, so it is the first one Robolectric hands back.
        Intent notice = splash.getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("Aviso", ((Notification) notice.getSerializableExtra(Type.NOTIFICATION.name())).title);
        assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }
}
