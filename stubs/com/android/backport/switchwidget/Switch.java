// Stand-in for the switch-widget backport library's Switch: not the real library. The platform's
// android.widget.Switch does the work.
package com.android.backport.switchwidget;

import android.content.Context;

public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}
}
