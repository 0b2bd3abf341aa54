/*
 * Sends the resend message when the resubmission dialog's yes button is pressed, so the web view
 * posts the form again.
 */
package app.premiumview.views.premiumwebview;

import android.content.DialogInterface;
import android.os.Message;

public final class ResendPositiveListener implements DialogInterface.OnClickListener {
    public final Message message;

    public ResendPositiveListener(Message m){
        message = m;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        message.sendToTarget();
    }
}
