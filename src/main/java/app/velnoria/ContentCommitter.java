/*
 * One callback receiving committed content with its flags and an options bundle, returning a
 * boolean.
 */
package app.velnoria;

import android.os.Bundle;

/**
 * Takes content that an input method commits to a view.
 */
public interface ContentCommitter {
    boolean commitContent(ContentInfoWrapper inputContentInfo, int flags, Bundle opts);
}
