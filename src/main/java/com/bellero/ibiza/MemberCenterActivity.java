/*
 * Routes the member-center rows to their screens from one click handler. The back button closes
 * the page. The profile, password, e-mail and record rows each start their own activity with a
 * left-push animation. Any other row with a tag adds a FragmentTerms for that tag over the whole
 * content area, on the back stack.
 */
package com.bellero.ibiza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bellero.ibiza.fragment.FragmentTerms;

/**
 * The member's data page: opens the member's profile, password and e-mail pages and the watch history,
 * and shows the provisions over the page.
 */
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBtnBack;
	private RelativeLayout mBtnUserData;
	private RelativeLayout mBtnChangePW;
	private RelativeLayout mBtnEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_center);
		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mBtnUserData = (RelativeLayout) findViewById(R.id.btnUserData);
		mBtnChangePW = (RelativeLayout) findViewById(R.id.btnChangePW);
		mBtnEmail = (RelativeLayout) findViewById(R.id.btnEmail);
		mBtnBack.setOnClickListener(this);
		mBtnUserData.setOnClickListener(this);
		mBtnChangePW.setOnClickListener(this);
		mBtnEmail.setOnClickListener(this);
		// These rows need no fields, because onClick tells them apart by id or, for the provision
		// rows, by their tag.
		for (int id : new int[] {R.id.btnRecord, R.id.btnProvision1, R.id.btnProvision2, R.id.btnProvision3}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return;
		}
		// The intent stays null for the provision rows and for untagged views, so no activity is
		// started for them.
		Intent intent = null;
		if (v.getId() == R.id.btnUserData) {
			intent = new Intent(this, UserDataActivity.class);
		} else if (v.getId() == R.id.btnChangePW) {
			intent = new Intent(this, ChangePWActivity.class);
		} else if (v.getId() == R.id.btnEmail) {
			intent = new Intent(this, CurrentEmailActivity.class);
		} else if (v.getId() == R.id.btnRecord) {
			intent = new Intent(this, RecordActivity.class);
		} else if (v.getTag() != null) {
			// a provision row: its tag is the provision's type; Back takes it off again
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, FragmentTerms.newInstance((String) v.getTag())).addToBackStack(null).commit();
		}
		// Only the four screen rows reach this point with an intent.
		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
