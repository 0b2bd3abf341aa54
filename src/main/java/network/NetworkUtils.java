/*
 * Two static helpers. One asks the system ConnectivityManager whether the active network is
 * connected; the other collapses a multi-valued header map into one string per name.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connection state and HTTP header helpers.
 */
public final class NetworkUtils {
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** One value per header name: several values are joined with commas. */
    public static Map<String, String> flattenHeaders(Map<String, List<String>> headers) {
        // A new map is built and the input is left unchanged; key order is not kept.
        Map<String, String> flat = new HashMap<>();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // "Cache-Control" with ["no-cache", "max-age=0"] becomes "no-cache,max-age=0"; an
            // empty list gives "".
            flat.put(header.getKey(), TextUtils.join(",", header.getValue()));
        }
        return flat;
    }
}
