/*
 * Button listener that starts a DownloadTask for the update URL, so the update is downloaded and
 * opened like any catalog app.
 */
package unnamed;

import android.content.DialogInterface;
import com.calderex.cuahangapp.MainActivity;

public class UpdateConfirmListener implements DialogInterface.OnClickListener {
    private final MainActivity activity; private final String url;
    public UpdateConfirmListener(MainActivity activity, String url) { this.activity = activity; this.url = url; }
    @Override
    public void onClick(DialogInterface dialog, int which) { new DownloadTask(activity).execute(url); }
}
