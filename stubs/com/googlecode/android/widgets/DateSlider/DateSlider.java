// Stand-in for the DateSlider widget library's DateSlider (a fork that carries a list item): not
// the real library. A dialog showing the pickers a subclass builds, with a Set button that hands
// the chosen time to the OnDateSetListener.
package com.googlecode.android.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.HashMap;

public abstract class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	protected final OnDateSetListener mListener;
	protected final Calendar mInitialTime;
	private final HashMap<String, Object> mListItem;

	public DateSlider(Context context, OnDateSetListener listener, Calendar initialTime, HashMap<String, Object> listItem) {
		super(context);
		mListener = listener;
		mInitialTime = (Calendar) initialTime.clone();
		mListItem = listItem;
	}

	/**
	 * The list item the dialog was opened for.
	 */
	public HashMap<String, Object> getListItem() {
		return mListItem;
	}

	/**
	 * Builds the pickers, set to the initial time.
	 */
	protected abstract View createPickers(Context context);

	/**
	 * The time the pickers show now.
	 */
	protected abstract Calendar getTime();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(createPickers(getContext()));
		Button setButton = new Button(getContext());
		setButton.setText("Set");
		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onDateSet(DateSlider.this, getTime());
				dismiss();
			}
		});
		layout.addView(setButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}
}
