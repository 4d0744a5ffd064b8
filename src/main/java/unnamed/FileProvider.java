/*
 * Extends the androidx FileProvider with a helper and a small path utility. The helper reads an
 * authority's FILE_PROVIDER_PATHS meta-data XML and maps each cache-path name to its canonical
 * folder under the cache dir.
 */
package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;
import java.io.File;
import org.xmlpull.v1.XmlPullParser;

public class FileProvider extends androidx.core.content.FileProvider {
    public static PathConfig getPathConfig(Context context, String authority, int resourceId) {
        PathConfig config = new PathConfig(authority);
        // Any failure, including an authority with no resolvable provider, surfaces as
        // IllegalArgumentException.
        try (XmlResourceParser x = context.getPackageManager().resolveContentProvider(authority, android.content.pm.PackageManager.GET_META_DATA).loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            // Only cache-path tags are read; other root kinds are skipped, and a repeated name
            // keeps its last folder.
            for (int t; (t = x.next()) != XmlPullParser.END_DOCUMENT; )
                if (t == XmlPullParser.START_TAG && "cache-path".equals(x.getName())) config.roots.put(x.getAttributeValue(null, "name"), new File(context.getCacheDir(), x.getAttributeValue(null, "path")).getCanonicalFile());
        } catch (Exception e) { throw new IllegalArgumentException(e); }
        return config;
    }
    /**
     * Drops one trailing slash only: "apk/" gives "apk", "apk//" gives "apk/".
     */
    public static String removeTrailingSlash(String path) { return path.endsWith("/") ? path.substring(0, path.length() - 1) : path; }
}
