/*
 * Hosts an AddOpinionView inside a toolbar layout and links it to a parent ViewGroup and a
 * caller's Handler once setupOpinionView is called after construction. Every message from the
 * opinion view goes to the caller's handler first, and this view removes itself from the parent on
 * code 100006. The back button also removes the view and then sends 100007 to the caller.
 */
package com.evsanor.pressreader.android.opinion;

import com.evsanor.arkansas.android.R;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddOpinionView;

public class CreateOpinionView extends FrameLayout {

	public CreateOpinionView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.add_opinion_view_with_toolbar, this);
	}
	
	public void setupOpinionView(final ViewGroup parent, final Handler h) {
		final AddOpinionView view = (AddOpinionView) findViewById(R.id.add_opinion_view);
		view.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The caller's handler runs before the removal check, so it sees message 100006
				// while this view is still attached.
				h.handleMessage(msg);
				if (msg.what == 100006) {
					parent.removeView(CreateOpinionView.this);
				}
				super.handleMessage(msg);
			};
		});
		view.loadSuggestions();

		findViewById(R.id.dialog_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				parent.removeView(CreateOpinionView.this);
				h.sendEmptyMessage(100007);
			}
		});
		findViewById(R.id.create_opinion).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						view.postOpinion("");
					}
				});
	}
	
}
