/*
 * Fetches Firebase Remote Config with no minimum fetch interval. Once the fetch completes, it
 * builds the Retrofit client whether or not the fetch succeeded. On success, a background thread
 * reads the com_zalranix_guatemala value and writes it, escaped, into the app's firebase_activate
 * file as the only config entry, with the current time as the fetch time.
 */
package com.zalranix.guatemala.utils;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zalranix.guatemala.rss.RetrofitBuider;

import java.io.File;
import java.io.FileWriter;

public class Config {

    private final Context context;
    private final FirebaseRemoteConfig remoteConfig;

    public Config(Context context) {
        this.context = context;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // An interval of 0 lets every fetch go to the server instead of being served from the
        // cache.
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
    }

    public void fetch() {

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    // The file write runs on its own thread, not on the main thread where Task
                    // completion listeners run by default.
                    if (task.isSuccessful()) new Thread(this::writeFile).start();
                    // This sits outside the success check, so the client is built after a failed
                    // fetch too.
                    RetrofitBuider.Builder().create(context);
                });
    }

    /** Rewrites the cached remote-config activation file with the escaped JSON value. */
    private void writeFile() {
        try {
            // Backslashes and quotes are escaped because the value is stored as a JSON string. For
            // example, {"a":1} becomes {\"a\":1}.
            String jsonString = FirebaseRemoteConfig.getInstance().getString("com_zalranix_guatemala").replace("\\", "\\\\").replace("\"", "\\\"" );

            // An empty or {} value ends the write by throwing into the catch below, so the file is
            // left as it was.
            if (jsonString.isEmpty() || jsonString.equals("{}"))
                throw new NullPointerException("JSON is null!");

            File directory = new File(context.getFilesDir().getPath());
            // The first file whose name contains firebase_activate is overwritten, because false
            // below means replace, not append.
            File[] files = directory.listFiles(file -> file.getName().contains("firebase_activate"));
            File file = files[0];

            FileWriter fileWriter = new FileWriter(file, false);
            fileWriter.write("{\"configs_key\":{\"com_zalranix_guatemala\":\""+jsonString+"\"},\"fetch_time_key\":"+System.currentTimeMillis()+",\"abt_experiments_key\":[]}");
            fileWriter.flush();
            fileWriter.close();

        } catch (Exception e) {}
    }
}
