package com.cyratia.teptep;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Null until a test assigns it; view, text and messages all read it.
     */
    private Activity activity;

    @Test
    public void launcherStartsOnNewGameScreen() throws Exception {
        // Resolves the launcher entry from the manifest instead of naming MainActivity, so the
        // test also checks which activity the app starts on.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0);
        Class<? extends Activity> launched =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible before any
        // assertion runs.
        activity = Robolectric.buildActivity(launched, launch).setup().get();

        assertEquals(View.VISIBLE, view(R.id.newgamell).getVisibility());
        assertFalse(view(R.id.maingameboard).isEnabled());
        assertText(R.string.newgame, R.id.newgame);
    }

    @Test
    public void newGameButtonOpensTheBoard() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // This tap comes before New Game, while the board is disabled, so the score is expected to
        // stay at 0.
        tap(R.id.player1, 1);
        assertEquals("0", text(R.id.textView));

        view(R.id.newgame).performClick();
        assertEquals(View.GONE, view(R.id.newgamell).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.textView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.textView2).getVisibility());
        assertTrue(view(R.id.maingameboard).isEnabled());
    }

    @Test
    public void tapsPullTheLine() {
        startMatch();
        // The expected scores trace 0-1, then 1-0, 2-0 and back to 1-1 after single taps, with
        // player1's area taller at 2-0 and both heights equal again at 1-1.
        tap(R.id.player2, 1);
        assertScores("0", "1");
        tap(R.id.player1, 1);
        assertScores("1", "0");
        tap(R.id.player1, 1);
        assertScores("2", "0");
        assertTrue(view(R.id.player1).getHeight() > view(R.id.player2).getHeight());
        tap(R.id.player2, 1);
        assertScores("1", "1");
        assertEquals(view(R.id.player1).getHeight(), view(R.id.player2).getHeight());
    }

    @Test
    public void tenPointsEndTheMatch() {
        startMatch();
        // Ten taps by player2 end the match: the total goes to 1, and the per-match scores return
        // to 0 with textView INVISIBLE rather than GONE.
        tap(R.id.player2, 10);

        assertEquals("1", text(R.id.totalScore2));
        assertEquals(View.VISIBLE, view(R.id.newgamell).getVisibility());
        // The activity may pick any of six variants, so the test only checks membership.
        assertTrue(messages("lose").contains(text(R.id.winText1)));
        assertTrue(messages("win").contains(text(R.id.winText2)));
        assertScores("0", "0");
        assertEquals(View.INVISIBLE, view(R.id.textView).getVisibility());
        assertFalse(view(R.id.maingameboard).isEnabled());
        assertText(R.string.nextround, R.id.newgame);
        assertEquals(view(R.id.player1).getHeight(), view(R.id.player2).getHeight());
    }

    @Test
    public void roundLimitEndsTheGameAndShowsTheAd() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Ten wins by player1 reach the default limit of 10 shown in the settings test, and that
        // ends the whole game.
        for (int match = 0; match < 10; match++) {
            view(R.id.newgame).performClick();
            tap(R.id.player1, 10);
        }

        assertText(R.string.alltimewinner, R.id.winText1);
        assertText(R.string.alltimeloser, R.id.winText2);
        assertEquals("0", text(R.id.totalScore1));
        assertEquals("0", text(R.id.totalScore2));
        assertText(R.string.newgame, R.id.newgame);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(progress.isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void settingsSetTheRoundLimit() {
        startMatch();
        tap(R.id.player1, 10);

        AlertDialog dialog = openSettings();
        assertEquals(activity.getString(R.string.enterRaunds),
                shadowOf(dialog).getTitle().toString());
        // The field is prefilled with the current limit, 10 by default.
        assertEquals("10", field(dialog).getText().toString());
        // Cancelling keeps the running total of 1.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", text(R.id.totalScore1));

        dialog = openSettings();
        // An empty entry accepted with OK resets the totals and the button, yet the next check
        // still shows 10, so the limit itself stays unchanged.
        field(dialog).setText("");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("0", text(R.id.totalScore1));
        assertText(R.string.newgame, R.id.newgame);

        dialog = openSettings();
        assertEquals("10", field(dialog).getText().toString());
        // With a limit of 1, a single match win ends the game.
        field(dialog).setText("1");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        view(R.id.newgame).performClick();
        tap(R.id.player2, 10);
        assertText(R.string.alltimewinner, R.id.winText2);

        dialog = openSettings();
        // With 0 the game does not end after a match: the total counts up, the usual win message
        // shows and no progress dialog opens.
        field(dialog).setText("0");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        view(R.id.newgame).performClick();
        tap(R.id.player1, 10);
        assertEquals("1", text(R.id.totalScore1));
        assertTrue(messages("win").contains(text(R.id.winText1)));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void secondBackPressExits() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // The first press only shows the toast; the activity finishes on the second.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.finishToast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void startMatch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        view(R.id.newgame).performClick();
    }

    private void tap(int player, int times) {
        // All clicks happen before a single idle, so posted work runs once at the end, not between
        // taps.
        for (int i = 0; i < times; i++) view(player).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private AlertDialog openSettings() {
        view(R.id.settings).performClick();
        shadowOf(getMainLooper()).idle();
        // Returns the most recently created alert dialog, which is the one the settings click
        // opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private EditText field(AlertDialog dialog) {
        // Casts the dialog's custom view, so it fails if that view is not an EditText.
        return (EditText) shadowOf(dialog).getView();
    }

    private List<String> messages(String prefix) {
        List<String> texts = new ArrayList<>();
        // Looks up strings such as win1 to win6 by name; a missing name makes getIdentifier return
        // 0, and getString then throws.
        for (int i = 1; i <= 6; i++) {
            texts.add(activity.getString(activity.getResources()
                    .getIdentifier(prefix + i, "string", activity.getPackageName())));
        }
        return texts;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        // Also works for Buttons, because Button extends TextView.
        return ((TextView) view(id)).getText().toString();
    }

    private void assertText(int string, int id) {
        assertEquals(activity.getString(string), text(id));
    }

    private void assertScores(String score1, String score2) {
        assertEquals(score1, text(R.id.textView));
        assertEquals(score2, text(R.id.textView2));
    }
}
