/*
 * Runs the page end to end for a person to look at. It starts StubServer, opens the page with a
 * launcher package as theme service and waits for the recommend dialog's cover. It then prints
 * each attached row or the footer's state and draws the window, plus any showing dialog, into one
 * PNG. NATIVE graphics mode lets draw and compress produce real pixels. Nothing is asserted beyond
 * the timeouts of waitFor.
 */
package com.telbenex.launcher.theme.base.result;

import static com.telbenex.launcher.theme.base.result.ResultPage.list;
import static com.telbenex.launcher.theme.base.result.ResultPage.row;
import static com.telbenex.launcher.theme.base.result.ResultPage.waitFor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.telbenex.launcher.theme.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import stub.StubServer;

/**
 * The start (README): starts the stub server, opens the result page as the launcher does, prints
 * what it shows and saves a picture of it in target/theme-result.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPage {

    @Test
    public void start() throws Exception {
        // There is no @Before here, so the server has to be started before open.
        StubServer.start();
        ThemeResultActivity activity = ResultPage.open("com.telbenex.launcher");
        ThemeResultRecycleView view = list(activity);
        // Waiting on the dialog and then its cover means the picture taken below includes the
        // loaded cover.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ImageView cover = ShadowDialog.getLatestDialog().findViewById(R.id.cover);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);

        System.out.println("== " + activity.getString(R.string.app_name) + ": theme result page ==");
        // Only attached children are walked, so rows scrolled off screen are not printed. Each
        // child's adapter position decides between the footer and a row holder.
        for (int i = 0; i < view.getChildCount(); i++) {
            int position = view.getChildAdapterPosition(view.getChildAt(i));
            if (view.findViewHolderForAdapterPosition(position) instanceof LoadMoreViewHolder) {
                LoadMoreViewHolder footer = (LoadMoreViewHolder) view.findViewHolderForAdapterPosition(position);
                // The footer prints "loading" while its progress bar is visible, and otherwise its
                // message text.
                System.out.println("footer: " + (footer.progressBar.getVisibility() == View.VISIBLE
                        ? "loading" : footer.messageView.getText()));
            } else {
                ResultItemHolder holder = (ResultItemHolder) view.findViewHolderForAdapterPosition(position);
                // Waits for each row's left cover, so the printed rows and the picture show loaded
                // images.
                waitFor(() -> holder.leftImage.getDrawable() instanceof BitmapDrawable);
                // Positions print one-based: position 0 prints as row 1.
                System.out.println("row " + (position + 1) + ": " + row(activity, position));
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName() + ", cover loaded, button \""
                    + activity.getString(R.string.theme_recommend_download) + "\"");
        }

        // The bitmap takes the decor view's laid-out size. The dialog's decor view is drawn after
        // it, centred by moving the canvas by half the size difference. Example: a 1080x1920
        // window and a 900x600 dialog give an offset of 90, 660.
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        window.draw(canvas);
        if (dialog.isShowing()) {
            View content = dialog.getWindow().getDecorView();
            canvas.translate((window.getWidth() - content.getWidth()) / 2f,
                    (window.getHeight() - content.getHeight()) / 2f);
            content.draw(canvas);
        }
        // The path is relative to the working directory, so a target folder must exist there or
        // the stream throws. PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/theme-result.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/theme-result.png");
    }
}
