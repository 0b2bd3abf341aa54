/*
 * Interface for an SQLite-style database handle that can be closed. It runs queries, with an
 * optional cancellation signal, executes raw SQL, compiles statements and controls transactions.
 */
package app.database.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;

public interface SupportDatabase extends Closeable {
    Cursor query (SupportQuery query);

    Cursor queryWithSignal (SupportQuery query, CancellationSignal signal);

    boolean isInTransaction ();

    boolean isReadOnly ();

    void beginTransaction ();

    void beginTransactionNonExclusive ();

    void setTransactionSuccessful ();

    void endTransaction ();

    boolean isOpen ();

    void execSQL (String sql);

    SupportStatement compileStatement (String sql);
}
