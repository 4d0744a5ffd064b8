/*
 * Button listener that stores its version under "ignored_version" in the "AppPrefs" preferences;
 * closing the dialog is left to the platform's button handling.
 */
package unnamed;

import android.content.DialogInterface;
import com.calderex.cuahangapp.MainActivity;

public class SkipVersionListener implements DialogInterface.OnClickListener {
    private final MainActivity activity; private final int version;
    public SkipVersionListener(MainActivity activity, int version) { this.activity = activity; this.version = version; }
    @Override
    public void onClick(DialogInterface dialog, int which) { activity.getSharedPreferences("AppPrefs", MainActivity.MODE_PRIVATE).edit().putInt("ignored_version", version).apply(); }
}
