/*
 * Drives the main screen of an app catalogue. On creation it hashes the package's signing
 * certificates with SHA-256, compares them with a fixed value and starts the system uninstall
 * prompt if none matches. It then shows cached catalogue JSON, if there is any, and starts a
 * FetchTask. parseCatalog fills the shared LinkedHashMaps (folder labels, file labels, icons, and
 * AppItem lists per category) and rebuilds the side menu through buildMenu. The catalogue can also
 * trigger the uninstall prompt or offer an update dialog. openApk hands a downloaded APK to the
 * installer, building a content URI from the longest matching FileProvider root on API 24 and
 * above.
 */
package com.calderex.cuahangapp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.AppDialog;
import unnamed.ErrorReporter;
import unnamed.PathConfig;
import unnamed.ClickHandler;
import unnamed.UpdateConfirmListener;
import unnamed.LaterListener;
import unnamed.SkipVersionListener;
import unnamed.CategoryFocusListener;
import unnamed.UpdateFocusListener;
import unnamed.AppAdapter;
import unnamed.AppItem;
import unnamed.FetchTask;
import unnamed.StateProviderCallback;
import unnamed.ContextListener;
import unnamed.BaseActivity;
import unnamed.AlertParams;

public class MainActivity extends BaseActivity {

    public static final int REQUEST_CODE = 0;

    public LinearLayout menuLayout; public RecyclerView appsRecycler; public LinearLayout progressLayout;
    public ProgressBar progressBar; public TextView progressText; public AppAdapter adapter;
    /**
     * Maps category folder keys to display labels. parseCatalog only adds to this map and never
     * clears it, so a later parse merges over earlier entries, and LinkedHashMap insertion order
     * fixes the menu order.
     */
    public final LinkedHashMap folderMappings = new LinkedHashMap();
    public final LinkedHashMap fileMappings = new LinkedHashMap();
    /**
     * Cleared and fully replaced whenever a parsed catalogue carries an icons object; otherwise
     * the previous entries stay.
     */
    public final LinkedHashMap icons = new LinkedHashMap();
    public int latestVersion = 1; public String updateUrl = "";
    /**
     * Maps a category name to a List of AppItem; it is cleared and rebuilt from the objects array
     * on every successful parse.
     */
    public final LinkedHashMap categoryApps = new LinkedHashMap();
    public List apps = new ArrayList();
    /**
     * Set by uninstallApp and never reset here, so every later onResume opens the uninstall prompt
     * again.
     */
    public boolean uninstalling = false;

    /**
     * Registers a state provider under the "androidx:appcompat" key and a context listener at
     * construction, before onCreate runs.
     */
    public MainActivity() {
        stateController.registry.registerProvider("androidx:appcompat", new StateProviderCallback(this));
        addContextListener(new ContextListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Verify the APK signing certificate against the expected SHA-256 hash
        boolean isValidSignature = false;
        try {
            Signature[] signatures = null;
            // On API 28 and above the code reads signingInfo: the current content signers when
            // there are several, otherwise the signing certificate history. Older versions read
            // the signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo != null && packageInfo.signingInfo != null) {
                    if (packageInfo.signingInfo.hasMultipleSigners()) signatures = packageInfo.signingInfo.getApkContentsSigners();
                    else signatures = packageInfo.signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                if (packageInfo != null) signatures = packageInfo.signatures;
            }
            if (signatures != null) {
                for (Signature signature : signatures) {
                    // Each certificate is hashed on its own, and the first one whose hash matches
                    // ends the loop. Each byte becomes two uppercase hex digits, for example 0x0A
                    // gives "0A", so a 32-byte digest yields 64 characters to compare with the
                    // stored string.
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    md.update(signature.toByteArray());
                    byte[] digest = md.digest();
                    StringBuilder sb = new StringBuilder();
                    for (byte b : digest) sb.append(String.format("%02X", b));
                    String hashCode = sb.toString();
                    Log.d("HASH_CHU_KY", "Mã Hash SHA-256 của app là: " + hashCode);
                    String officialSignatureHash = "A0B9017C9242167FCDD1F01E1146A3AFCE2BC88D55F56EB9DFC1F5F38D82F918";
                    if (officialSignatureHash.equals(hashCode)) {
                        isValidSignature = true;
                        break;
                    }
                }
            }
        } catch (Exception e) { isValidSignature = false; }
        if (!isValidSignature) { uninstallApp(); }
        setContentView(R.layout.activity_main);
        menuLayout = findViewById(R.id.layoutMenu); appsRecycler = findViewById(R.id.recyclerApps);
        progressLayout = findViewById(R.id.progressLayout); progressBar = findViewById(R.id.progressBar); progressText = findViewById(R.id.txtProgress);
        // Four-column grid. A fixed size and a cache of 20 item views avoid re-layout and
        // rebinding while scrolling.
        appsRecycler.setLayoutManager(new GridLayoutManager(this, 4)); appsRecycler.setHasFixedSize(true); appsRecycler.setItemViewCacheSize(20);
        adapter = new AppAdapter(this); appsRecycler.setAdapter(adapter);
        // Cached JSON from "AppCache" is parsed first so the menu appears at once. The FetchTask
        // is then created with true when the cache was parsed and false when there was none.
        android.content.SharedPreferences p = getSharedPreferences("AppCache", MODE_PRIVATE);
        String json = p.getString("cached_json_data", null);
        if (json != null && !json.isEmpty()) { parseCatalog(json); new FetchTask(this, true).execute(); }
        else { new FetchTask(this, false).execute(); }
    }
    @Override
    public final void onResume() { super.onResume(); if (uninstalling) uninstallApp(); }
    public final void buildMenu() {
        // Existing views are removed first so repeated parses do not duplicate menu entries.
        menuLayout.removeAllViews();
        // Folders from folderMappings come first in their order, then categories seen only in
        // objects. For example, mappings {games, tools} and categories {tools, Khác} give games,
        // tools, Khác, and games is then skipped because it has no apps.
        List folders = new ArrayList(folderMappings.keySet());
        for (Object k : categoryApps.keySet()) if (!folders.contains(k)) folders.add(k);
        boolean first = true;
        for (Object o : folders) {
            String c = (String) o;
            if (categoryApps.containsKey(c) && !((List)categoryApps.get(c)).isEmpty()) {
                // Uses the mapped label when one exists; otherwise the upper-cased category key.
                TextView t = new TextView(this); t.setText(folderMappings.containsKey(c) ? (String) folderMappings.get(c) : c.toUpperCase());
                t.setTextColor(Color.WHITE); t.setTextSize(18); t.setPadding(30, 20, 30, 20); t.setFocusable(true); t.setClickable(true);
                t.setOnFocusChangeListener(new CategoryFocusListener(this, t, c)); t.setOnClickListener(new ClickHandler(this, 1));
                // Only the first category actually shown gets focus, so the screen opens with a
                // selected entry.
                menuLayout.addView(t); if (first) { t.requestFocus(); first = false; }
            }
        }
        // The update entry is always added last, even when no category has apps.
        TextView u = new TextView(this); u.setText("CẬP NHẬT"); u.setTextColor(Color.parseColor("#facc15"));
        u.setTextSize(18); u.setPadding(30, 20, 30, 20); u.setFocusable(true); u.setClickable(true);
        u.setOnFocusChangeListener(new UpdateFocusListener(u)); u.setOnClickListener(new ClickHandler(this, 0));
        menuLayout.addView(u);
    }
    public final void showUpdateDialog(String url, int nv) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        AlertParams params = builder.params;
        params.title = "CẬP NHẬT ỨNG DỤNG";
        params.message = "Đã có phiên bản mới tối ưu hơn. Bạn có muốn cập nhật ngay không?";
        params.positiveText = "Tải & Cập nhật";
        params.positiveListener = new UpdateConfirmListener(this, url);
        params.negativeText = "Để sau";
        params.negativeListener = new LaterListener();
        params.neutralText = "Bỏ qua bản này";
        params.neutralListener = new SkipVersionListener(this, nv);
        // Focus goes to the positive button so confirming needs a single press.
        AppDialog dialog = builder.create(); dialog.show(); dialog.controller.positiveButton.requestFocus();
    }
    /**
     * Replaces the content with an empty View to hide the UI, then asks the system to uninstall
     * this package. The user still confirms in the system screen.
     */
    public final void uninstallApp() {
        uninstalling = true;
        setContentView(new View(this));
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
    public static void openApk(MainActivity context, File file) {
        // A missing file returns silently without opening anything.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PathConfig pathConfig = FileProvider.getPathConfig(context, context.getPackageName() + ".fileprovider", 0);
            String filePath;
            try {
                filePath = file.getCanonicalPath();
            } catch (IOException e) {
                ErrorReporter.fail(file, "Failed to resolve canonical path for ");
                return;
            }
            // Picks the longest configured root containing the file. With roots /x/files and
            // /x/files/apks and file /x/files/apks/a.apk, both match and the longer one wins.
            // Appending '/' keeps /x/filesB from matching /x/files.
            Map.Entry longestMatch = null;
            for (Map.Entry root : (Set<Map.Entry>) pathConfig.roots.entrySet()) {
                String rootPath = ((File) root.getValue()).getPath();
                if (FileProvider.removeTrailingSlash(filePath).startsWith(FileProvider.removeTrailingSlash(rootPath) + '/')) {
                    if (longestMatch == null || rootPath.length() > ((File) longestMatch.getValue()).getPath().length()) {
                        longestMatch = root;
                    }
                }
            }
            if (longestMatch == null) {
                ErrorReporter.fail(filePath, "Failed to find configured root that contains ");
                return;
            }
            String longestMatchPath = ((File) longestMatch.getValue()).getPath();
            // Strips the root and its separator. Root /x/files/apks with file /x/files/apks/a.apk
            // gives "a.apk"; when the root already ends in '/', no extra character is skipped.
            String subPath = longestMatchPath.endsWith("/") ? filePath.substring(longestMatchPath.length()) : filePath.substring(longestMatchPath.length() + 1);
            // The root name and the sub path are encoded separately, and '/' stays unescaped in
            // the sub path.
            String encodedPath = Uri.encode((String) longestMatch.getKey()) + '/' + Uri.encode(subPath, "/");
            Uri uri = new Uri.Builder().scheme("content")
                    .authority(pathConfig.authority)
                    .encodedPath(encodedPath)
                    .build();

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the receiving installer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below API 24 a file URI is passed directly.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public final void parseCatalog(String json) {
        try {
            JSONObject data = new JSONObject(json);
            // A status of "KILLED" stops parsing before any maps change and starts the uninstall
            // prompt.
            if (data.has("status") && data.getString("status").equals("KILLED")) { uninstallApp(); return; }
            if (data.has("latest_version") && data.has("update_url")) {
                latestVersion = data.getInt("latest_version"); updateUrl = data.getString("update_url");
                // The installed versionCode falls back to 1 if the lookup fails.
                int cv = 1; try { cv = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode; } catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
                android.content.SharedPreferences p = getSharedPreferences("AppPrefs", MODE_PRIVATE);
                // The dialog needs the remote version to exceed both the installed version and the
                // stored ignored_version, plus a non-empty URL. With installed 5 and ignored 6,
                // latest 6 shows nothing and latest 7 shows the dialog.
                if (latestVersion > cv && latestVersion > p.getInt("ignored_version", 0) && !updateUrl.isEmpty()) showUpdateDialog(updateUrl, latestVersion);
            }
            JSONObject jFolders = data.optJSONObject("folderMappings");
            if (jFolders != null) { Iterator<String> k = jFolders.keys(); while(k.hasNext()){String key=k.next();folderMappings.put(key, jFolders.getString(key));} }
            JSONObject jFiles = data.optJSONObject("fileMappings");
            if (jFiles != null) { Iterator<String> k = jFiles.keys(); while(k.hasNext()){String key=k.next();fileMappings.put(key, jFiles.getString(key));} }
            JSONObject jIcons = data.optJSONObject("icons");
            if (jIcons != null) { icons.clear(); Iterator<String> k = jIcons.keys(); while(k.hasNext()){String key=k.next();icons.put(key, jIcons.getString(key));} }
            // getJSONArray throws when "objects" is missing, which sends control to the catch
            // block after the update check has already run.
            JSONArray objects = data.getJSONArray("objects"); categoryApps.clear();
            for (int i = 0; i < objects.length(); i++) {
                // Keys for JSON, images and .keep markers are skipped so only other files, such as
                // APKs, become entries.
                String key = objects.getJSONObject(i).getString("key"); if (key.endsWith(".json") || key.endsWith(".png") || key.endsWith(".jpg") || key.endsWith(".keep")) continue;
                // "games/Super_Race.apk" becomes category games with name "Super Race". A key with
                // no '/' falls into "Khác".
                String[] parts = key.split("/"); String cat = parts.length >= 2 ? parts[0] : "Khác"; String name = parts[parts.length-1].replace(".apk", "").replace("_", " ");
                // A fileMappings entry for the full object key overrides the name derived from the
                // file name.
                if (fileMappings.containsKey(key)) name = (String) fileMappings.get(key);
                if (!categoryApps.containsKey(cat)) categoryApps.put(cat, new ArrayList());
                AppItem app = new AppItem(); app.name = name; app.key = key; ((List)categoryApps.get(cat)).add(app);
            }
            buildMenu();
        } catch (Exception e) { e.printStackTrace(); buildMenu(); progressLayout.setVisibility(View.VISIBLE); progressText.setText("Không tải được danh sách ứng dụng."); }
    }
}
