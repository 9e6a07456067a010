// Stand-in for the Aviary SDK's UpdateType: not the real library. One change to the installed
// plugins (package, plugin type flags, action), sent in a Bundle.
package com.aviary.android.feather.library.plugins;

import java.io.Serializable;

public class UpdateType implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String packageName;
	public final int pluginType;
	public final String action;

	public UpdateType(String packageName, int pluginType, String action) {
		this.packageName = packageName;
		this.pluginType = pluginType;
		this.action = action;
	}
}
