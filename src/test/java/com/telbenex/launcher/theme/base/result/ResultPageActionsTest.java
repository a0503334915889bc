/*
 * Robolectric tests of what the result page does when it is used: cell taps, the recommend
 * dialog's buttons, close and back, system broadcasts, the first scroll, the Europe-only policy
 * icon and an ad held in the session. Each test starts StubServer, opens the page, acts on its
 * views, and then checks two things. The first is the next started activity on a shadow, which
 * each read consumes. The second is the stats report, awaited with waitForReport because packets
 * reach the server on its own threads after the action.
 */
package com.telbenex.launcher.theme.base.result;

import static com.telbenex.launcher.theme.base.result.ResultPage.list;
import static com.telbenex.launcher.theme.base.result.ResultPage.open;
import static com.telbenex.launcher.theme.base.result.ResultPage.waitFor;
import static com.telbenex.launcher.theme.base.result.ResultPage.waitForReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.ThemePrivacyActivity;
import com.telbenex.launcher.theme.session.ThemeSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ResultPageActionsTest {

    @Before
    public void startServer() throws Exception {
        // start returns at once if the server is already up, so every test can call it safely
        // before opening a page.
        StubServer.start();
    }

    @Test
    public void tappingACellOpensItsStoreLinkAndReportsTheClick() throws Exception {
        // Row 1 is the second row of the hot list, so its right cell is t106, the sixth theme; the
        // store link carries that id and a fixed referrer.
        ThemeResultActivity activity = open(null);
        ResultItemHolder second = (ResultItemHolder) list(activity).findViewHolderForAdapterPosition(1);
        second.rightImage.performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=t106&referrer=utm_source%3Dcml_themelist_themeapk_result",
                link.getDataString());
        // The expected report for that tap is the table values 0, 0, 0, 106.
        waitForReport(0, 0, 0, 106);
        ((ResultItemHolder) list(activity).findViewHolderForAdapterPosition(2)).midImage.performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getDataString().contains("id=t108"));
        waitForReport(0, 0, 0, 1);

        // With the tag cleared the cell has no ThemeInfo, and a tap on it is expected to start
        // nothing.
        second.leftImage.setTag(null);
        second.leftImage.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void recommendDialogButtonsReportAndDismiss() throws Exception {
        ThemeResultActivity activity = open(null);
        // The dialog appears some time after the list loads, so the test waits for it instead of
        // reading the latest dialog at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecommendDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel is expected only to dismiss, with no store link started, and to report 1, 1, 1.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitForReport(1, 1, 1);

        // A dialog built directly for t123, whose cover tap both dismisses it and opens that
        // theme's link, reported as 1, 1, 3.
        ThemeInfo theme = new ThemeInfo("t123", "com.telbenex.theme.willow", null, 2);
        dialog = new RecommendDialog(activity, theme);
        dialog.show();
        dialog.findViewById(R.id.cover).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("id=t123"));
        waitForReport(1, 1, 3);
    }

    @Test
    public void closeAndBackStartHomeOnlyForANewEnoughLauncher() throws Exception {
        // The launcher package is installed with versionCode 10800. With it as the theme service,
        // close starts a home activity aimed at that package, finishes the page and reports 0, 0,
        // 0, 4.
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.telbenex.launcher";
        launcher.versionCode = 10800;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(launcher);

        ThemeResultActivity activity = open("com.telbenex.launcher");
        activity.findViewById(R.id.theme_result_close_view).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals("com.telbenex.launcher", home.getPackage());
        assertTrue(activity.isFinishing());
        waitForReport(0, 0, 0, 4);

        // Installing the same package again replaces its entry, so the page opened next sees
        // 10799, and back only finishes it, reporting 0, 0, 0, 5.
        launcher.versionCode = 10799;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(launcher);
        activity = open("com.telbenex.launcher");
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        waitForReport(0, 0, 0, 5);
    }

    @Test
    public void homeKeyOrAssistFinishesThePageAndScreenOffDoesNot() throws Exception {
        // Each reason gets a fresh page. Screen-off must leave that page running before the
        // close-system-dialogs broadcast with the reason ends it.
        for (String reason : new String[] {"homekey", "assist"}) {
            ThemeResultActivity activity = open(null);
            activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            // A condition that is already true makes waitFor run the looper once, which delivers
            // the broadcast before the check.
            waitFor(() -> true);
            assertFalse(activity.isFinishing());
            activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            waitFor(activity::isFinishing);
        }
    }

    @Test
    public void theFirstScrollHidesTheAppliedSuccessLayout() throws Exception {
        ThemeResultActivity activity = open(null);
        View success = activity.findViewById(R.id.theme_result_applied_success_layout);
        assertEquals(View.VISIBLE, success.getVisibility());
        // A down at y=300 and a move to y=100 50 ms later make a 200 pixel drag, which the test
        // expects to hide the layout on its own.
        long now = SystemClock.uptimeMillis();
        list(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list(activity).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        assertEquals(View.GONE, success.getVisibility());
    }

    /**
     * The de-rDE qualifier runs the page under a German locale; the same page in the default
     * locale keeps the icon GONE, as the next test checks.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void inEuropeThePolicyIconAsksForAgreementThenOpensThePrivacyPage() throws Exception {
        ThemeResultActivity activity = open(null);
        View policy = activity.findViewById(R.id.theme_result_europe_policy_view);
        assertEquals(View.VISIBLE, policy.getVisibility());
        // The first tap is expected to show the apply dialog, with the app's name and launcher
        // icon, and to start nothing yet.
        policy.performClick();
        Dialog apply = ShadowDialog.getLatestDialog();
        assertTrue(apply.isShowing());
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) apply.findViewById(R.id.theme_apply_name)).getText().toString());
        assertEquals(R.drawable.ic_launcher, shadowOf(((android.widget.ImageView)
                apply.findViewById(R.id.theme_apply_icon)).getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After agree, the same icon opens ThemePrivacyActivity with from=from_result, and two
        // reports follow: 0, 2, 0 and 0, 0, 0, 6.
        apply.findViewById(R.id.theme_apply_agree).performClick();
        assertFalse(apply.isShowing());
        policy.performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemePrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("from_result", privacy.getStringExtra("from"));
        waitForReport(0, 2, 0);
        waitForReport(0, 0, 0, 6);
    }

    @Test
    public void outsideEuropeThePolicyIconStaysHidden() throws Exception {
        ThemeResultActivity activity = open(null);
        assertEquals(View.GONE, activity.findViewById(R.id.theme_result_europe_policy_view).getVisibility());
    }

    @Test
    public void anAdInTheSessionShowsAtRowOneUntilThePageIsLeft() throws Exception {
        // ThemeSession.INSTANCE is shared, so the ad set here reaches the page built next;
        // destroying that page is expected to clear it again.
        View ad = new View(RuntimeEnvironment.getApplication());
        ThemeSession.INSTANCE.setAd(ad);
        // Built without an intent, unlike open, so the test waits on row 1 itself.
        ActivityController<ThemeResultActivity> page =
                Robolectric.buildActivity(ThemeResultActivity.class).setup();
        ThemeResultActivity activity = page.get();
        waitFor(() -> list(activity).findViewHolderForAdapterPosition(1) != null);
        // The ad takes adapter position 1 in a ResultAdHolder, whose itemView becomes the ad
        // view's parent.
        assertTrue(list(activity).findViewHolderForAdapterPosition(1) instanceof ResultAdHolder);
        assertSame(list(activity).findViewHolderForAdapterPosition(1).itemView, ad.getParent());

        page.destroy();
        assertNull(ThemeSession.INSTANCE.getAd());
    }
}
