/*
 * Sets a bitmap on an ImageView from the first of three sources that has it: the in-memory map, a
 * file in the app's external files directory, or a download run on an AsyncTask. A successful
 * download fills both the map and the file, and a disk hit fills the map, so later calls for the
 * same url stop earlier. The url stored as the view's tag lets late results be dropped when the
 * view has since been asked for another image.
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载，带内存与磁盘缓存
 */
public class ImageLoader {

    /**
     * Keyed by full url. Entries are only ever added, never removed. Synchronized, as downloads
     * add to it from a background thread.
     */
    private Map<String, Bitmap> cache;
    private Context context;
    private Drawable loadingDrawable, errorDrawable;

    public ImageLoader(Context context, Drawable loading, Drawable error){
        this.cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        this.context = context;
        this.loadingDrawable = loading;
        this.errorDrawable = error;
    }


    /**
     * Must run on the main thread, as it touches the view and starts an AsyncTask.
     */
    public void loadImage(String url, ImageView view) {
        // Set before any lookup, so a download started by an earlier call for this view sees a
        // different tag and is discarded.
        view.setTag(url); // to identify ImageView
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            // load bitmap from disk
            bitmap = loadDiskBitmap(url);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                cache.put(url, bitmap);
            } else {
                // Not found locally, so the loading drawable shows until the download finishes.
                loadRemoteImage(url, view);
            }
        }
    }

    private void loadRemoteImage(final String url, final ImageView view) {

        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                view.setImageDrawable(loadingDrawable);
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return downloadBitmap();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                applyBitmap(bitmap);
            }

            protected void applyBitmap(Bitmap bitmap){
                // Compares by reference with the tag, so only the very url object from the latest
                // loadImage call on this view passes; older downloads leave the view alone.
                if (url != view.getTag()) {
                    return;
                }
                if (null == bitmap) {
                    view.setImageDrawable(errorDrawable);
                } else {
                    view.setImageBitmap(bitmap);
                }
            }

            protected Bitmap downloadBitmap(Void... params) {
                InputStream is = null;
                HttpURLConnection conn = null;
                Bitmap bitmap = null;
                int response;
                try {
                    // Skips the network when the view was given another url before this task ran.
                    if (url != view.getTag()){
                        return bitmap;
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);// 5 seconds
                    conn.setReadTimeout(5000);
                    conn.connect();
                    response = conn.getResponseCode();
                    // Any status but 200 leaves bitmap null, which applyBitmap turns into the
                    // error drawable.
                    if (response == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(is);

                        if (bitmap != null) {
                            // Cached before the save, so if writing the file throws, the decoded
                            // bitmap is still returned and shown.
                            cache.put(url, bitmap);
                            String name = Uri.encode(url);
                            String path = context.getExternalFilesDir(null).getAbsolutePath();
                            FileOutputStream out = new FileOutputStream(path + "/" + name);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); // save on disk
                            out.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream and the connection are closed here only, so a failed read or save
                    // leaves neither open.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return bitmap;
            }

        }.execute();
    }

    private Bitmap loadDiskBitmap(String url) {
        // Must build the same name and directory as the download, or saved images are never found
        // again. The whole url, encoded, names the file, so two urls never share one.
        String name = Uri.encode(url);
        String path = context.getExternalFilesDir(null).getAbsolutePath();
        return BitmapFactory.decodeFile(path + "/" + name);
    }

    /**
     * Returns null when the url was never cached.
     */
    private Bitmap getCachedBitmap(String url) {
        return cache.get(url);
    }
}
