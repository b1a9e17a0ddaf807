/*
 * Base for the app tests. Each test starts as a new process by resetting the preferences
 * singleton, while one HTTP server, created by the first test that finds none, keeps answering
 * from the stubs folder and from the static config string. Tests change that string through
 * serveConfig before launching, then step the app with launch, acceptNotice and enter, each of
 * which pumps the main looper through run until its condition holds. openPhoto and shown reach the
 * viewer from a grid cell and read back the drawable it shows.
 */
package teldavia.rasta.reggae;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import teldavia.rasta.reggae.helpers.PreferencesHelper;
import teldavia.rasta.reggae.image.PhotoActivity;
import teldavia.rasta.reggae.list.GridActivity;

/**
 * Runs the app as the manifest joins it, with the config server answered on this machine: a
 * local server that serves stubs/config, with the JSON of app_155 changed as a test asks.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    /**
     * Relative to the working directory, so the tests must run from the folder that holds stubs.
     */
    static final Path STUBS = Paths.get("stubs", "config");
    private static HttpServer server;
    /** What the config server answers; null answers 500. */
    static String config;

    @Before
    public void newProcess() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, and the port it picked is read back for
            // config.url.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // The request path minus its leading slash is looked up under STUBS, so /apps/x
                // resolves to stubs/config/apps/x.
                Path file = STUBS.resolve(exchange.getRequestURI().getPath().substring(1));
                // Path.endsWith compares whole name elements, so only a path whose last element is
                // exactly app_155 is answered from the config field instead of the disk.
                byte[] body = file.endsWith("app_155") ? (config == null ? null : config.getBytes()) : Files.readAllBytes(file);
                // Length -1 sends the 500 with no body at all, so the app sees a server error
                // rather than empty JSON.
                exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            });
            server.start();
            // Set only once, so later tests reuse the same property and port.
            System.setProperty("config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
        // Every test starts from the unchanged stub config, so changes made by an earlier test
        // never leak into the next one.
        serveConfig();
        // A new process starts without the singleton of the last one.
        Field preferences = PreferencesHelper.class.getDeclaredField("instancia");
        preferences.setAccessible(true);
        // The field is static, hence the null target. The name instancia must match the field in
        // PreferencesHelper or getDeclaredField throws.
        preferences.set(null, null);
    }

    /** Serves stubs' JSON with these keys and values changed. */
    static void serveConfig(Object... changes) throws Exception {
        // Starts from the stub file on every call, so changes never pile up across calls.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(STUBS.resolve("apps/app_155"))));
        // The thumbnail URL must point at this server, whose port is known only at run time.
        json.put("promotedAppThumb", System.getProperty("config.url") + "promoted.png");
        // Changes alternate key and value: serveConfig("appiraterViews", 2, "listAdViews", 1) puts
        // two keys. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < changes.length; i += 2) {
            json.put((String) changes[i], changes[i + 1]);
        }
        config = json.toString();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and the clock run, with real pauses for the app's threads. */
    static void run(BooleanSupplier until) throws InterruptedException {
        // At most 300 rounds of a 5 ms real sleep and 50 ms of looper time, that is 15 s of
        // simulated clock. It returns quietly when the limit is reached, so callers must assert
        // the outcome themselves.
        for (int i = 0; i < 300 && !until.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts the launcher activity and runs it past the splash. */
    static GridActivity launch() throws Exception {
        // The launcher class is taken from the manifest rather than named here, and it must be a
        // GridActivity or asSubclass throws.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        GridActivity grid = (GridActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(GridActivity.class), intent)
                .setup().get();
        // Done once the activity finishes, or once the loading dialog exists and is hidden; &&
        // binds tighter than ||.
        run(() -> grid.isFinishing() || grid.mLoadingDialog != null && !grid.mLoadingDialog.isShowing());
        return grid;
    }

    /** Accepts the first-open notice, if it shows, and runs until Enter is revealed. */
    static void acceptNotice(GridActivity grid) throws InterruptedException {
        // Only a showing AlertDialog counts. On later launches the latest dialog is the loading
        // spinner, so nothing is clicked.
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice instanceof AlertDialog && notice.isShowing()) {
            ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        run(() -> visible(grid.findViewById(R.id.enter_button)));
    }

    /** Presses Enter and runs until the grid shows its cells. */
    static void enter(GridActivity grid) throws InterruptedException {
        grid.findViewById(R.id.enter_button).performClick();
        GridView cells = grid.findViewById(R.id.video_list);
        // Waits for laid-out children, not just the adapter, since openPhoto and the tests read
        // cells by child index.
        run(() -> cells.isShown() && cells.getChildCount() > 0);
    }

    /** Launches the app, accepts the first-open notice and presses Enter. */
    static GridActivity enterGrid() throws Exception {
        GridActivity grid = launch();
        acceptNotice(grid);
        enter(grid);
        return grid;
    }

    /** Taps a grid cell and opens the viewer that the tap asked for. */
    static PhotoActivity openPhoto(GridActivity grid, int position) {
        GridView cells = grid.findViewById(R.id.video_list);
        // The position serves both as child index and as adapter position, which holds while every
        // cell is on screen.
        cells.performItemClick(cells.getChildAt(position), position, 0);
        // The grid starts the viewer for a result. The shadow only records that start, so the
        // captured intent is replayed into a new PhotoActivity.
        Intent intent = shadowOf(grid).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
    }

    /** The drawable resource that the viewer shows. */
    static int shown(PhotoActivity photo) {
        ImageView image = photo.findViewById(R.id.category_image_view);
        // Robolectric's shadow records the resource id the drawable was created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    static boolean visible(View view) {
        // INVISIBLE and GONE both count as not visible. Unlike isShown, the parents are not
        // checked.
        return view.getVisibility() == View.VISIBLE;
    }
}
