/*
 * State provider that contributes an empty Bundle whenever BaseActivity saves instance state.
 */
package unnamed;

import android.os.Bundle;

public class StateProviderCallback {
    public StateProviderCallback(BaseActivity activity) {}
    public Bundle saveState() { return new Bundle(); }
}
