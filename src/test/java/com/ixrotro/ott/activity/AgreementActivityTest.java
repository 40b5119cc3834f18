/*
 * Robolectric tests of the agreement screen. On a first launch it shows the privacy and service
 * texts, and a highlight follows remote focus. OK stores consent under the "agreement" preference
 * and opens MainActivity with any url extra. Cancel ends the process without consent. The second
 * test relies on the preference written by its own first launch, so its later launch skips the
 * screen.
 */
package com.ixrotro.ott.activity;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.host.Keys;
import com.ixrotro.ott.util.SPutil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Test
    public void firstRunShowsTextsAndMovesTheHighlight() {
        // The screen goes through its whole start-up and is then given window focus, as on a
        // device, before focus is checked.
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().windowFocusChanged(true).get();
        // Both texts must be longer than 100 characters, so an empty or missing text fails here.
        assertTrue(((TextView) activity.findViewById(R.id.agreement_text_priv)).getText().length() > 100);
        assertTrue(((TextView) activity.findViewById(R.id.agreement_text_service)).getText().length() > 100);
        View ok = activity.findViewById(R.id.agreement_btn_ok);
        assertTrue(ok.hasFocus());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.agreement_btn_ok_select).getVisibility());

        // DPAD_DOWN from OK lands on cancel, and only the focused button's select image shows.
        Keys.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(activity.findViewById(R.id.agreement_btn_cancel).hasFocus());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.agreement_btn_cancel_select).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.agreement_btn_ok_select).getVisibility());

        // UP returns to OK and LEFT then leaves the buttons for the text block. The block's
        // background shows while OK's highlight is hidden.
        Keys.press(activity, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(activity.findViewById(R.id.agreement_text_linearlayout).hasFocus());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.agreement_text_bg).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.agreement_btn_ok_select).getVisibility());
    }

    @Test
    public void okStoresConsentAndOpensThePortalAndLaterLaunchesSkipTheAgreement() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class,
                new Intent().putExtra("url", "http://ott.example/other.html")).setup().get();
        activity.findViewById(R.id.agreement_btn_ok).performClick();
        assertTrue(SPutil.getPrefBoolean(activity, "agreement", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://ott.example/other.html", next.getStringExtra("url"));
        assertTrue(activity.isFinishing());

        // A second launch in the same test sees the stored consent. It finishes at once, forwards
        // to MainActivity and never sets a focus listener on OK.
        AgreementActivity again = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(again.findViewById(R.id.agreement_btn_ok).getOnFocusChangeListener());
    }

    @Test
    public void cancelEndsTheAppWithoutConsent() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // ExitTrap turns the System.exit that cancel leads to into a returned Exit, so the test
        // JVM keeps running; status 0 is expected.
        ExitTrap.Exit exit = ExitTrap.run(() -> activity.findViewById(R.id.agreement_btn_cancel).performClick());
        assertEquals(0, exit.status);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Reading with a default of false shows that cancel left no stored consent behind.
        assertFalse(SPutil.getPrefBoolean(activity, "agreement", false));
    }
}
