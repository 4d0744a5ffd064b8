/*
 * Plain holder for the texts and button listeners that AppDialog's constructor reads once.
 */
package unnamed;

import android.content.DialogInterface;

public class AlertParams {
    public String title, message, positiveText, negativeText, neutralText;
    public DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
}
