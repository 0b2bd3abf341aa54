/*
 * Adds two ways to run a bound program: one returns an int, the other a single long.
 */
package app.database.sqlite;

public interface SupportStatement extends SupportProgram {
    int executeUpdateDelete ();

    long simpleQueryForLong ();
}
