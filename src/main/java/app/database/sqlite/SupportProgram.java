/*
 * Binding interface for a closeable compiled program; each method sets one parameter slot,
 * selected by index, to a null, long, double, string or blob.
 */
package app.database.sqlite;

import java.io.Closeable;

public interface SupportProgram extends Closeable {
    void bindNull (int index);

    void bindLong (int index, long value);

    /**
     * Parameter order here is value first, then index, the reverse of the other bind methods, so
     * callers must pass the arguments in this order.
     */
    void bindDouble (double value, int index);

    void bindString (int index, String value);

    void bindBlob (int index, byte[] value);
}
