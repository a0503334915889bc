/*
 * Robolectric tests for three ad action classes, judged only by the traces they leave: the next
 * activity started on the shadow application, the latest toast, and the lines u2c8u2071 writes to
 * the Android log under its tag. Each case builds an action from the application context, a
 * placement id, a uri and, for two kinds, the one-entry map {k=v}. It then calls ﹳˑ and reads
 * those traces.
 */
package com.facebook.ads.internal.u2bdu1d62;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.facebook.ads.internal.icons.u640u1d62;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdActionsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final Map<String, String> params = Collections.singletonMap("k", "v");

    /**
     * Returns the messages logged under that tag and then clears ShadowLog, so each call sees only
     * the lines written since the previous call.
     */
    private static List<String> sent() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdRequestStandIn")) {
            messages.add(item.msg);
        }
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void openLinkActionOpensItsUri() {
        // The test expects the started activity to carry exactly the uri the action was built
        // with.
        new u2c6ufe73(context, "p1", Uri.parse("https://ads.example/landing")).ﹳˑ();
        assertEquals("https://ads.example/landing",
                shadowOf(context).getNextStartedActivity().getDataString());
    }

    @Test
    public void clickActionLogsTheClickThenOpensTheLinkParameter() {
        Uri uri = Uri.parse("fbad://click?link=" + Uri.encode("https://ads.example/page"));
        new u2caufe73(context, "p1", uri, params).ﹳˑ();
        // The logged line shows the placement and the map's toString, so {k=v}; the opened link is
        // the decoded value of the link query parameter.
        assertEquals(Collections.singletonList("click p1 {k=v}"), sent());
        assertEquals("Click logged", ShadowToast.getTextOfLatestToast());
        assertEquals("https://ads.example/page", shadowOf(context).getNextStartedActivity().getDataString());

        // A click uri with no link parameter is expected to start no activity.
        new u2caufe73(context, "p1", Uri.parse("fbad://click"), params).ﹳˑ();
        assertNull(shadowOf(context).getNextStartedActivity());
        // Drains whatever the link-less action logged, so the next assert sees only the
        // empty-placement case.
        sent();
        // An empty placement id is expected to log nothing.
        new u2caufe73(context, "", uri, params).ﹳˑ();
        assertEquals(Collections.emptyList(), sent());

        // The expected click2 line is the format that u2c8u2071.ˈⁱ writes, not the plain click
        // line.
        new u2bdu1d35() {
            public void ﹳˑ() {
                ʽᵢ(context, "p2", params);
            }

            public u640u1d62.u2bdu1d62 ʽᵢ() {
                return null;
            }
        }.ﹳˑ();
        assertEquals(Collections.singletonList("click2 p2 {k=v}"), sent());
    }

    @Test
    public void requestActionSendsTheUrisTypeAndPriorityElseImmediate() {
        // The expected HIGH for priority=1 is the constant at ordinal 1 of u1d62u2cb, and the type
        // query value is logged as given.
        new u2bbu1d54(context, "p1", Uri.parse("fbad://request?type=native&priority=1"), params).ﹳˑ();
        assertEquals(Collections.singletonList("request p1 {k=v} type=native priority=HIGH"), sent());
        // A missing priority, a non-number, 3 (past LOW at ordinal 2) and -1 are all expected to
        // give IMMEDIATE, and a missing type logs as null.
        for (String query : new String[] {"", "?priority=x", "?priority=3", "?priority=-1"}) {
            new u2bbu1d54(context, "p1", Uri.parse("fbad://request" + query), params).ﹳˑ();
        }
        assertEquals(Collections.nCopies(4, "request p1 {k=v} type=null priority=IMMEDIATE"), sent());
    }
}
