/*
 * Menu focus listener that, besides highlighting its label, swaps activity.apps for the list
 * stored under its category in activity.categoryApps and refreshes the adapter, so focus alone
 * changes the shown apps.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import com.calderex.cuahangapp.MainActivity;
import java.util.List;

public class CategoryFocusListener extends UpdateFocusListener {
    private final MainActivity activity; private final String category;
    public CategoryFocusListener(MainActivity activity, TextView view, String category) { super(view); this.activity = activity; this.category = category; }
    @Override
    public void onFocusChange(View v, boolean hasFocus) { super.onFocusChange(v, hasFocus); if (hasFocus) { activity.apps = (List) activity.categoryApps.get(category); activity.adapter.notifyDataSetChanged(); } }
}
