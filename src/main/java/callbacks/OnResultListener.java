/*
 * A single-method callback taking a Serializable payload and a success flag.
 */
package callbacks;

import java.io.Serializable;

/**
 * Receives the outcome of a fetch or download: the data, if any, and whether it succeeded.
 */
public interface OnResultListener {
    void onResult(Serializable data, boolean success);
}
