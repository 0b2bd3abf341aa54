// Stand-in for Remote Config's fetch (not served). The values are a JSON object read from the file
// or URL that the system property "remoteconfig.source" names (none by default: nothing is
// fetched). A fetch within the minimum interval of the last one is skipped. The fetched values are
// kept beside the time of the last fetch, so that a later start can activate them.
package remoteconfig;

import android.content.SharedPreferences;

import configvalues.RemoteConfigValue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.Callable;

public final class FetchCallable implements Callable<Boolean> {
    private final RemoteConfig remoteConfig;
    private final RemoteConfigSettings settings;

    public FetchCallable(RemoteConfig remoteConfig, RemoteConfigSettings settings) {
        this.remoteConfig = remoteConfig;
        this.settings = settings;
    }

    @Override
    public Boolean call() throws Exception {
        // Values come from the file or URL this property names, not from the Firebase backend, and
        // without it nothing is fetched.
        String source = System.getProperty("remoteconfig.source");
        if (source == null || source.isEmpty()) {
            return false;
        }
        SharedPreferences preferences = remoteConfig.fetchPreferences();
        long now = System.currentTimeMillis();
        long lastFetch = preferences.getLong("last_fetch", -1L);
        if (lastFetch >= 0 && now - lastFetch < settings.minimumFetchIntervalInSeconds * 1000L) {
            return false;
        }
        String json;
        if (source.contains("://")) {
            try (InputStream in = new URL(source).openStream()) {
                json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } else {
            json = new String(Files.readAllBytes(Paths.get(source)), StandardCharsets.UTF_8);
        }
        remoteConfig.configStore.fetched = new RemoteConfigValue(new JSONObject(json), new Date(now),
                new JSONArray(), new JSONObject());
        preferences.edit().putLong("last_fetch", now).putString("fetched", json).apply();
        return true;
    }
}
