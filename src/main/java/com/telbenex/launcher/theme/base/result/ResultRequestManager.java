/*
 * Serves the theme result page. List requests run one at a time on a single background thread,
 * which alone touches the page counters, and each list's first page is kept in private
 * preferences. Cover images load on a pool of three threads and answer on the main thread. Both
 * paths share fetch. ThemeEnvUtils.initEnv must run first, since the preferences and server
 * address come from its context.
 */
package com.telbenex.launcher.theme.base.result;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.telbenex.launcher.cmbase.utils.ThemeEnvUtils;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.result.request.ListResponse;
import com.telbenex.launcher.theme.base.result.request.ResultRequest;
import com.telbenex.launcher.theme.base.result.request.ResultResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads theme lists page by page from the list server, keeps the first page of each list for the
 * next LoadCache, and loads cover images.
 */
public class ResultRequestManager {
    /**
     * Items per page: page n asks for offset n * 10, so page 3 starts at item 30.
     */
    private static final int PAGE_SIZE = 10;

    private static ResultRequestManager instance;

    // List pages are fetched one at a time, in the order they were asked for.
    private final ExecutorService listExecutor = Executors.newSingleThreadExecutor();
    /**
     * Covers load up to three at a time, apart from the list thread, so images never hold up a
     * page.
     */
    private final ExecutorService imageExecutor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The last page delivered for each list, only touched on listExecutor.
    private final Map<String, Integer> lastPages = new HashMap<String, Integer>();

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance and
     * one set of threads.
     */
    public static synchronized ResultRequestManager getInstance() {
        if (instance == null) {
            instance = new ResultRequestManager();
        }
        return instance;
    }

    /**
     * LoadCache answers from the stored first page of the list, else fetches and stores it; Refresh
     * fetches the first page and replaces the stored one; LoadMore fetches the page after the last
     * one delivered. An empty list name asks for the default list.
     */
    public void request(final String listName,
            final ResultRequestType.ResponseCallback<ResultResponse> callback,
            final ResultRequestType.LoadType loadType, Object extra) {
        listExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Integer last = lastPages.get(listName);
                // Only LoadMore with a page already delivered moves forward: after page 2 it asks
                // for page 3. LoadCache, Refresh and a first LoadMore all ask for page 0.
                int page = loadType == ResultRequestType.LoadType.LoadMore && last != null ? last + 1 : 0;
                SharedPreferences cache = ThemeEnvUtils.getContext()
                        .getSharedPreferences("result_cache", Context.MODE_PRIVATE);
                // The cache is keyed by the list name as given, before an empty name becomes the
                // default list.
                String body = loadType == ResultRequestType.LoadType.LoadCache
                        ? cache.getString(listName, null) : null;
                try {
                    boolean fetched = body == null;
                    if (fetched) {
                        String list = TextUtils.isEmpty(listName) ? "default" : listName;
                        // Example: list "hot" at page 1 appends themes?list=hot&offset=10&count=10
                        // directly to the server address resource.
                        body = new String(fetch(getServerUrl() + "themes?list=" + Uri.encode(list)
                                + "&offset=" + page * PAGE_SIZE + "&count=" + PAGE_SIZE), "UTF-8");
                    }
                    JSONObject json = new JSONObject(body);
                    ListResponse response = new ListResponse(json);
                    // Storing only after parsing succeeds keeps a malformed body out of the cache.
                    // A cache hit is not written back, and later pages never replace the first.
                    if (fetched && page == 0) {
                        cache.edit().putString(listName, body).apply();
                    }
                    // The counter moves only on success, so a failed LoadMore that is tried again
                    // asks for the same page.
                    lastPages.put(listName, page);
                    // The callback runs on the list thread, not on the main thread.
                    callback.onSuccess(json, response);
                } catch (IOException | JSONException e) {
                    // Network, status and JSON errors all answer with -1 and no data.
                    callback.onFailure(null, -1, null);
                }
            }
        });
    }

    /**
     * Fetches an image off the main thread and answers on the main thread with (url, bitmap).
     */
    public void loadCover(final String url,
            final ResultRequest.ResponseCallback<Pair<String, Bitmap>> callback) {
        imageExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = fetch(url);
                    // decodeByteArray gives null for bytes that are not an image, which is then
                    // answered as an error, like a failed fetch.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (IOException e) {
                    // answered below as an error
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // The url travels with the bitmap so the receiver can check that the
                            // answer is still wanted.
                            callback.onResponse(null, new Pair<String, Bitmap>(url, result));
                        } else {
                            callback.onError(null, -1, null);
                        }
                    }
                });
            }
        });
    }

    private static String getServerUrl() {
        return ThemeEnvUtils.getContext().getString(R.string.theme_server_url);
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 becomes an IOException, so callers handle it together with
            // network errors.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Disconnect runs on every path, including the thrown status error.
            connection.disconnect();
        }
    }
}
