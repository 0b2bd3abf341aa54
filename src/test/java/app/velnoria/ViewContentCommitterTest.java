/*
 * Tests that ViewContentCommitter.commitContent forwards input-method content to the
 * OnReceiveContentListener set on a view through ViewCompat. The result is true when the listener
 * consumes the payload (returns null) and false when it hands the payload back. When the read
 * permission request for the content fails, the answer is false and the listener is never reached.
 */
package app.velnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewContentCommitterTest {
    private final Uri image = Uri.parse("content://hjs.android.app.test/image.png");
    private final ClipDescription description = new ClipDescription("image", new String[]{"image/png"});

    @Test
    public void theViewsReceiverGetsTheUriAndDecides() {
        View view = new View(RuntimeEnvironment.getApplication());
        List<Uri> received = new ArrayList<>();
        // A one-element array lets the lambda see the value changed between calls.
        boolean[] take = {true};
        ViewCompat.setOnReceiveContentListener(view, new String[]{"image/*"}, (v, payload) -> {
            received.add(payload.getClip().getItemAt(0).getUri());
            // Returning null consumes the payload; returning it unchanged means nothing was
            // consumed.
            return take[0] ? null : payload;
        });
        ViewContentCommitter committer = new ViewContentCommitter(view);
        // Flags 0 and no options, so no permission is requested.
        assertTrue(committer.commitContent(new ContentInfoWrapper(image, description, null), 0, null));
        take[0] = false;
        assertFalse(committer.commitContent(new ContentInfoWrapper(image, description, null), 0, null));
        // The listener ran for both commits; only its return value changed the result.
        assertEquals(List.of(image, image), received);
    }

    @Test
    public void aFailedPermissionRequestAnswersFalse() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        List<Uri> received = new ArrayList<>();
        ViewCompat.setOnReceiveContentListener(view, new String[]{"image/*"}, (v, payload) -> {
            received.add(payload.getClip().getItemAt(0).getUri());
            return null;
        });
        ContentInfoWrapper content = new ContentInfoWrapper(image, description, null);
        Class<?> tokenType = Class.forName("com.android.internal.inputmethod.IInputContentUriToken");
        // Every call on the token throws RemoteException, so requesting the URI permission fails.
        Object token = Proxy.newProxyInstance(tokenType.getClassLoader(), new Class<?>[]{tokenType}, (proxy, method, args) -> {
            throw new RemoteException("the input method is gone");
        });
        // The private token inside the wrapped InputContentInfo is replaced by reflection, since
        // it cannot be set otherwise.
        Field field = InputContentInfo.class.getDeclaredField("mUriToken");
        field.setAccessible(true);
        field.set(content.contentInfo.getInputContentInfo(), token);
        // Flag 1 is INPUT_CONTENT_GRANT_READ_URI_PERMISSION, which makes the committer request
        // permission through the failing token.
        assertFalse(new ViewContentCommitter(view).commitContent(content, 1, null));
        // The listener was never called, so the failure stopped the commit before the view saw it.
        assertTrue(received.isEmpty());
    }
}
