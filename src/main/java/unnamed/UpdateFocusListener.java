/*
 * Highlights the TextView given at construction, not the focused view, with a fixed color on
 * focus, and clears it to transparent on blur.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class UpdateFocusListener implements View.OnFocusChangeListener {
    private final TextView view;
    public UpdateFocusListener(TextView view) { this.view = view; }
    @Override
    public void onFocusChange(View v, boolean hasFocus) { view.setBackgroundColor(hasFocus ? 0xFF1D4ED8 : Color.TRANSPARENT); }
}
