package com.aviary.android.feather.library.plugins;

import android.content.Context;
import android.os.Bundle;

import com.aviary.android.feather.library.log.LoggerFactory;
import com.aviary.android.feather.library.services.ThreadPoolService;
import com.aviary.android.feather.library.utils.PackageManagerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This task provides OFFLINE information about installed app packages
 * that contain plugins available to the feather application.</br>
 * </br>
 * You can use {@link FeatherInternalPack} and {@link FeatherExternalPack}
 * to create a collection of items available to the current user.
 */
public class PluginFetchTask extends ThreadPoolService.BGCallable<Bundle, PluginFetchTask.Result> {
    
    protected static final LoggerFactory.Logger logger = LoggerFactory.getLogger ( "plugin-fetcher", LoggerFactory.LoggerType.ConsoleLoggerType );
    
	/**
	 * installed holds the map returned by fetchInstalledPlugins. delta holds an ArrayList of
	 * UpdateType under the key "delta".
	 */
	public static final class Result {
		public final Map<String,ApplicationType> installed;
		public final Bundle delta;
		public Result() {
			installed = new HashMap<String,ApplicationType>();
			delta = new Bundle();
		}
	}
	
	@Override
	public synchronized Result call( Context context, Bundle input ) {
		long t1 = System.currentTimeMillis();
		Result result = new PluginFetchTask.Result();
		HashMap<String, ApplicationType> map = PackageManagerUtils.fetchInstalledPlugins( context );
		ArrayList<UpdateType> list = new ArrayList<UpdateType>();
		
		// Every installed plugin is reported as added, with no comparison to earlier state.
		// Consumers therefore get the full set on every run.
		for ( Iterator<ApplicationType> iter = map.values().iterator(); iter.hasNext(); ) {
			ApplicationType type = iter.next();
			list.add( new UpdateType( type.getPackageName(), type.getPluginType(), "aviary.android.intent.ACTION_PLUGIN_ADDED" ) );
		}
		
		result.installed.putAll( map );
		result.delta.putSerializable( "delta", list );
		long t2 = System.currentTimeMillis();
		// Elapsed time in milliseconds.
		logger.log("completed in " + (t2-t1));		
		return result;
	}
}
