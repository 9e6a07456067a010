// Stand-in for the Aviary SDK's PackageManagerUtils: not the real library. Finds plugin packs
// among the installed packages with PackageManager queries. A pack is a package named
// com.aviary.android.feather.plugins.* (PluginService.BASENAME + ".plugins."); its kinds come
// from the label resources PluginService names: string filter_name, sticker_name, border_name.
package com.aviary.android.feather.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.aviary.android.feather.library.content.FeatherIntent;
import com.aviary.android.feather.library.plugins.ApplicationType;
import com.aviary.android.feather.library.services.PluginService;

import java.util.HashMap;
import java.util.List;

public final class PackageManagerUtils {

	private static final String PLUGIN_PREFIX = PluginService.BASENAME + ".plugins.";

	private PackageManagerUtils() {
	}

	/**
	 * This application's info.
	 */
	public static ApplicationInfo getApplicationInfo(Context context) {
		return context.getApplicationInfo();
	}

	/**
	 * Returns the PluginType flags of packageName (0 when it holds no plugin or is not installed)
	 * and puts its sticker version (integer resource sticker_version, else
	 * PluginService.STICKER_VERSION_ONE) into out[0].
	 */
	public static int getPackageInfo(Context context, String packageName, int[] out) {
		Resources res;
		try {
			res = context.getPackageManager().getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
		int flags = 0;
		if (res.getIdentifier(PluginService.FILTER_LABEL, "string", packageName) != 0)
			flags |= FeatherIntent.PluginType.FILTER;
		if (res.getIdentifier(PluginService.STICKER_LABEL, "string", packageName) != 0)
			flags |= FeatherIntent.PluginType.STICKER;
		if (res.getIdentifier(PluginService.BORDER_LABEL, "string", packageName) != 0)
			flags |= FeatherIntent.PluginType.BORDER;
		if (out != null && out.length > 0) {
			int id = res.getIdentifier(PluginService.STICKER_VERSION, "integer", packageName);
			out[0] = id != 0 ? res.getInteger(id) : PluginService.STICKER_VERSION_ONE;
		}
		return flags;
	}

	/**
	 * The installed plugin packs, by package name.
	 */
	public static HashMap<String, ApplicationType> fetchInstalledPlugins(Context context) {
		HashMap<String, ApplicationType> result = new HashMap<String, ApplicationType>();
		List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
		for (ApplicationInfo app : apps) {
			if (!app.packageName.startsWith(PLUGIN_PREFIX))
				continue;
			int[] out = { 0 };
			int flags = getPackageInfo(context, app.packageName, out);
			if (flags != 0)
				result.put(app.packageName, new ApplicationType(app.packageName, flags, out[0]));
		}
		return result;
	}
}
