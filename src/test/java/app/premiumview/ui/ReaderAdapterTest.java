/*
 * Checks that ReaderAdapter.readJson turns a JsonReader stream into plain Java values: objects
 * become maps, arrays become lists, and scalars become strings, numbers, booleans or null, at any
 * depth.
 */
package app.premiumview.ui;

import static org.junit.Assert.assertEquals;

import android.util.JsonReader;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderAdapterTest {
    @Test
    public void readsNestedJsonIntoMapsAndLists() throws Exception {
        Object value = new ReaderAdapter().readJson(new JsonReader(new StringReader(
                "{\"title\":\"News\",\"ids\":[1,2.5,true,null],\"meta\":{\"tags\":[],\"author\":{\"name\":\"A\"}}}")));
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("name", "A");
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("tags", Collections.emptyList());
        meta.put("author", author);
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("title", "News");
        // An integral JSON number is expected as Long (1 becomes 1L) and a fractional one as
        // Double (2.5); a JSON null stays as a list element, which Arrays.asList allows.
        expected.put("ids", Arrays.asList(1L, 2.5, true, null));
        expected.put("meta", meta);
        assertEquals(expected, value);
        // A top-level array works too: [[...]] yields a one-element list holding the same inner
        // list as "ids".
        assertEquals(List.of(expected.get("ids")), new ReaderAdapter().readJson(new JsonReader(new StringReader("[[1,2.5,true,null]]"))));
    }
}
