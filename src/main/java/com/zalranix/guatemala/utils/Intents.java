/*
 * Static helpers that each build one Intent and start it from the given context. facebook and app
 * go through open, while the other helpers start their intent directly. With those, a missing
 * handler reaches the caller as ActivityNotFoundException.
 */
package com.zalranix.guatemala.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens links, the share sheet, social apps and the dialer. An app link that no installed app
 * takes falls back to the web page in the browser.
 */
public final class Intents {

    public enum Facebook {
        PAGE("fb://page/");

        final String uri;

        Facebook(String uri) {
            this.uri = uri;
        }
    }

    public enum Whatsapp {
        PHONE("https://api.whatsapp.com/send?phone="),
        GROUP("https://chat.whatsapp.com/");

        final String url;

        Whatsapp(String url) {
            this.url = url;
        }
    }

    public enum Social {
        /**
         * app limits the intent to this package and uses url + "_u/" + user; the web fallback
         * drops the "_u/".
         */
        INSTAGRAM("com.instagram.android", "https://instagram.com/");

        final String pack;
        final String url;

        Social(String pack, String url) {
            this.pack = pack;
            this.url = url;
        }
    }

    public static void website_external(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the page inside the app, in a custom tab. */
    public static void website_internal(Context context, String url) {
        new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));
    }

    /**
     * The title also leads the shared text, so share("A", "B") sends subject "A" and text "A\nB",
     * and the chooser is titled "A".
     */
    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void facebook(Context context, String id, String url, Facebook type) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(type.uri + id)), url);
    }

    /**
     * Always opens the https URL in whatever handles it, with no app-first attempt.
     */
    public static void whatsapp(Context context, String value, Whatsapp type) {
        website_external(context, type.url + value);
    }

    public static void app(Context context, Social social, String user) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(social.url + "_u/" + user)).setPackage(social.pack), social.url + user);
    }

    public static void call(Context context, String phone) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission granted; without it the
        // platform throws a SecurityException.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    private static void open(Context context, Intent app, String web) {
        // Only a missing handler triggers the web fallback; other exceptions from startActivity
        // reach the caller.
        try {
            context.startActivity(app);
        } catch (ActivityNotFoundException e) {
            website_external(context, web);
        }
    }
}
