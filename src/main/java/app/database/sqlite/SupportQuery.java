package app.database.sqlite;

/**
 * A query that a SupportDatabase runs.
 */
public interface SupportQuery {
}
