/*
 * Drives the same helpers the tests use, launch, acceptNotice and enter, in that order, because
 * each waits for the state the one before leaves. After each step it writes one state line, then
 * every shown text of the activity window and of the latest showing dialog, to standard output.
 */
package teldavia.rasta.reggae;

import static teldavia.rasta.reggae.AppTest.acceptNotice;
import static teldavia.rasta.reggae.AppTest.enter;
import static teldavia.rasta.reggae.AppTest.launch;
import static teldavia.rasta.reggae.AppTest.visible;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import teldavia.rasta.reggae.list.GridActivity;

/**
 * The app's start (README): launches what the manifest registers as the launcher, runs it past the
 * splash and prints what the screen shows, then answers the first-open notice, presses Enter and
 * prints the grid. Not a test: left out of the default run, it asserts nothing.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        GridActivity grid = launch();
        print("after the splash", grid);
        acceptNotice(grid);
        print("after the notice", grid);
        enter(grid);
        print("after Enter", grid);
    }

    private static void print(String moment, GridActivity grid) {
        GridView cells = grid.findViewById(R.id.video_list);
        // A finishing activity is reported before the splash is looked at, and the adapter's cell
        // count is read only when neither applies.
        System.out.println("== " + moment + ": " + (grid.isFinishing() ? "closed"
                : visible(grid.findViewById(R.id.splash_screen)) ? "splash screen"
                : "grid of " + cells.getAdapter().getCount() + " cells"));
        texts(grid.getWindow().getDecorView());
        // Only the most recent dialog is printed, and only while it shows, so a dismissed notice
        // adds no dialog section.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            texts(dialog.getWindow().getDecorView());
        }
    }

    private static void texts(View view) {
        // Depth-first walk: a shown TextView prints its text and stops there, and any other group
        // recurses. Buttons are TextViews too, so their labels print, while hidden texts print
        // nothing.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
