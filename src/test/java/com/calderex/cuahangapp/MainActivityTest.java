/*
 * Robolectric tests that drive MainActivity against a local Python HTTP server serving the stubs
 * folder. They check the menu and progress texts, the cached catalog, the update dialog and the
 * install intent. Helpers start the server, drain background work, seed the catalog cache and
 * render view groups as "A|B|" strings.
 */
package com.calderex.cuahangapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.content.DialogInterface.*;

import android.content.*;
import android.os.AsyncTask;
import android.view.*;
import android.widget.*;
import java.io.File;
import java.nio.file.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * MENU is the menu expected from the served catalog; OLD is a one-app catalog used as stale
     * cache.
     */
    static Process server; static final String MENU = "GIẢI TRÍ|TIỆN ÍCH|KHÁC|CẬP NHẬT|", OLD = "{'objects':[{'key':'cu/a.apk'}]}";

    /**
     * The fixed sleep gives the server time to start listening before any fetch.
     */
    static void serve() throws Exception { server = new ProcessBuilder("python3", "-m", "http.server", "8765", "-d", "stubs").start(); Thread.sleep(999); }
    /**
     * Each round queues a no-op behind pending AsyncTasks and waits for it, so everything ahead
     * has finished, then runs main-looper callbacks. Three rounds cover callbacks that start
     * further tasks, such as a loaded catalog starting icon loads.
     */
    static void settle() throws Exception { for (int i = 0; i < 3; i++) { FutureTask<?> f = new FutureTask<>(() -> 0); AsyncTask.SERIAL_EXECUTOR.execute(f); f.get(); ShadowLooper.idleMainLooper(99, TimeUnit.MILLISECONDS); } }
    static MainActivity start(String cache) {
        // commit writes synchronously, so the cache is in place before the activity is created.
        if (cache != null) RuntimeEnvironment.getApplication().getSharedPreferences("AppCache", Context.MODE_PRIVATE).edit().putString("cached_json_data", cache).commit();
        return Robolectric.buildActivity(MainActivity.class).create().get();
    }
    /**
     * LinearLayout children are the labels themselves; in other groups each child is a row holding
     * txtName.
     */
    static String shown(ViewGroup g) { String s = ""; for (int i = 0; i < g.getChildCount(); i++) s += ((TextView) (g instanceof LinearLayout ? g.getChildAt(i) : g.getChildAt(i).findViewById(R.id.txtName))).getText() + "|"; System.out.println(s); return s; }
    /**
     * Returns the progress text while the progress layout is visible, otherwise the menu labels.
     */
    static String shown(MainActivity a) { return a.progressLayout.getVisibility() == View.VISIBLE ? a.progressText.getText() + "" : shown(a.menuLayout); }
    static void assertInstalls(MainActivity a, String key) throws Exception {
        // FLAG_GRANT_READ_URI_PERMISSION is 1, and Files.mismatch returns -1 only when the cached
        // file equals the stub byte for byte, so a good install ends in "1 -1".
        Intent i = shadowOf(a).getNextStartedActivity(); String name = new File(key).getName(), s = i.getAction() + " " + i.getData() + " " + i.getType() + " " + (i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) + " ";
        System.out.println(s); assertEquals("android.intent.action.VIEW content://com.calderex.cuahangapp.fileprovider/apk/" + name + " application/vnd.android.package-archive 1 -1", s + Files.mismatch(Path.of("stubs", key), Path.of(a.getCacheDir() + "/apk", name)));
    }
    @After
    public void stop() { if (server != null) server.destroy(); }

    /**
     * A full setup() must start an uninstall request for the app's own package and leave no menu
     * layout.
     */
    @Test
    public void launchAsksToUninstallAndBlanksTheScreen() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get(); Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("android.intent.action.DELETE package:com.calderex.cuahangapp", i.getAction() + " " + i.getData()); assertNull(a.findViewById(R.id.layoutMenu));
    }
    /**
     * With no cache, the loading text shows until settle. A second start shows the catalog cached
     * by the first at once. A stale cache is shown at once and then replaced by the refresh.
     */
    @Test
    public void firstStartFetchesThenCacheShowsAndRefreshes() throws Exception {
        serve(); MainActivity a = start(null); assertEquals("Đang tải danh sách ứng dụng...", shown(a)); settle(); assertEquals(MENU, shown(a));
        assertEquals(MENU, shown(start(null))); a = start(OLD); assertEquals("CU|CẬP NHẬT|", shown(a)); settle(); assertEquals(MENU, shown(a));
    }
    /**
     * No server runs here, so every fetch fails. Expected: a keyless entry leaves only the update
     * item, a failed download reports failure, openApk rejects a file outside the cache, and a
     * KILLED status requests uninstall.
     */
    @Test
    public void failuresSaySo() throws Exception {
        MainActivity a = start(null); settle(); assertTrue(shown(a).startsWith("Không tải được"));
        a = start(OLD); settle(); assertEquals("CU|CẬP NHẬT|", shown(a)); a.parseCatalog("{'objects':[{}]}");
        assertTrue((shown(a.menuLayout) + shown(a)).startsWith("CẬP NHẬT|Không")); new unnamed.DownloadTask(a).execute("x.apk"); settle(); assertTrue(shown(a).startsWith("Tải xuống thất bại"));
        MainActivity b = a; File outside = new File(a.getFilesDir(), "x.apk"); outside.createNewFile();
        assertThrows(IllegalArgumentException.class, () -> MainActivity.openApk(b, outside));
        a.parseCatalog("{'status':'KILLED'}"); assertEquals(Intent.ACTION_DELETE, shadowOf(a).getNextStartedActivity().getAction());
    }
    /**
     * visible() attaches the window so focus works. After settle the first category's apps and an
     * icon show. Focusing the second category swaps the list and clears the first label's
     * highlight, and clicking it moves focus into the list.
     */
    @Test
    public void browseAndInstall() throws Exception {
        serve(); MainActivity a = Robolectric.buildActivity(MainActivity.class).create().visible().get(); settle(); View fun = a.menuLayout.getChildAt(0), tools = a.menuLayout.getChildAt(1);
        assertEquals("Phim Hay HD|nghe nhac|", shown(a.appsRecycler)); assertNotNull(((ImageView) a.appsRecycler.findViewById(R.id.imgIcon)).getDrawable());
        tools.requestFocus(); settle(); tools.performClick(); assertEquals("may tinh|", shown(a.appsRecycler)); assertEquals(android.graphics.Color.TRANSPARENT, ((android.graphics.drawable.ColorDrawable) fun.getBackground()).getColor());
        // Pops an earlier started intent so that assertInstalls reads the installer one.
        assertTrue(a.appsRecycler.hasFocus()); System.out.println(shadowOf(a).getNextStartedActivity().getData()); a.appsRecycler.getChildAt(0).performClick(); assertEquals("Đang tải... 0%", shown(a));
        settle(); assertInstalls(a, "tienich/may_tinh.apk");
    }
    /**
     * An empty catalog makes the update item show the up-to-date toast and no dialog. With a newer
     * version the dialog appears and its negative button closes it. Its neutral button stops later
     * parses from showing another. Confirming via the update item downloads and installs the
     * served APK.
     */
    @Test
    public void updatePrompt() throws Exception {
        MainActivity a = start(null); a.parseCatalog("{'objects':[]}"); a.menuLayout.getChildAt(0).performClick();
        assertEquals("Bạn đang dùng phiên bản mới nhất", ShadowToast.getTextOfLatestToast()); assertNull(ShadowAlertDialog.getLatestDialog());
        serve(); String newer = "{'latest_version':2,'update_url':'cuahangapp.apk','objects':[]}"; a.parseCatalog(newer); var d = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(d.getButton(BUTTON_POSITIVE), ((unnamed.AppDialog) d).controller.positiveButton); d.getButton(BUTTON_NEGATIVE).performClick(); settle(); assertFalse(d.isShowing());
        a.parseCatalog(newer); d = ShadowAlertDialog.getLatestAlertDialog(); d.getButton(BUTTON_NEUTRAL).performClick(); settle(); a.parseCatalog(newer); assertSame(d, ShadowAlertDialog.getLatestDialog());
        shadowOf(a).clearNextStartedActivities(); a.menuLayout.getChildAt(0).performClick(); ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        settle(); assertInstalls(a, "cuahangapp.apk");
    }
}
