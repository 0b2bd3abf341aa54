/*
 * Adapts an Android SQLiteStatement to SupportStatement, handing it to ProgramWrapper's
 * constructor as well and forwarding the single-long query and update/delete execution directly to
 * it.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import app.database.sqlite.SupportStatement;

public final class StatementWrapper extends ProgramWrapper implements SupportStatement {
    /**
     * Kept with its concrete type so the statement-only calls below need no cast.
     */
    public final SQLiteStatement statement;

    public StatementWrapper(SQLiteStatement delegate) {
        super(delegate);
        this.statement = delegate;
    }

    @Override // SupportStatement
    public final long simpleQueryForLong() {
        return this.statement.simpleQueryForLong();
    }

    @Override // SupportStatement
    public final int executeUpdateDelete() {
        return this.statement.executeUpdateDelete();
    }
}
