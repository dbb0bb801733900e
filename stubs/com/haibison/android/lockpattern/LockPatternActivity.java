// Stand-in for the android-lockpattern library (haibison), which no registry serves: an Activity
// that creates or checks an unlock pattern. Plain UI built in code: a 3x3 grid of buttons ('1'..'9')
// plus "Clear" and "Done"; the pattern is the sequence of pressed cells as chars (each cell once).
//  - ACTION_CREATE_PATTERN: enter a pattern (at least 4 cells), then the same again to confirm;
//    result RESULT_OK with EXTRA_PATTERN (char[]). The pattern is also kept in this stand-in's own
//    preferences (like the library's auto-save), so a later compare without EXTRA_PATTERN uses it.
//  - ACTION_COMPARE_PATTERN: checks against EXTRA_PATTERN, else the kept pattern. RESULT_OK on a
//    match; after MAX_RETRIES wrong tries (or with nothing to compare against) RESULT_FAILED.
// Back gives RESULT_CANCELED. The result goes to the EXTRA_RESULT_RECEIVER ResultReceiver, if one
// is given, and to setResult. Manifest entry: com.haibison.android.lockpattern.LockPatternActivity.
package com.haibison.android.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LockPatternActivity extends Activity {
    private static final String CLASSNAME = LockPatternActivity.class.getName();

    public static final String ACTION_CREATE_PATTERN = CLASSNAME + ".CREATE_PATTERN";
    public static final String ACTION_COMPARE_PATTERN = CLASSNAME + ".COMPARE_PATTERN";
    public static final String EXTRA_PATTERN = CLASSNAME + ".PATTERN";
    public static final String EXTRA_RESULT_RECEIVER = CLASSNAME + ".RESULT_RECEIVER";
    public static final int RESULT_FAILED = RESULT_FIRST_USER + 1;

    private static final int MIN_CELLS = 4;
    private static final int MAX_RETRIES = 5;
    private static final String PREFS = CLASSNAME;
    private static final String PREF_PATTERN = "pattern";

    private final StringBuilder mEntered = new StringBuilder();
    private final List<Button> mCells = new ArrayList<>();
    private TextView mMessage;
    private boolean mCreating;
    private char[] mFirstEntry;   // create: first entry waiting for confirmation
    private char[] mExpected;     // compare: the pattern to match
    private int mRetries;
    private boolean mDelivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreating = ACTION_CREATE_PATTERN.equals(getIntent().getAction());
        if (!mCreating) {
            mExpected = getIntent().getCharArrayExtra(EXTRA_PATTERN);
            if (mExpected == null) {
                String kept = getSharedPreferences(PREFS, MODE_PRIVATE).getString(PREF_PATTERN, null);
                mExpected = kept == null ? null : kept.toCharArray();
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(32, 32, 32, 32);

        mMessage = new TextView(this);
        mMessage.setId(View.generateViewId());
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setText(mCreating ? "Draw an unlock pattern" : "Draw your unlock pattern");
        root.addView(mMessage, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(3);
        grid.setRowCount(3);
        for (int i = 1; i <= 9; i++) {
            final char cell = (char) ('0' + i);
            final Button button = new Button(this);
            button.setId(View.generateViewId());
            button.setText(String.valueOf(cell));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEntered.append(cell);
                    button.setEnabled(false);
                }
            });
            mCells.add(button);
            grid.addView(button);
        }
        root.addView(grid, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button clear = new Button(this);
        clear.setId(View.generateViewId());
        clear.setText("Clear");
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEntry();
            }
        });
        buttons.addView(clear);
        Button done = new Button(this);
        done.setId(View.generateViewId());
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        buttons.addView(done);
        root.addView(buttons);

        setContentView(root);
    }

    private void clearEntry() {
        mEntered.setLength(0);
        for (Button b : mCells) {
            b.setEnabled(true);
        }
    }

    private void onDone() {
        char[] entered = mEntered.toString().toCharArray();
        clearEntry();
        if (mCreating) {
            if (entered.length < MIN_CELLS) {
                mMessage.setText("Connect at least " + MIN_CELLS + " cells, try again");
            } else if (mFirstEntry == null) {
                mFirstEntry = entered;
                mMessage.setText("Draw the pattern again to confirm");
            } else if (Arrays.equals(mFirstEntry, entered)) {
                getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                        .putString(PREF_PATTERN, new String(entered)).apply();
                Bundle data = new Bundle();
                data.putCharArray(EXTRA_PATTERN, entered);
                deliver(RESULT_OK, data);
            } else {
                mFirstEntry = null;
                mMessage.setText("The patterns differ. Draw an unlock pattern");
            }
        } else {
            if (mExpected != null && Arrays.equals(mExpected, entered)) {
                deliver(RESULT_OK, new Bundle());
            } else if (mExpected == null || ++mRetries >= MAX_RETRIES) {
                deliver(RESULT_FAILED, new Bundle());
            } else {
                mMessage.setText("Wrong pattern, try again (" + (MAX_RETRIES - mRetries) + " left)");
            }
        }
    }

    @Override
    public void onBackPressed() {
        deliver(RESULT_CANCELED, new Bundle());
    }

    private void deliver(int resultCode, Bundle data) {
        if (mDelivered) {
            return;
        }
        mDelivered = true;
        ResultReceiver receiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);
        if (receiver != null) {
            receiver.send(resultCode, data);
        }
        setResult(resultCode, new Intent().putExtras(data));
        finish();
    }
}
