/*
 * Adapts SupportProgram binding to a platform SQLiteProgram, forwarding every call unchanged apart
 * from bindDouble's argument order.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import app.database.sqlite.SupportProgram;

/**
 * Binds SupportProgram values through a platform SQLiteProgram.
 */
public class ProgramWrapper implements SupportProgram {
    /**
     * close closes this program, so the wrapper is closed in its place.
     */
    public final SQLiteProgram program;

    public ProgramWrapper(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void bindNull(int index) {
        // Indices are 1-based, as in SQLite.
        program.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void bindDouble(double value, int index) {
        // SupportProgram passes the value first, while SQLiteProgram takes the index first, so the
        // arguments are swapped when forwarded.
        program.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        program.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void close() {
        program.close();
    }
}
