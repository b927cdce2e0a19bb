// Stand-in for Firebase Remote Config, which no registry here serves. It really fetches and activates
// parameters: a JSON object of key to string, read from the file that the system property
// remoteconfig.file names (stubs/remote_config.json by default). The active ones are kept in the app's
// files dir, in a file whose name holds "firebase_activate", and a new instance starts from that file.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        try (Reader reader = new FileReader(activateFile())) {
            activate(JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("configs_key"));
        } catch (Exception ignored) {
            // Nothing was activated yet.
        }
    }

    /** One instance for the running application. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context application = ActivityThread.currentApplication();
        // Rebuilt whenever the current application changes, so each Robolectric test starts from
        // its own files dir.
        if (instance == null || instance.context != application) instance = new FirebaseRemoteConfig(application);
        return instance;
    }

    /**
     * Ignores the settings and completes at once.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Reads the local file on every call, with no network, and always reports true, even when
     * nothing changed, where the real call gives false if nothing new was activated.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        try (Reader reader = new FileReader(System.getProperty("remoteconfig.file", "stubs/remote_config.json"))) {
            JsonObject fetched = JsonParser.parseReader(reader).getAsJsonObject();
            JsonObject stored = new JsonObject();
            stored.add("configs_key", fetched);
            stored.addProperty("fetch_time_key", System.currentTimeMillis());
            stored.add("abt_experiments_key", new JsonArray());
            try (Writer writer = new FileWriter(activateFile(), false)) {
                // Laid out over lines, so a rewrite by the app is told from this one.
                new GsonBuilder().setPrettyPrinting().create().toJson(stored, writer);
            }
            activate(fetched);
            return Tasks.forResult(true);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** The active value, or "" for a key that is not active. */
    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    private void activate(JsonObject configs) {
        active.clear();
        configs.entrySet().forEach(entry -> active.put(entry.getKey(), entry.getValue().getAsString()));
    }

    private File activateFile() {
        return new File(context.getFilesDir(), "frc_firebase_activate.json");
    }
}
