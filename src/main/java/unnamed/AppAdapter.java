/*
 * Shows the apps of the selected category, read live from activity.apps, as focusable rows.
 * Clicking a row starts DownloadTask on that app's key. Each icon is fetched off the main thread
 * and posted back only if the row still wants it.
 */
package unnamed;

import android.graphics.*;
import android.os.AsyncTask;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.calderex.cuahangapp.*;
import java.io.InputStream;

public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MainActivity activity;
    public AppAdapter(MainActivity activity) { this.activity = activity; }
    @Override
    public int getItemCount() { return activity.apps.size(); }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is returned; the
        // focus listener highlights the name label when the row gains focus.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_app, parent, false); v.setOnFocusChangeListener(new UpdateFocusListener(v.findViewById(R.id.txtName))); return new RecyclerView.ViewHolder(v) {};
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        AppItem app = (AppItem) activity.apps.get(position); String icon = (String) activity.icons.get(app.key); ImageView img = h.itemView.findViewById(R.id.imgIcon);
        ((TextView) h.itemView.findViewById(R.id.txtName)).setText(app.name); h.itemView.setOnClickListener(v -> new DownloadTask(activity).execute(app.key)); img.setImageDrawable(null); img.setTag(icon);
        // The image was cleared and the view tagged with its icon path, so a recycled row never
        // shows a stale icon. If a row bound to "a.png" is rebound to "b.png" mid-load, the
        // "a.png" result sees tag "b.png" and is dropped. Errors leave the image empty.
        if (icon != null) AsyncTask.execute(() -> {
            try (InputStream in = FetchTask.open(activity, icon).getInputStream()) { Bitmap b = BitmapFactory.decodeStream(in); img.post(() -> { if (icon.equals(img.getTag())) img.setImageBitmap(b); }); } catch (Exception e) {}
        });
    }
}
