/*
 * Downloads a server-relative path into the cache's apk folder while driving the activity's
 * progress bar and text. The finished file goes to MainActivity.openApk, and a null result marks
 * failure.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import com.calderex.cuahangapp.MainActivity;
import java.io.*;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<String, Integer, File> {
    private final MainActivity activity;
    public DownloadTask(MainActivity activity) { this.activity = activity; }
    /**
     * Called directly so the bar and text read 0% before any bytes arrive.
     */
    @Override
    protected void onPreExecute() { activity.progressLayout.setVisibility(View.VISIBLE); onProgressUpdate(0); }
    @Override
    protected File doInBackground(String... url) {
        try {
            // Only the last path segment is kept, so "tienich/may_tinh.apk" is saved as
            // cache/apk/may_tinh.apk; mkdirs creates the folder on first use.
            URLConnection c = FetchTask.open(activity, url[0]); File file = new File(activity.getCacheDir(), "apk/" + new File(url[0]).getName()); file.getParentFile().mkdirs();
            long total = c.getContentLength(), done = 0; byte[] buf = new byte[8192];
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // Percent is computed in long so done * 100 cannot overflow; with total 20000 and
                // done 8192 it gives 40. An unknown length publishes nothing, leaving 0%.
                for (int n; (n = in.read(buf)) > 0; ) { out.write(buf, 0, n); done += n; if (total > 0) publishProgress((int) (done * 100 / total)); }
            }
            return file;
        } catch (IOException e) { return null; }
    }
    @Override
    protected void onProgressUpdate(Integer... p) { activity.progressBar.setProgress(p[0]); activity.progressText.setText("Đang tải... " + p[0] + "%"); }
    /**
     * On failure the progress layout stays visible so the failure text is seen.
     */
    @Override
    protected void onPostExecute(File file) {
        if (file == null) { activity.progressText.setText("Tải xuống thất bại."); return; }
        activity.progressLayout.setVisibility(View.GONE); MainActivity.openApk(activity, file);
    }
}
