package com.bellero.ibiza;

import android.view.View;
import android.widget.TextView;

/**
 * Base of the list screens with a title bar: init(layoutId) sets the layout, shows mTitle (when
 * set) in txtMovieTitle and makes btnBack close the screen.
 */
public class BaseTitleActivity extends BaseActivity {
	protected String mTitle;

	protected void init(int layoutId) {
		setContentView(layoutId);
		TextView title = (TextView) findViewById(R.id.txtMovieTitle);
		if (mTitle != null) {
			title.setText(mTitle);
		}
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
}
