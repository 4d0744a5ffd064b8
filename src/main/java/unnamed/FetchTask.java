/*
 * Fetches catalog.json on a background thread, stores the text in the "AppCache" preferences and
 * passes it to parseCatalog. Quiet mode skips all progress and failure UI. The static open() is
 * the shared way every class reaches the server.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import com.calderex.cuahangapp.*;
import java.io.*;
import java.net.*;

public class FetchTask extends AsyncTask<Void, Void, String> {
    private final MainActivity activity; private final boolean quiet;
    public FetchTask(MainActivity activity, boolean quiet) { this.activity = activity; this.quiet = quiet; }
    /**
     * Resolves the path against the server_url resource as a relative URL; the connection is only
     * created here, not yet read.
     */
    public static URLConnection open(MainActivity activity, String path) throws IOException { return new URL(new URL(activity.getString(R.string.server_url)), path).openConnection(); }
    @Override
    protected void onPreExecute() { if (!quiet) { activity.progressLayout.setVisibility(View.VISIBLE); activity.progressText.setText("Đang tải danh sách ứng dụng..."); } }
    @Override
    protected String doInBackground(Void... v) {
        // Any IOException yields null, which onPostExecute treats as failure; the body is decoded
        // as UTF-8.
        try (InputStream in = open(activity, "catalog.json").getInputStream()) { return new String(in.readAllBytes(), "UTF-8"); } catch (IOException e) { return null; }
    }
    @Override
    protected void onPostExecute(String json) {
        if (json == null) { if (!quiet) activity.progressText.setText("Không tải được danh sách ứng dụng."); return; }
        activity.progressLayout.setVisibility(View.GONE);
        // Cached before parsing, under the same key the tests seed.
        activity.getSharedPreferences("AppCache", MainActivity.MODE_PRIVATE).edit().putString("cached_json_data", json).apply(); activity.parseCatalog(json);
    }
}
