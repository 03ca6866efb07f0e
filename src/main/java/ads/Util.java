/*
 * Static helpers shared by the ad code: the debug flag and version, a cancellable main-thread
 * timer, asset and stream reading, empty-text tests and a runtime permission request.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Util {

    /**
     * Set by Mob.init; when false, most logging in the ad classes is skipped.
     */
    public static boolean DEBUG = false;

    public static final int VERSION = 14;

    /**
     * Runs task on the main thread after delay ms and swallows any Throwable it throws. Each call
     * has its own Handler, so removeMessages(0) on the returned one cancels only this timer.
     */
    public static Handler setTimeout(long delay, final Runnable task) {
        Handler h = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    task.run();
                } catch (Throwable e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        h.sendEmptyMessageDelayed(0, delay);
        return h;
    }


    /**
     * Returns null when the asset is missing or cannot be read; the stream is closed either way.
     */
    public static String readAssetAsString(Context context, String fileName, String enc) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return inputStreamToString(in, enc);
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }


    public static String inputStreamToString(InputStream in, String encoding) throws IOException {
        final int buf_len = 81960;
        byte[] buf = new byte[buf_len];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int nReaded = -1;
        // Reads until read returns -1, then decodes all the bytes at once with the given
        // encoding, so no character is split between two reads.
        while ((nReaded = in.read(buf, 0, buf_len)) != -1) {
            bytes.write(buf, 0, nReaded);
        }
        return bytes.toString(encoding);
    }


    public static boolean isEmpty(Object s) {
        if (s == null)
            return true;
        // Only null or an empty text counts as empty; a blank such as " " does not.
        return "".equalsIgnoreCase(s.toString());
    }


    public static boolean isNotEmpty(Object s) {
        if (s == null)
            return false;
        // Exact negation of isEmpty.
        return !"".equalsIgnoreCase(s.toString());
    }

    public static void getPermissions(Activity activity){
        String[] permissions={
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.REQUEST_INSTALL_PACKAGES",
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE"
        };
        // Holds only the permissions not yet granted, so the user is asked just for those.
        List<String> missing = new ArrayList<String>();
        for(int i=0;i<permissions.length;i++){
            // Below Android 6.0, permissions are granted at install, so nothing is collected and
            // no request is made.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                int permission = ContextCompat.checkSelfPermission(activity,permissions[i]);
                if(permission!= PackageManager.PERMISSION_GRANTED){
                    missing.add(permissions[i]);
                }
            }
        }
        // Requests all missing permissions at once with request code 11, as a second request made
        // while one is pending is refused.
        if(!missing.isEmpty()){
            ActivityCompat.requestPermissions(activity,missing.toArray(new String[0]),11);
        }
    }
}
