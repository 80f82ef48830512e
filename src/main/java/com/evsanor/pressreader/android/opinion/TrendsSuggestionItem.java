/*
 * A suggestion row that inflates its layout into itself, uses the list-item background and exposes
 * the inflated HorizontalFlowLayout as a public final field for callers to fill.
 */
package com.evsanor.pressreader.android.opinion;

import com.evsanor.arkansas.android.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.view.HorizontalFlowLayout;

public class TrendsSuggestionItem extends LinearLayout {

	public final HorizontalFlowLayout suggestionList;
	public TrendsSuggestionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.opinion_trends_trends, this);
		// The cast requires the view with id list in that layout to be a HorizontalFlowLayout.
		suggestionList = (HorizontalFlowLayout) findViewById(R.id.list);
		setBackgroundResource(R.drawable.search_list_item_bg);
	}
}
