/*
 * Platform AlertDialog built from AlertParams: the constructor applies title, message and all
 * three buttons, and show() records the positive button in controller for later access.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;

public class AppDialog extends AlertDialog {
    public static class Controller { public Button positiveButton; }
    public final Controller controller = new Controller();
    public AppDialog(Context context, AlertParams p) {
        super(context); setTitle(p.title); setMessage(p.message);
        setButton(BUTTON_POSITIVE, p.positiveText, p.positiveListener); setButton(BUTTON_NEGATIVE, p.negativeText, p.negativeListener); setButton(BUTTON_NEUTRAL, p.neutralText, p.neutralListener);
    }
    /**
     * controller.positiveButton stays null until show() has run, because it is assigned only after
     * super.show().
     */
    @Override
    public void show() { super.show(); controller.positiveButton = getButton(BUTTON_POSITIVE); }
}
