/*
 * Robolectric tests for the stats library. They cover sending through StubServer, encoding by
 * table name and by type, reading the field dictionary from assets, and the message queue's
 * delivery. Every test starts StubServer and the theme environment first. Tests that change the
 * shared handler or the debug flag put them back in a finally block.
 */
package com.cm.base.infoc.base;

import static com.telbenex.launcher.theme.base.result.ResultPage.tableValues;
import static com.telbenex.launcher.theme.base.result.ResultPage.waitFor;
import static com.telbenex.launcher.theme.base.result.ResultPage.waitForReport;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Build;

import com.cm.base.infoc.util.InfocLogger;
import com.telbenex.launcher.cmbase.utils.ThemeEnvUtils;
import com.telbenex.launcher.theme.base.stats.StatsReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InfocTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        StubServer.start();
        ThemeEnvUtils.initEnv(context);
    }

    @Test
    public void reportsReachTheStatsServerAtOnceOrAfterTheQueuesWait() throws Exception {
        // Calling init again points sending at StubServer's local address.
        InfocClient.init(context, "beautify_public", 1, "http://127.0.0.1:" + StubServer.PORT + "/stats");
        // Clears packets left by earlier tests, so the counts below start from zero.
        StubServer.received().clear();
        StatsReporter.report(false, "beautify_theme_result", "click", "4");
        StatsReporter.report(true, "beautify_privacy", "showcase", "0", "place", "2", "click", "0");
        waitForReport(0, 2, 0);
        // Only the immediate report has arrived at this point; the queued one comes after the
        // queue's wait.
        assertEquals(1, StubServer.received().size());
        waitForReport(0, 0, 0, 4);

        // ISO-8859-1 maps each byte to one character, so searching the decoded text matches raw
        // bytes even where the packet is not valid text.
        String body = new String(StubServer.received().get(1), StandardCharsets.ISO_8859_1);
        assertTrue(body.contains(Build.MODEL));
        assertTrue(body.contains(SessionManager.getInstance().sessionId));
    }

    @Test
    public void encodeByNameGivesNullForAnUnknownTableOrBeforeInitAndThrowsWhenDebugging() {
        DataParseHandler handler = DataParseHandler.getInstance();
        assertNull(handler.encodeByName("beautify_no_such_table", new ContentValues()));
        // The handler is a shared singleton, so its state is forced here and restored below.
        handler.initialized = false;
        try {
            assertNull(handler.encodeByName("beautify_theme_result", new ContentValues()));
            InfocLogger.debugEnabled = true;
            assertThrows(RuntimeException.class,
                    () -> handler.encodeByName("beautify_theme_result", new ContentValues()));
        } finally {
            InfocLogger.debugEnabled = false;
            handler.initialized = true;
        }
    }

    @Test
    public void encodeByTypeWritesEachTypesFieldsInOrderAndAMissingFieldGivesNull() {
        ContentValues values = new ContentValues();
        values.put("err_code", 7);
        values.put("msg", "m");
        values.put("extra", "x");
        values.put("activity_name", "a");
        values.put("resume_time", 2L);
        values.put("pause_time", 3L);
        values.put("dataid", 9);
        values.put("expid", "e");
        values.put("event", "v");
        // Each expected body starts with the type in two bytes, then the fields: here the int 7 as
        // 00 00 00 07, and msg as length 00 01 then 'm'.
        assertBody(85, values, 0, 85, 0, 0, 0, 7, 0, 1, 'm');
        assertBody(84, values, 0, 84, 0, 1, 'x');
        assertBody(83, values, 0, 83, 0, 1, 'x');
        // Type 86 carries activity_name, then resume_time and pause_time as eight-byte longs, 2
        // and 3.
        assertBody(86, values, 0, 86, 0, 1, 'a', 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 3);
        assertBody(87, values, 0, 87, 0, 0, 0, 9, 0, 1, 'e', 0, 1, 'v', 0, 1, 'm');

        values.remove("pause_time");
        // Without pause_time the type-86 packet cannot be built, so encodeByType returns null.
        assertNull(DataParseHandler.getInstance().encodeByType(86, values));
    }

    private static void assertBody(int type, ContentValues values, int... expected) {
        byte[] packet = DataParseHandler.getInstance().encodeByType(type, values);
        byte[] bytes = new byte[expected.length];
        for (int i = 0; i < expected.length; i++) {
            bytes[i] = (byte) expected[i];
        }
        assertArrayEquals(bytes, tableValues(Arrays.copyOfRange(packet, 13, packet.length)));
    }

    @Test
    public void dictionaryLinesWithoutColonAreSkipped() throws Exception {
        File apk = new File(context.getCacheDir(), "assets.zip");
        // Builds a zip holding assets/kfmt.dat with a valid line, a line without a colon, an empty
        // line and a second valid line.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/kfmt.dat"));
            zip.write("first:a:int\nno colon here\n\nsecond:b:string\n".getBytes(StandardCharsets.UTF_8));
        }
        // An asset manager pointing only at that zip, returned by the wrapped context, makes the
        // loader read this dictionary instead of the app's.
        AssetManager assets = AssetManager.class.newInstance();
        assets.addAssetPath(apk.getPath());
        FieldDictLoader loader = new FieldDictLoader(new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        // The colonless and empty lines are skipped, leaving entries keyed by table name with each
        // whole line kept.
        assertEquals(2, loader.fields.size());
        assertEquals("second:b:string", loader.fields.get("second").line);
    }

    @Test
    public void messageQueueHandsEveryItemToItsConsumerInOrderOnItsOwnThread() throws Exception {
        List<String> consumed = new ArrayList<String>();
        List<Thread> threads = new ArrayList<Thread>();
        MessageQueue.MessageQueueBuilder<String> builder = new MessageQueue.MessageQueueBuilder<String>();
        // The consumer records items and threads under one lock, since it runs off the test
        // thread.
        builder.callback = item -> {
            synchronized (consumed) {
                consumed.add(item);
                threads.add(Thread.currentThread());
            }
        };
        MessageQueue<String> queue = builder.build();
        queue.enqueue("a");
        // A null item is queued between real ones, to show that it never reaches the consumer.
        queue.enqueue(null);
        queue.enqueue("b");
        queue.enqueue("c");
        // Waits for three items instead of sleeping for a fixed time.
        waitFor(() -> {
            synchronized (consumed) {
                return consumed.size() == 3;
            }
        });
        // Delivery keeps enqueue order with the null dropped, and happens off the calling thread.
        assertEquals(Arrays.asList("a", "b", "c"), consumed);
        assertFalse(threads.contains(Thread.currentThread()));
    }
}
