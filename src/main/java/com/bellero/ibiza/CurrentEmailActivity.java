/*
 * Shows the stored user's email and offers two exits: back closes the screen with a rightward
 * slide, and confirm opens VerifyActivity with a leftward slide. The email text is read when the
 * views are built and again on every restart, so it follows whatever user is stored.
 */
package com.bellero.ibiza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.tool.Utility;

public class CurrentEmailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBtnBack;
    private TextView mEmail;
    private RelativeLayout mConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_email);
        mBtnBack = (ImageView) findViewById(R.id.btnBack);
        mEmail = (TextView) findViewById(R.id.txtEmail);
        mConfirm = (RelativeLayout) findViewById(R.id.btnConfirm);
        mConfirm.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mEmail.setText(Utility.getUser(this).email);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity comes back from being stopped, for example after VerifyActivity
        // closes, so an email stored meanwhile replaces the old text.
        mEmail.setText(Utility.getUser(this).email);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
            // overridePendingTransition takes effect only when called right after finish or
            // startActivity, so it stays directly after each of those calls.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (v.getId() == R.id.btnConfirm) {
            Intent intent = new Intent(this, VerifyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }
    }
}
