/*
 * Helpers shared by the result page tests and StartPage. open builds ThemeResultActivity from a
 * launcher-style intent and returns once the first load has shown either rows or the retry view.
 * row and cell render a bound adapter row as text, and waitFor drives the main looper while
 * polling a condition. waitForReport searches what StubServer accepted from the stats packets,
 * comparing only the bytes after the common block that tableValues skips. StubServer must be
 * started before open; otherwise the first load fails and open returns on the retry view.
 */
package com.telbenex.launcher.theme.base.result;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telbenex.launcher.theme.base.R;

import org.robolectric.Robolectric;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Opens the result page against the stub server, and reads what it shows and reports. */
public class ResultPage {

    /** Opens the page as the launcher does; the stub server is started by the test's @Before. */
    public static ThemeResultActivity open(String themeService) throws Exception {
        // themeService is null in most tests and a launcher package name where that launcher's
        // version matters; the theme id is always t101.
        Intent intent = new Intent().putExtra("intent_theme_icon", R.drawable.ic_launcher)
                .putExtra("intent_theme_service", themeService).putExtra("intent_theme_id", "t101");
        ThemeResultActivity activity = Robolectric.buildActivity(ThemeResultActivity.class, intent)
                .setup().get();
        // The list fills from the server on other threads, so open waits for either outcome: a
        // non-empty adapter after a good load, or the retry view after a failed one.
        waitFor(() -> list(activity).getAdapter().getItemCount() > 0
                || activity.findViewById(R.id.theme_result_retry_view) != null);
        return activity;
    }

    public static ThemeResultRecycleView list(ThemeResultActivity activity) {
        return activity.findViewById(R.id.theme_result_recycle_view);
    }

    /** The row at an adapter position as "id:position:label" for each cell. */
    public static String row(ThemeResultActivity activity, int position) {
        // An unbound position or another kind of holder, such as the load-more footer, comes back
        // as String.valueOf(holder), which is "null" for no holder, so a string compare fails
        // instead of a cast throwing.
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
        if (!(holder instanceof ResultItemHolder)) {
            return String.valueOf(holder);
        }
        ResultItemHolder row = (ResultItemHolder) holder;
        return cell(row.leftImage.getTag(), row.leftLabel) + " " + cell(row.midImage.getTag(), row.midLabel)
                + " " + cell(row.rightImage.getTag(), row.rightLabel);
    }

    /**
     * The image's tag holds the cell's ThemeInfo, and a null tag prints "-". Example: a tag with
     * id t101 at position 11 and the label Free gives t101:11:Free.
     */
    private static String cell(Object tag, android.widget.TextView label) {
        ThemeInfo info = (ThemeInfo) tag;
        return info == null ? "-" : info.getId() + ":" + info.getPosition() + ":" + label.getText();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round idles 20 ms of looper time, checks, and only then sleeps 20 ms of real time
        // so the loader and server threads can run. A condition that already holds returns after
        // one idle and no sleep.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits until the stub stats server has a packet whose table values are these bytes. */
    public static void waitForReport(int... values) throws InterruptedException {
        // Each int is narrowed to a byte, so only values from -128 to 127 compare as written.
        byte[] expected = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            expected[i] = (byte) values[i];
        }
        // The synchronized list is copied first because server threads may add to it while the
        // stream reads. A packet matches only if its remaining bytes equal these values exactly,
        // so a packet with more or fewer values never matches.
        waitFor(() -> new ArrayList<>(StubServer.received()).stream()
                .anyMatch(body -> Arrays.equals(tableValues(body), expected)));
    }

    /** A packet body less its common block (kfmt.dat: int, string, int, string, string, string). */
    public static byte[] tableValues(byte[] body) {
        ByteBuffer buffer = ByteBuffer.wrap(body);
        for (String type : new String[] {"int", "string", "int", "string", "string", "string"}) {
            // An int field is 4 bytes, and a string field is a big-endian short length followed by
            // that many bytes. The position is read before getShort moves it, so adding 2 plus the
            // length steps over both. Example: a string of length 5 at position 4 ends at 4 + 2 +
            // 5 = 11.
            buffer.position(buffer.position() + ("int".equals(type) ? 4 : 2 + buffer.getShort()));
        }
        return Arrays.copyOfRange(body, buffer.position(), body.length);
    }
}
