/*
 * Button listener that only dismisses the dialog and stores nothing.
 */
package unnamed;

import android.content.DialogInterface;

public class LaterListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
