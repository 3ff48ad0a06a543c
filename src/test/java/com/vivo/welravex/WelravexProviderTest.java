/*
 * Exercises the state content provider through the application's ContentResolver, so each call
 * reaches the registered provider through Robolectric's resolver. The first test walks one row
 * through an insert, a second insert with the same _id, an update, an update that matches nothing
 * and a delete, then checks the change notifications in order. The second test checks that a path
 * other than the table is refused by all four operations and that nothing is notified.
 */
package com.vivo.welravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** content://com.vivo.welravex.state/DeformTable. */
@RunWith(RobolectricTestRunner.class)
public class WelravexProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues row(String id, int state) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("state", state);
        return values;
    }

    /**
     * Reduces Robolectric's recorded notifications to their URIs in send order, so one equals call
     * can compare the whole sequence.
     */
    private List<Uri> notified() {
        List<Uri> uris = new ArrayList<>();
        for (ShadowContentResolver.NotifiedUri notified : shadowOf(resolver).getNotifiedUris()) {
            uris.add(notified.uri);
        }
        return uris;
    }

    /**
     * Returns the stored state for one _id, or -1 when no row matches. This lets the test tell a
     * deleted row from any stored value.
     */
    private int state(String id) {
        try (Cursor cursor = resolver.query(WelravexProvider.CONTENT_URI, new String[]{"state"}, "_id = ?", new String[]{id}, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    @Test
    public void deformTableInsertReplacesUpdatesDeletesAndNotifies() {
        Uri first = resolver.insert(WelravexProvider.CONTENT_URI, row("0_0", 3));
        // The returned URI is the table URI plus the new row number, which is 1 for the first row
        // of a fresh database.
        assertEquals(Uri.withAppendedPath(WelravexProvider.CONTENT_URI, "1"), first);
        // This inserts the same _id again. The assertions below show the row is replaced, not
        // duplicated: the count stays 1 and the state takes the new value.
        Uri second = resolver.insert(WelravexProvider.CONTENT_URI, row("0_0", 0xB0));
        assertEquals(0xB0, state("0_0"));
        try (Cursor all = resolver.query(WelravexProvider.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, all.getCount());
        }
        ContentValues update = new ContentValues();
        update.put("state", 0xE0);
        assertEquals(1, resolver.update(WelravexProvider.CONTENT_URI, update, "_id = ?", new String[]{"0_0"}));
        assertEquals(0xE0, state("0_0"));
        // An _id with no row updates nothing and returns 0, yet the notification list below still
        // counts this call.
        assertEquals(0, resolver.update(WelravexProvider.CONTENT_URI, update, "_id = ?", new String[]{"10_0"}));
        assertEquals(1, resolver.delete(WelravexProvider.CONTENT_URI, "_id = ?", new String[]{"0_0"}));
        assertEquals(-1, state("0_0"));
        // There are five notifications. The two inserts notify their returned row URIs. Then both
        // updates, including the one that matched no row, and the delete each notify the table
        // URI.
        assertEquals(List.of(first, second, WelravexProvider.CONTENT_URI, WelravexProvider.CONTENT_URI,
                WelravexProvider.CONTENT_URI), notified());
        assertNull(resolver.getType(WelravexProvider.CONTENT_URI));
    }

    @Test
    public void otherUrisAreRefused() {
        Uri other = Uri.parse("content://com.vivo.welravex.state/Other");
        Runnable[] calls = {
                () -> resolver.query(other, null, null, null, null),
                () -> resolver.insert(other, row("0_0", 3)),
                () -> resolver.update(other, row("0_0", 3), null, null),
                () -> resolver.delete(other, null, null),
        };
        for (Runnable call : calls) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException expected) {
                // The message must match the provider's text exactly, with the refused URI
                // appended.
                assertEquals("Unkonwn URI " + other, expected.getMessage());
            }
        }
        // A refused call must not send any notification.
        assertEquals(List.of(), notified());
    }
}
