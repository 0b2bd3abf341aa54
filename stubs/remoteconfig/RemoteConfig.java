// Stand-in for Firebase Remote Config (not served): values come from the activated fetch, else from
// the defaults, else 0. A new config takes up the values fetched on an earlier start.
package remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configvalues.RemoteConfigValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RemoteConfig {
    public final Context context;
    public final String namespace;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ConfigStore configStore = new ConfigStore();

    /** Takes up the values that the last fetch of an earlier start kept, ready to be activated. */
    public RemoteConfig(Context context, String namespace) {
        this.context = context;
        this.namespace = namespace;
        SharedPreferences preferences = fetchPreferences();
        String json = preferences.getString("fetched", null);
        if (json != null) {
            try {
                configStore.fetched = new RemoteConfigValue(new JSONObject(json), new Date(preferences.getLong("last_fetch", 0L)),
                        new JSONArray(), new JSONObject());
            } catch (JSONException e) {
                // Values that no longer read as JSON are not taken up; the next fetch replaces them.
            }
        }
    }

    /** Where the time and the values of the last fetch are kept. */
    SharedPreferences fetchPreferences() {
        return context.getSharedPreferences("remote_config_" + namespace, Context.MODE_PRIVATE);
    }

    /** Makes the last fetched values the ones read; answers whether there were any. */
    public Task<Boolean> activate() {
        RemoteConfigValue fetched = configStore.fetched;
        if (fetched == null || fetched == configStore.active) {
            return Tasks.forResult(false);
        }
        // Activated values are held in memory only, so a new start has none until activate runs
        // again, unlike Remote Config, which keeps them on disk.
        configStore.active = fetched;
        return Tasks.forResult(true);
    }

    public double getDouble(String key) {
        for (RemoteConfigValue value : new RemoteConfigValue[]{configStore.active, configStore.defaults}) {
            if (value != null && value.configs.has(key)) {
                return value.configs.optDouble(key, 0);
            }
        }
        return 0;
    }
}
