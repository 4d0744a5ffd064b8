/*
 * Collects dialog settings in a shared AlertParams that callers fill in, and create() then builds
 * an AppDialog from them.
 */
package unnamed;

import android.content.Context;

public class AlertDialogBuilder {
    public final AlertParams params = new AlertParams(); private final Context context;
    public AlertDialogBuilder(Context context) { this.context = context; }
    public AppDialog create() { return new AppDialog(context, params); }
}
