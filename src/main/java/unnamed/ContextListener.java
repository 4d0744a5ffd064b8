/*
 * Hook that BaseActivity runs in onCreate; it reads the registry's restored Bundle under a fixed
 * key.
 */
package unnamed;

public class ContextListener {
    private final BaseActivity activity;
    public ContextListener(BaseActivity activity) { this.activity = activity; }
    public void onContextAvailable() { activity.stateController.registry.consumeRestoredState("androidx:appcompat"); }
}
