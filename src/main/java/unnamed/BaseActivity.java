/*
 * Activity base that hands the saved-instance Bundle to its StateRegistry and runs the registered
 * ContextListeners, both before the platform onCreate. On save it writes each registered
 * provider's Bundle under its key.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import java.util.*;

public class BaseActivity extends Activity {
    public final class StateController { public final StateRegistry registry = new StateRegistry(); }
    public final StateController stateController = new StateController();
    private final List<ContextListener> contextListeners = new ArrayList<>();
    public final void addContextListener(ContextListener l) { contextListeners.add(l); }
    /**
     * Listeners run only here, so any added after onCreate never run; registry.restored is null on
     * a fresh launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) { stateController.registry.restored = savedInstanceState; for (ContextListener l : contextListeners) l.onContextAvailable(); super.onCreate(savedInstanceState); }
    /**
     * Providers are written in registration order, since the map is a LinkedHashMap.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); stateController.registry.providers.forEach((k, p) -> outState.putBundle(k, p.saveState())); }
}
