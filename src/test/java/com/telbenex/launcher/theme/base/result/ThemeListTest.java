/*
 * Robolectric tests of the theme list against StubServer's catalogue. They cover the first page
 * laid out three themes to a row, paging on scroll until the server reports no more, and the retry
 * footer and error view while the server is stopped. They also check the recommend dialog's
 * choice, which depends on which theme packages are installed. Tests that stop the server restart
 * it in finally, because later tests need it running.
 */
package com.telbenex.launcher.theme.base.result;

import static com.telbenex.launcher.theme.base.result.ResultPage.list;
import static com.telbenex.launcher.theme.base.result.ResultPage.open;
import static com.telbenex.launcher.theme.base.result.ResultPage.row;
import static com.telbenex.launcher.theme.base.result.ResultPage.waitFor;
import static com.telbenex.launcher.theme.base.result.ResultPage.waitForReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeListTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void openingShowsTheHotListInRowsOfThreeWithImages() throws Exception {
        ThemeResultActivity activity = open(null);
        // A cell's position is ten times its one-based row plus its one-based column, so row 2's
        // right cell is 23.
        assertEquals("t101:11:Free t102:12:Hot t103:13:New", row(activity, 0));
        assertEquals("t104:21:3D t105:22:Free t106:23:Hot", row(activity, 1));
        // Opening is expected to report the single table value 1.
        waitForReport(1);

        ResultItemHolder first = (ResultItemHolder) list(activity).findViewHolderForAdapterPosition(0);
        // Covers load apart from the list, so this waits until the first row's left image is a
        // bitmap.
        waitFor(() -> first.leftImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void scrollingAppendsPagesUntilNoMoreAndAFailedPageOffersRetry() throws Exception {
        ThemeResultActivity activity = open(null);
        ThemeResultRecycleView view = list(activity);
        // page 1 has 10 themes: its last row (41) is topped up from page 2
        view.scrollBy(0, 10000);
        // The item count grows as pages arrive: 4 after the first load, 7 after the second page
        // and 8 after the third.
        waitFor(() -> view.getAdapter().getItemCount() == 7);
        // Scrolls back so that row 3's holder is bound before row reads it.
        view.scrollToPosition(3);
        waitFor(() -> view.findViewHolderForAdapterPosition(3) != null);
        assertEquals("t110:41:Hot t111:42:New t112:43:3D", row(activity, 3));

        // Two more scrolls reach the end, and the footer then shows the no-more text.
        view.scrollBy(0, 10000);
        waitFor(() -> view.getAdapter().getItemCount() == 8);
        view.scrollBy(0, 10000);
        TextView footer = activity.findViewById(R.id.theme_result_no_more_view);
        waitFor(() -> footer != null && footer.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.theme_result_no_more_themes), footer.getText());

        // With the server down, moving up a little and back to the end turns the same footer into
        // the retry text. finally restarts the server for the later tests.
        StubServer.stop();
        try {
            view.scrollBy(0, -200);
            view.scrollBy(0, 10000);
            waitFor(() -> activity.getString(R.string.load_fail_retry).equals(footer.getText()));
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorViewAndRetryRefreshes() throws Exception {
        // The server is down only while the page opens, so the first load fails, and it is up
        // again for the retry click.
        StubServer.stop();
        ThemeResultActivity activity;
        try {
            activity = open(null);
        } finally {
            StubServer.start();
        }
        View retry = activity.findViewById(R.id.theme_result_retry_view);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // After a successful reload the retry view's parent is hidden, and the list shows the same
        // first row as a normal open.
        retry.performClick();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
        assertEquals("t101:11:Free t102:12:Hot t103:13:New", row(activity, 0));
    }

    @Test
    public void recommendDialogOffersTheFirstUninstalledThemeOfTheDefaultList() throws Exception {
        // With none of the theme packages installed, the dialog offers t123, and its download
        // button opens that theme's store link.
        ThemeResultActivity activity = open(null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecommendDialog);
        ImageView cover = ShadowDialog.getLatestDialog().findViewById(R.id.cover);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("id=t123"));
        // Resetting ShadowDialog means the null check below sees only dialogs from the reopened
        // page.
        activity.finish();
        ShadowDialog.reset();

        // With these three theme packages installed, the reopened page is expected to report 1, 2,
        // 0 and to show no dialog at all.
        for (String name : new String[] {"willow", "xenon", "yarrow"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.telbenex.theme." + name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        open(null);
        waitForReport(1, 2, 0);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
