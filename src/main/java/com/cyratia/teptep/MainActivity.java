/*
 * Runs a two-player tapping game on one screen. Each tap on a player's half scores for that player
 * and takes a point from the other, and the first to reach 10 wins the round. Each tap runs
 * onPointScored to update the scores and round wins, then onScoreSettled to resize the halves so
 * the leader's half takes more room. When either player's round wins reach roundLimit, the match
 * ends, both win counts reset and an interstitial ad is shown after a short wait. The settings
 * dialog changes roundLimit and restarts the count, and back must be pressed twice quickly to
 * leave.
 */
package com.cyratia.teptep;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends Activity {
    TextView score1View;
    TextView score2View;
    TextView winTextView1;
    TextView winTextView2;
    TextView totalScoreView1;
    TextView totalScoreView2;

    Button newGameButton;
    private LinearLayout player1Layout;
    private LinearLayout player2Layout;
    private LinearLayout newGameLayout;
    private LinearLayout boardLayout;
    private LinearLayout.LayoutParams params1;
    private LinearLayout.LayoutParams params2;

    /**
     * Points within the current round, kept between 0 and 9 between taps, since reaching 10 ends
     * the round and resets both to 0.
     */
    int player1Score = 0;
    int player2Score = 0;

    /**
     * Rounds won in the current match; both go back to 0 when either reaches roundLimit or when
     * the settings dialog saves a new limit.
     */
    int player1Wins, player2Wins;

    /**
     * Number of round wins that ends a match; changed only through the settings dialog.
     */
    int roundLimit = 10;

    /**
     * Each is filled with six strings in onCreate, and onPointScored picks an index from 0 to 5,
     * so each list must keep at least six entries.
     */
    ArrayList<String> winMessages;
    ArrayList<String> loseMessages;

    private InterstitialAd interstitialAd;
    Random random;

    /**
     * Counts back presses inside the 1500 ms window that ResetBackPressTask closes.
     */
    int backPressCount = 0;

    /**
     * Builds a new ad object and starts loading it; called after an ad is closed or when none was
     * ready to show.
     */
    private void reloadAd() {
        interstitialAd = createAd();
        loadAd();
    }

    private void loadAd() {
        // player1 taps stay blocked until the listener's onAdLoaded or onAdFailedToLoad enables the
        // layout again.
        player1Layout.setEnabled(false);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The listener enables player1Layout again whether loading succeeds or fails, so a failed load
     * does not leave that half locked, and closing a shown ad queues the next one.
     */
    private InterstitialAd createAd() {
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                player1Layout.setEnabled(true);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                player1Layout.setEnabled(true);
            }


            @Override
            public void onAdClosed() {
                reloadAd();
            }
        });

        return interstitial;
    }

    /**
     * Shows the new-game label when no round has been won in the match: at launch, after a match
     * ends and after settings. Only then are the total views reset to 0, because onPointScored
     * updates them on each round win.
     */
    private void refreshButtonLabel() {
        if (player1Wins == 0 && player2Wins == 0) {
            newGameButton.setText(getString(R.string.newgame));
            totalScoreView1.setText("" + player1Wins);
            totalScoreView2.setText("" + player2Wins);
        } else {
            newGameButton.setText(getString(R.string.nextround));
        }
    }

    /**
     * Covers the screen with a non-cancelable progress dialog for 2500 ms to give the ad time to
     * finish loading, then shows it if it is ready; otherwise a toast reports the failure and a
     * new load starts for the next match.
     */
    private void showAdAfterDelay() {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle(R.string.loading);
        progress.setMessage(getApplicationContext().getResources().getString(R.string.waitwhileloading));
        progress.setCancelable(false);
        progress.show();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                progress.dismiss();

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Toast.makeText(getApplicationContext(), "Ad did not load",
                            Toast.LENGTH_SHORT).show();
                    reloadAd();
                }

            }
        }, 2500);
    }


    /**
     * Scores one tap for the given side and takes a point from the other, clamping at 0; for
     * example, scores 3 and 0 with a player1 tap become 4 and -1, then 4 and 0.
     */
    public void onPointScored(boolean player1) {
        if (player1) {
            player1Score++;
            player2Score--;
        } else {
            player1Score--;
            player2Score++;
        }

        if (player1Score == -1) player1Score = 0;
        if (player2Score == -1) player2Score = 0;

        // Only the tapping side can gain a point, so at most one score reaches 10 here, and both
        // scores are reset before the texts are updated.
        boolean player1Won = player1Score == 10;
        if (player1Won || player2Score == 10) {
            player1Score = 0;
            player2Score = 0;

            if (player1Won) {
                player1Wins++;
                totalScoreView1.setText("" + player1Wins);
                // Disabling the board stops both halves from scoring until the new-game button
                // enables it again.
                newGameLayout.setVisibility(View.VISIBLE);
                boardLayout.setEnabled(false);
                // nextInt(33) gives 0 to 32, and % 6 folds that to 0 to 5, one index per message.
                winTextView1.setText(winMessages.get(random.nextInt(33) % 6));
                winTextView2.setText(loseMessages.get(random.nextInt(33) % 6));
            } else {
                player2Wins++;
                totalScoreView2.setText("" + player2Wins);
                newGameLayout.setVisibility(View.VISIBLE);
                boardLayout.setEnabled(false);
                winTextView1.setText(loseMessages.get(random.nextInt(33) % 6));
                winTextView2.setText(winMessages.get(random.nextInt(33) % 6));
            }

            score1View.setVisibility(View.INVISIBLE);
            score2View.setVisibility(View.INVISIBLE);
            // A limit of 0 or below is never met, so the matches go on with no game end.
            if (roundLimit > 0 && (player1Wins == roundLimit || player2Wins == roundLimit)) {
                showAdAfterDelay();


            }
        }
        // Runs after the round texts are set, so the all-time strings replace them. The win counts
        // are then cleared, which makes refreshButtonLabel show the new-game label and zero the
        // totals; for example, with roundLimit 3, player2's third round win lands here.
        if (roundLimit > 0 && (player1Wins == roundLimit || player2Wins == roundLimit)) {
            if (player1Wins == roundLimit) {
                winTextView1.setText(getString(R.string.alltimewinner));
                winTextView2.setText(getString(R.string.alltimeloser));
            } else {
                winTextView1.setText(getString(R.string.alltimeloser));
                winTextView2.setText(getString(R.string.alltimewinner));
            }
            player1Wins = 0;
            player2Wins = 0;
        }
        refreshButtonLabel();
        // Scores are written after any reset, so a round win shows 0 on both sides.
        score1View.setText("" + player1Score);
        score2View.setText("" + player2Score);
    }

    /**
     * Splits the space by weight around 10 each. The lead stays between -9 and 9, so the weights
     * range from 1 to 19 and never reach 0; for example, scores 5 and 2 give a lead of 3 and
     * weights 13 and 7.
     */
    public void onScoreSettled() {
        int lead = player1Score - player2Score;
        params1.weight = 10 + lead;
        params2.weight = 10 - lead;
        // The params are set again so each layout picks up its changed weight.
        player1Layout.setLayoutParams(params1);
        player2Layout.setLayoutParams(params2);
    }

    @Override
    public void onBackPressed() {
        // The first press only warns, a second press within 1500 ms closes the activity, and any
        // further count wraps back to 0. Each press posts its own reset.
        backPressCount++;
        if (backPressCount == 1) {
            Toast.makeText(getApplicationContext(), getString(R.string.finishToast), Toast.LENGTH_SHORT).show();
        } else if (backPressCount == 2)
            finish();
        else
            backPressCount = 0;
        new Handler().postDelayed(new ResetBackPressTask(), 1500);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds the content, so these
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        random = new Random();
        score1View = findViewById(R.id.textView);
        score2View = findViewById(R.id.textView2);
        winTextView1 = findViewById(R.id.winText1);
        winTextView2 = findViewById(R.id.winText2);
        totalScoreView1 = findViewById(R.id.totalScore1);
        totalScoreView2 = findViewById(R.id.totalScore2);
        winMessages = new ArrayList<>();
        winMessages.add(getString(R.string.win1));
        winMessages.add(getString(R.string.win2));
        winMessages.add(getString(R.string.win3));
        winMessages.add(getString(R.string.win4));
        winMessages.add(getString(R.string.win5));
        winMessages.add(getString(R.string.win6));


        loseMessages = new ArrayList<>();
        loseMessages.add(getString(R.string.lose1));
        loseMessages.add(getString(R.string.lose2));
        loseMessages.add(getString(R.string.lose3));
        loseMessages.add(getString(R.string.lose4));
        loseMessages.add(getString(R.string.lose5));
        loseMessages.add(getString(R.string.lose6));

        newGameButton = findViewById(R.id.newgame);
        newGameLayout = findViewById(R.id.newgamell);
        // The game starts with the new-game overlay shown and the board disabled, so taps score
        // nothing until the button is pressed.
        newGameLayout.setVisibility(View.VISIBLE);
        boardLayout = findViewById(R.id.maingameboard);
        boardLayout.setEnabled(false);

        // Height 0 with a weight lets onScoreSettled share the space by weight alone; the weights
        // are first set on the first scoring tap.
        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);


        player1Layout = findViewById(R.id.player1);

        player1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scores are updated first so that onScoreSettled sizes the halves from the new
                // values.
                if (boardLayout.isEnabled()) {
                    onPointScored(true);
                    onScoreSettled();
                }
            }
        });
        player2Layout = findViewById(R.id.player2);
        player2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boardLayout.isEnabled()) {
                    onPointScored(false);
                    onScoreSettled();
                }
            }
        });
        newGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score1View.setVisibility(View.VISIBLE);
                score2View.setVisibility(View.VISIBLE);
                newGameLayout.setVisibility(View.GONE);
                boardLayout.setEnabled(true);
            }
        });

        // Loading starts at launch so an ad can be ready by the end of the first match.
        interstitialAd = createAd();
        loadAd();
    }


    /**
     * Opens a dialog prefilled with the current limit. OK saves the parsed number and restarts the
     * match count, while cancel or back only hides the keyboard.
     */
    public void settings(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enterRaunds);

        // Set up the input
        final EditText input = new EditText(this);
        // Numeric input only, shown with a numeric keypad
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setRawInputType(Configuration.KEYBOARD_12KEY);
        input.setSelectAllOnFocus(true);
        input.selectAll();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced up here and must be hidden explicitly on both buttons and on
        // cancel.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        builder.setView(input);
        input.setText("" + roundLimit);

        // Set up the buttons
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    roundLimit = Integer.parseInt(input.getText().toString());
                } catch (NumberFormatException ex) {
                    // keep the previous limit on empty or invalid input
                }
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                // Wins are cleared so the new limit counts from zero and the button label resets.
                player1Wins = 0;
                player2Wins = 0;
                refreshButtonLabel();
            }
        });
        builder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });

        builder.show();

    }

    /**
     * Resets the back-press count; onBackPressed posts one of these with a 1500 ms delay on every
     * press.
     */
    class ResetBackPressTask implements Runnable {
        /**
         * Posted through a Handler, so it runs on the UI thread like the presses it resets.
         */
        public void run() {
            backPressCount = 0;
        }
    }
}
