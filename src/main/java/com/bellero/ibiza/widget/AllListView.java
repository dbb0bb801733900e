package com.bellero.ibiza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows at full height, for lists placed inside a ScrollView.
 */
public class AllListView extends ListView {

	public AllListView(Context context) {
		super(context);
	}

	public AllListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
