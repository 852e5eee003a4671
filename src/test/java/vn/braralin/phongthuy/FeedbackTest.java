/*
 * Exercises the feedback prompt that MainActivity shows on back press, covering each of its three
 * answers. `prompt` opens the dialog on a fresh activity, and `assertWentHome` checks that the
 * answer ended by sending the user to the home screen. The negative path goes through a second
 * form dialog and is confirmed by polling a log file.
 */
package vn.braralin.phongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.braralin.phongthuy.dialog.FeedbackDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Dialog prompt() {
        shadowOf(Looper.getMainLooper()).idle();
        // Clears earlier starts so that `assertWentHome` sees only the home intent caused by the
        // answer.
        shadowOf(activity).clearNextStartedActivities();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * Going home is recognised by the main action with the home category, not by a particular
     * component.
     */
    private void assertWentHome() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void positiveAsksForReviewAndGoesHome() {
        prompt().findViewById(R.id.very_likely).performClick();
        assertEquals(activity.getString(R.string.thank_for_rate), ShadowToast.getTextOfLatestToast());
        assertWentHome();
    }

    @Test
    public void negativeOpensFormThatPostsFeedback() throws Exception {
        // Started before anything is submitted, because the end of the test reads the log file
        // under target/backend for the posted text.
        Backend.start();
        Dialog prompt = prompt();
        prompt.findViewById(R.id.not_likely).performClick();
        assertFalse(prompt.isShowing());
        Dialog form = ShadowDialog.getLatestDialog();
        assertNotSame(prompt, form);
        assertEquals(activity.getString(R.string.feedback_question),
                ((TextView) form.findViewById(R.id.feedback_description)).getText().toString());

        ((EditText) form.findViewById(R.id.et_post)).setText("   ");
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals(activity.getString(R.string.validate_desc), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        // The nanosecond suffix makes the text unique, so leftover log content from an earlier run
        // cannot satisfy the check.
        String text = "Ứng dụng tải chậm " + System.nanoTime();
        ((EditText) form.findViewById(R.id.et_post)).setText(text);
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals(activity.getString(R.string.feedback_thankyou), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isShowing());
        assertWentHome();

        Path log = Paths.get("target", "backend", "feedback.log");
        // Polls until the file holds the text. The IOException is wrapped because a lambda
        // condition cannot throw a checked exception.
        assertTrue(Backend.await(() -> {
            try {
                return Files.exists(log) && new String(Files.readAllBytes(log), StandardCharsets.UTF_8).contains(text);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
    }

    @Test
    public void neutralGoesHomeAndPromptReturns() {
        prompt().findViewById(R.id.neutral).performClick();
        assertWentHome();
        // After a neutral answer, the next back press shows the prompt again.
        prompt();
    }
}
