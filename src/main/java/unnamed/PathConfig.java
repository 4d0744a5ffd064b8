/*
 * Result of FileProvider.getPathConfig: the authority plus a raw map from root name to canonical
 * File.
 */
package unnamed;

import java.util.HashMap;

public class PathConfig {
    public final String authority; public final HashMap roots = new HashMap();
    public PathConfig(String authority) { this.authority = authority; }
}
