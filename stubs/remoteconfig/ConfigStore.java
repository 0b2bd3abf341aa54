// Stand-in for Remote Config's stores (not served): the defaults, the last fetched values and the
// activated ones.
package remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configvalues.RemoteConfigValue;

public final class ConfigStore {
    public volatile RemoteConfigValue defaults;
    public volatile RemoteConfigValue fetched;
    public volatile RemoteConfigValue active;

    public Task<RemoteConfigValue> setDefaults(RemoteConfigValue value) {
        // The defaults are held in memory only, unlike Remote Config, which also writes them to
        // disk.
        defaults = value;
        return Tasks.forResult(value);
    }
}
