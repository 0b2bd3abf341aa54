// Stand-in for Firebase Remote Config (not served): values come from the activated fetch, else from
// the defaults, else 0.
package remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configvalues.RemoteConfigValue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RemoteConfig {
    public final Context context;
    public final String namespace;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ConfigStore configStore = new ConfigStore();

    public RemoteConfig(Context context, String namespace) {
        this.context = context;
        this.namespace = namespace;
    }

    /** Makes the last fetched values the ones read; answers whether there were any. */
    public Task<Boolean> activate() {
        RemoteConfigValue fetched = configStore.fetched;
        if (fetched == null || fetched == configStore.active) {
            return Tasks.forResult(false);
        }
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
