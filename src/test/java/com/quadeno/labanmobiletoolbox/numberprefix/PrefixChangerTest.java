/*
 * Checks that contacts with an old fixed-line area prefix are found and grouped by province. It
 * then checks that the chosen ones are rewritten to the new prefix and that the reverse mode turns
 * them back. Contacts live in TestContactsProvider, and the change task's background work runs
 * inline, so one click followed by a looper idle completes the task and its list reload.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.quadeno.labanmobiletoolbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrefixChangerTest {
    private TestContactsProvider contacts;
    /**
     * Row ids returned by add, used to read each number back after a change.
     */
    private long hanoi, hanoi2, danang, mobile;

    @Before
    public void setUp() {
        // The change task's background work runs at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        contacts = TestContactsProvider.install();
        // Two numbers share one old prefix but differ in formatting, one has another old prefix,
        // and the mobile number has none.
        hanoi = contacts.add(1, "An", "04 3826 1234");
        hanoi2 = contacts.add(2, "Binh", "(04) 3555-6789");
        danang = contacts.add(3, "Chi", "0511 3821 234");
        mobile = contacts.add(4, "Dung", "0912345678");
    }

    private PrefixHomeActivity start() {
        PrefixHomeActivity activity = Robolectric.buildActivity(PrefixHomeActivity.class).setup().get();
        // Idling lets the contact load finish before the test reads the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void change(PrefixHomeActivity activity) {
        activity.findViewById(R.id.btn_change_prefix).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oldPrefixesAreListedByProvince() {
        PrefixAdapter adapter = start().adapter;

        // The mobile number is left out, leaving three contacts in two province groups in label
        // order, the second group holding two.
        assertEquals(3, adapter.getContacts().size());
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Đà Nẵng", ((PrefixGroup) adapter.getGroup(0)).label);
        assertEquals("Hà Nội", ((PrefixGroup) adapter.getGroup(1)).label);
        assertEquals(2, adapter.getChildrenCount(1));
    }

    @Test
    public void aSecondDigitOfZeroOrOneIsNoOldCityPrefix() {
        contacts.add(5, "Em", "04 0123 4567");
        contacts.add(6, "Giang", "08 1234 5678");
        // Both added numbers fall under the rule in the test's name, so the count stays at the
        // three from setUp.
        assertEquals(3, start().adapter.getContacts().size());
    }

    @Test
    public void convertingSelectedWritesNewNumbers() {
        PrefixHomeActivity activity = start();
        // Select Binh only (Hà Nội group, second child in name order).
        activity.adapter.onChildClick(null, null, 1, 1, 0);
        change(activity);

        // Only the chosen number changes, and it comes back as digits only with its prefix
        // replaced: (04) 3555-6789 becomes 02435556789.
        assertEquals("02435556789", contacts.number(hanoi2));
        assertEquals("04 3826 1234", contacts.number(hanoi));
        assertEquals("0511 3821 234", contacts.number(danang));
        assertEquals(activity.getString(R.string.changing_done), ShadowToast.getTextOfLatestToast());
        // The reloaded list no longer holds the changed number.
        assertEquals(2, activity.adapter.getContacts().size());
    }

    @Test
    public void reverseModeTurnsNumbersBack() {
        PrefixHomeActivity activity = start();
        // Select-all converts every listed number before the mode switch.
        activity.checkAllIcon.performClick();
        change(activity);
        assertEquals("02438261234", contacts.number(hanoi));
        assertEquals("02363821234", contacts.number(danang));

        // Navigation item 1 sets the reverse mode, which lists the three converted numbers.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.mode);
        assertEquals(3, activity.adapter.getContacts().size());
        activity.checkAllIcon.performClick();
        change(activity);

        // Reversing restores the old prefix but not the original spacing, so 02438261234 becomes
        // 0438261234; the mobile number is never touched.
        assertEquals("0438261234", contacts.number(hanoi));
        assertEquals("0435556789", contacts.number(hanoi2));
        assertEquals("05113821234", contacts.number(danang));
        assertEquals("0912345678", contacts.number(mobile));
        assertEquals(activity.getString(R.string.reversing_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingSelectedChangesNothing() {
        PrefixHomeActivity activity = start();
        Button button = (Button) activity.findViewById(R.id.btn_change_prefix);
        // The button starts disabled; the click is made anyway, and neither the contacts nor the
        // list may change.
        assertFalse(button.isEnabled());

        change(activity);

        assertEquals("04 3826 1234", contacts.number(hanoi));
        assertEquals("0511 3821 234", contacts.number(danang));
        assertEquals(3, activity.adapter.getContacts().size());
    }
}
