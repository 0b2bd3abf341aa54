/*
 * Sends the dontResend message when the resubmission dialog's no button is pressed, telling the
 * web view not to post the form again.
 */
package app.premiumview.views.premiumwebview;

import android.content.DialogInterface;
import android.os.Message;

public final class ResendNegativeListener implements DialogInterface.OnClickListener {
    public final Message message;

    public ResendNegativeListener(Message m){
        message = m;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        message.sendToTarget();
    }
}
