/*
 * Checks that StatementWrapper passes bindings and execution through to a compiled
 * SQLiteStatement, using an in-memory database made by create(null).
 */
package app.sqlite;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatementWrapperTest {
    @Test
    public void runsUpdatesAndSingleLongQueries() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT, price REAL)");
        // Rows get ids 1, 2, 3 with prices 1.5, 2.5, 3.5.
        db.execSQL("INSERT INTO item (name, price) VALUES ('a', 1.5), ('b', 2.5), ('c', 3.5)");

        StatementWrapper update = new StatementWrapper(db.compileStatement("UPDATE item SET name = ? WHERE price > ?"));
        update.bindString(1, "dear");
        // Unlike bindString and bindLong, bindDouble takes the value first and the index second.
        update.bindDouble(2.0, 2);
        // Prices 2.5 and 3.5 are above 2.0, so two rows are updated.
        assertEquals(2, update.executeUpdateDelete());

        StatementWrapper count = new StatementWrapper(db.compileStatement("SELECT count(*) FROM item WHERE name = ? AND id <> ?"));
        count.bindString(1, "dear");
        count.bindLong(2, 3);
        // Rows 2 and 3 are "dear"; excluding id 3 leaves a count of 1.
        assertEquals(1L, count.simpleQueryForLong());
        // A plain statement still counts 3 rows: the update renamed rows and deleted none.
        assertEquals(3L, db.compileStatement("SELECT count(*) FROM item").simpleQueryForLong());
        count.close();
        update.close();
    }
}
