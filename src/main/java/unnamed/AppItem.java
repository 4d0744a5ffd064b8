/*
 * One catalog entry: a display name, and the key that AppAdapter downloads as a server-relative
 * path.
 */
package unnamed;

public class AppItem { public String name, key; }
