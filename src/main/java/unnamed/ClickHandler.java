/*
 * Menu click handler. Action 1 moves focus into the app list. Any other action compares the
 * catalog's latest version with the installed versionCode, then shows either the update dialog or
 * a toast.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;
import com.calderex.cuahangapp.MainActivity;

public class ClickHandler implements View.OnClickListener {
    private final MainActivity activity; private final int action;
    public ClickHandler(MainActivity activity, int action) { this.activity = activity; this.action = action; }
    @Override
    public void onClick(View v) {
        if (action == 1) { activity.appsRecycler.requestFocus(); return; }
        // Falls back to 1 when the lookup fails. For example, latestVersion 2 against installed 1
        // with a non-empty updateUrl shows the dialog, while equal versions show the toast.
        int cv = 1; try { cv = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode; } catch (Exception e) {}
        if (activity.latestVersion > cv && !activity.updateUrl.isEmpty()) activity.showUpdateDialog(activity.updateUrl, activity.latestVersion);
        else Toast.makeText(activity, "Bạn đang dùng phiên bản mới nhất", Toast.LENGTH_SHORT).show();
    }
}
