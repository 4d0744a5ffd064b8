/*
 * Keyed state registry owned by BaseActivity, which fills restored in onCreate and saves every
 * provider on instance save.
 */
package unnamed;

import android.os.Bundle;
import java.util.LinkedHashMap;

public class StateRegistry {
    final LinkedHashMap<String, StateProviderCallback> providers = new LinkedHashMap<>(); Bundle restored;
    public final void registerProvider(String key, StateProviderCallback p) { providers.put(key, p); }
    /**
     * Returns null when there is no saved state or no entry; it only reads, so repeated calls
     * return the same Bundle.
     */
    public final Bundle consumeRestoredState(String key) { return restored == null ? null : restored.getBundle(key); }
}
