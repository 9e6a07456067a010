/*
 * An EditText with no behaviour of its own; its three constructors match EditText's, so a layout
 * can inflate it like a plain text field.
 */
package com.minevel.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field of SearchDialog, placed by the searchdialog layout.
 */
public class SearchText extends EditText {

	public SearchText(Context context) {
		super(context);
	}

	public SearchText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
