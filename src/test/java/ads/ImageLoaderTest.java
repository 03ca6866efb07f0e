/*
 * Checks an image loader against a local HTTP server that serves a blue PNG at /img/pin.png, a
 * green one at /other/pin.png and a 404 for every other path, counting each request it receives.
 * Each test asks the loader to put a URL into an ImageView and lets queued work run with idle().
 * It then reads the view's drawable: the loading drawable, a bitmap whose corner pixel shows which
 * file arrived, or the error drawable. The request counter shows whether a load went to the
 * network or came from a cache.
 */
package ads;

import static com.galrito.xmap.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Native graphics mode gives real bitmaps, so compress writes an actual PNG and getPixel returns
 * the colour that was erased in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * Distinct ColorDrawable instances, so assertSame can tell the placeholder, the error image
     * and a decoded bitmap apart by identity.
     */
    private final Drawable loading = new ColorDrawable(Color.GRAY);
    private final Drawable error = new ColorDrawable(Color.RED);
    /**
     * Incremented once per HTTP exchange, whatever the answer, so a count of 1 proves later loads
     * made no request.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String base;
    private Activity activity;
    private ImageLoader loader;

    /**
     * Encodes a 4x4 bitmap filled with one colour; any decoded pixel of the result, such as (0,
     * 0), comes back as that colour.
     */
    private static byte[] png(int color) {
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        final byte[] blue = png(Color.BLUE);
        final byte[] green = png(Color.GREEN);

        // Port 0 lets the system choose a free port on loopback, and the second 0 keeps the
        // default backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/img/pin.png") || path.equals("/other/pin.png")) {
                // The prefix alone picks the body: both paths end in pin.png and differ only in
                // their directory.
                byte[] body = path.startsWith("/img/") ? blue : green;
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // A length of -1 sends the headers with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        // The actual port is read back only after start, because the address was bound to port 0.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The download runs inside execute; its result still comes back through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The loader receives the test's own placeholder and error drawables, which the assertions
        // compare by identity.
        loader = new ImageLoader(activity, loading, error);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void downloadsOnceThenTakesTheMemoryAndThenTheDiskCache() {
        String url = base + "/img/pin.png";
        ImageView first = new ImageView(activity);
        loader.loadImage(url, first);
        // Until the queued download runs, the view holds the very placeholder object that was
        // passed in.
        assertSame(loading, first.getDrawable());
        idle();
        assertEquals(Color.BLUE, bitmapOf(first).getPixel(0, 0));
        // The disk copy is named by the whole URL passed through Uri.encode, not by the last path
        // segment.
        assertTrue(new File(activity.getExternalFilesDir(null), Uri.encode(url)).isFile());

        ImageView fromMemory = new ImageView(activity);
        loader.loadImage(url, fromMemory);
        // A second request on the same loader returns the same Bitmap object with no idle() in
        // between, so it is answered from memory.
        assertSame(bitmapOf(first), bitmapOf(fromMemory));

        ImageView fromDisk = new ImageView(activity);
        // A fresh loader starts with an empty memory cache, so its image has to come from the file
        // written earlier.
        new ImageLoader(activity, loading, error).loadImage(url, fromDisk);
        // A different Bitmap object with the same colour shows it was decoded again from disk
        // rather than shared from memory.
        assertNotSame(bitmapOf(first), bitmapOf(fromDisk));
        assertEquals(Color.BLUE, bitmapOf(fromDisk).getPixel(0, 0));
        // Three loads but a single exchange: only the first one used the network.
        assertEquals(1, requests.get());
    }

    /**
     * Both URLs end in pin.png; since the disk key is the whole encoded URL, the green file cannot
     * overwrite or stand in for the blue one.
     */
    @Test
    public void twoUrlsEndingInOneFileNameKeepTheirOwnImages() {
        loader.loadImage(base + "/img/pin.png", new ImageView(activity));
        idle();
        ImageView other = new ImageView(activity);
        loader.loadImage(base + "/other/pin.png", other);
        idle();
        assertEquals(Color.GREEN, bitmapOf(other).getPixel(0, 0));
    }

    @Test
    public void anAnswerOtherThan200ShowsTheErrorDrawable() {
        ImageView view = new ImageView(activity);
        loader.loadImage(base + "/img/missing.png", view);
        idle();
        assertSame(error, view.getDrawable());
        // A 404 costs exactly one request: the loader shows the error drawable and does not retry.
        assertEquals(1, requests.get());
    }
}
