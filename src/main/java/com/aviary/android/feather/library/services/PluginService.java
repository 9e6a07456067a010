/*
 * Keeps a registry of installed filter, border and sticker packs, and a list of downloadable
 * external packs that are not installed and pass release-date and version checks. update()
 * rebuilds the installed maps from a package map and then calls merge(); updateExternalPackages()
 * replaces the full external list and also calls merge(), so either call order ends with a
 * consistent available list. Getters return array snapshots taken under the matching lock.
 * install() reads a plugin's content provider, checks the library name and versions, copies the
 * shared library into the app's files directory and loads it through native calls serialized on
 * Moa.mLock.
 */
package com.aviary.android.feather.library.services;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.aviary.android.feather.library.content.FeatherIntent;
import com.aviary.android.feather.library.log.LoggerFactory;
import com.aviary.android.feather.library.moa.Moa;
import com.aviary.android.feather.library.plugins.ApplicationType;
import com.aviary.android.feather.library.plugins.ExternalType;
import com.aviary.android.feather.library.plugins.FeatherExternalPack;
import com.aviary.android.feather.library.plugins.FeatherInternalPack;
import com.aviary.android.feather.library.utils.IDisposable;
import com.aviary.android.feather.library.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Manage the internal database of available plugins.
 * 
 */
public class PluginService extends EffectContextService implements IDisposable {

	public static final String	BASENAME = "com.aviary.android.feather";

	public static final String	BORDER_LABEL = "border_name";
	public static final String	BORDER_ICON = "ic_borders";
	public static final String	FILTER_LABEL = "filter_name";
	public static final String	FILTER_ICON = "ic_filters";
	public static final String	STICKER_LABEL = "sticker_name";
	public static final String	STICKER_ICON = "ic_stickers";
	/**
	 * -1 in this field (STICKER_VERSION_NONE) makes isValidExternalPlugin skip the sticker range
	 * check entirely.
	 */
	public static final String	STICKER_VERSION = "sticker_version"; // sticker version
	public static final String	STICKERS = "stickers";

	public static final String	STICKERS_RAW	= "stickers_list";
	public static final String	BORDERS			= "borders_list";
	public static final String	FILTERS			= "filters_list";

	public static final int		STICKER_VERSION_ONE			= 0;
	public static final int		STICKER_VERSION_RAW			= 2;
	public static final int		STICKER_VERSION_NONE		= -1;
	/**
	 * Together with the maximum below, this bounds the sticker versions accepted for external
	 * packs, inclusive: 0, 1 and 2 pass, and 3 fails.
	 */
	public static final int		MIN_STICKERS_VERSION_SUPPORTED	= 0;
	public static final int		MAX_STICKERS_VERSION_SUPPORTED	= 2;
	
	/**
	 * The stickers can be of two types: small or large.
	 * 
	 */
	public enum StickerType
	{
		Small,
		Large
	}

	/**
	 * Error type
	 * 
	 */
	public enum PluginError
	{
		NoError,
		MethodNotFoundError,
		PluginTooOldError,
		PluginTooNewError,
		PluginNotLoadedError,
		PluginLoadError,
		UnknownError
	}
	
	/**
	 * Listener that is called after the Plugin class has found a new update on the installed plugins
	 * 
	 */
	public interface OnUpdateListener
	{
		
		/**
		 * Called after the Plugin class has found a new update on the installed plugins
		 * 
		 * @param bundle
		 */
		public void onUpdate( Bundle bundle );
	}

	// synchronization objects
	private final Object	mSoLock					= new Object();
	/**
	 * Guards mFilters, mStickers and mBorders, which are plain HashMaps and are cleared and
	 * refilled as a group in update().
	 */
	private final Object	mPluginsLock			= new Object();
	/**
	 * Guards mAllExternalPlugins and mAvailableExternalPlugins, which are replaced or rebuilt in
	 * updateExternalPackages() and merge().
	 */
	private final Object	mExternalPluginsLock	= new Object();

	/** lock-free flag */
	private volatile boolean				mUpdated			= false;
	private HashMap<String, FeatherInternalPack>	mFilters;
	private HashMap<String, FeatherInternalPack>	mBorders;
	private HashMap<String, FeatherInternalPack>	mStickers;
	/**
	 * Wrapped in a synchronized list in the constructor because merge() reads it under
	 * mExternalPluginsLock, not under mPluginsLock.
	 */
	private List<String>					mInstalledPlugins;
	/**
	 * Holds only the three placeholder packs until merge() sees a non-empty external list.
	 */
	private ArrayList<FeatherExternalPack>			mAvailableExternalPlugins;
	/**
	 * Full list received through updateExternalPackages(). merge() rebuilds the available list
	 * from it only when it is non-empty.
	 */
	private ArrayList<ExternalType>					mAllExternalPlugins;

	private List<OnUpdateListener>			mListeners		= new LinkedList<OnUpdateListener>();

	/**
	 * Public constructor
	 * 
	 * @param context
	 */
	public PluginService (EffectContext context)
	{
		super( context );

		mFilters = new HashMap<String, FeatherInternalPack>();
		mBorders = new HashMap<String, FeatherInternalPack>();
		mStickers = new HashMap<String, FeatherInternalPack>();
		mInstalledPlugins = Collections.synchronizedList( new ArrayList<String>() );
		mAvailableExternalPlugins = new ArrayList<FeatherExternalPack>();
		mAllExternalPlugins = new ArrayList<ExternalType>();

		// default placeholder packs, listed until the external list is merged
		FeatherExternalPack aviaryDefaultFilter = new FeatherExternalPack( new ExternalType( "com.aviary.android.feather.plugins.*", "Get more!",
			"Default", null, 0L, FeatherIntent.PluginType.FILTER, 1, STICKER_VERSION_NONE, true, STICKER_VERSION_NONE ) );

		FeatherExternalPack aviaryDefaultBorder = new FeatherExternalPack( new ExternalType( "com.aviary.android.feather.plugins.*", "Get more!",
			"Default", null, 0L, FeatherIntent.PluginType.BORDER, 1, STICKER_VERSION_NONE, true, STICKER_VERSION_NONE ) );

		FeatherExternalPack aviaryDefaultStickers = new FeatherExternalPack( new ExternalType( "com.aviary.android.feather.plugins.*",
			"Get more!", "Default", null, 0L, FeatherIntent.PluginType.STICKER, 1, STICKER_VERSION_NONE, false, STICKER_VERSION_NONE ) );

		// Order here is filter, stickers, border. getAvailable() keeps this order, because
		// filtering removes entries without reordering.
		mAvailableExternalPlugins.add( aviaryDefaultFilter );
		mAvailableExternalPlugins.add( aviaryDefaultStickers );
		mAvailableExternalPlugins.add( aviaryDefaultBorder );
	}

	/**
	 * Return the update flag
	 * 
	 * @return
	 */
	public boolean isUpdated()
	{
		return mUpdated;
	}

	/**
	 * Returns the current filters version supported
	 * 
	 * @return
	 */
	public int getFiltersVersion()
	{
		return Moa.getVersion();
	}
	
	/**
	 * Returns the minimum stickers version supported
	 * @return
	 */
	public int getMinStickersVersion()
	{
		return MIN_STICKERS_VERSION_SUPPORTED;
	}
	
	/**
	 * Returns the maximum stickers versions supported
	 * @return
	 */
	public int getMaxStickersVersion() 
	{
		return MAX_STICKERS_VERSION_SUPPORTED;
	}

	public FeatherInternalPack[] getInstalled ( Context context, int pluginType )  throws IllegalThreadStateException
	{
		// Callers must use a worker thread. A call from the context's main looper thread throws
		// before any lock is taken.
		if( Thread.currentThread() == context.getMainLooper().getThread() )
		{
			throw new IllegalThreadStateException( "Called from wrong thread!" );
		}

		synchronized ( mPluginsLock )
		{
			FeatherInternalPack[] packs;

			if ( FeatherIntent.PluginType.isFilter( pluginType ) )
			{
				// The array is a snapshot, so a later update() clearing the map does not change
				// what the caller holds.
				packs = mFilters.values().toArray( new FeatherInternalPack[mFilters.size()] );
			}
			else if ( FeatherIntent.PluginType.isSticker( pluginType ) )
			{
				packs = mStickers.values().toArray( new FeatherInternalPack[mStickers.size()] );
			}
			else if ( FeatherIntent.PluginType.isBorder( pluginType ) )
			{
				packs = mBorders.values().toArray( new FeatherInternalPack[mBorders.size()] );
			}
			else
			{
				// A type that is not a filter, sticker or border gives an empty array, never null.
				packs = new FeatherInternalPack[0];
			}
			return packs;
		}
	}

	public FeatherExternalPack[] getAvailable ( int pluginType )
	{
		ArrayList<FeatherExternalPack> c;
		synchronized ( mExternalPluginsLock )
		{
			// The shallow clone lets getAvailableByType remove entries without touching the shared
			// list or holding the lock while filtering.
			c = (ArrayList<FeatherExternalPack>) mAvailableExternalPlugins.clone();
		}
		return getAvailableByType( c, pluginType );
	}

	private FeatherExternalPack[] getAvailableByType ( ArrayList<FeatherExternalPack> externalPacks, int pluginType )
	{
		Iterator<FeatherExternalPack> iterator = externalPacks.iterator();
		
		while ( iterator.hasNext() )
		{
			FeatherExternalPack p = iterator.next();

			// Keeps a pack only when every bit of the requested type is set in its own type. For
			// example, pack type 3 with requested type 2 gives 3&2=2, so it is kept; pack type 1
			// gives 1&2=0, so it is removed.
			if ( ( p.getPluginType() & pluginType ) != pluginType )
			{
				iterator.remove();
			}
		}

		return externalPacks.toArray(new FeatherExternalPack[externalPacks.size()]);
	}

	public void registerOnUpdateListener ( OnUpdateListener listener )
	{
		synchronized ( mListeners )
		{
			// Registering the same listener twice has no effect; it is stored and notified once.
			if ( !mListeners.contains( listener ) )
			{
				mListeners.add( listener );
			}
		}
	}

	public void removeOnUpdateListener ( OnUpdateListener listener )
	{
		synchronized ( mListeners )
		{
			if ( mListeners.contains( listener ) )
			{
				mListeners.remove( listener );
			}
		}
	}

	private void dispatchUpdate ( Bundle bundle )
	{
		synchronized ( mListeners )
		{
			Iterator<OnUpdateListener> iterator = mListeners.iterator();
			while ( iterator.hasNext() )
			{
				// Listeners run on the caller's thread while mListeners is locked. Registering or
				// removing a listener from inside onUpdate changes the list during this iteration.
				iterator.next().onUpdate( bundle );
			}
		}
	}

	public void updateExternalPackages ( Bundle result )
	{
		long t1 = System.currentTimeMillis();
		synchronized ( mExternalPluginsLock )
		{
			// The bundle's "list" entry replaces the previous list whole; entries are not added to
			// it.
			mAllExternalPlugins = (ArrayList<ExternalType>) result.get( "list" );
		}
		merge();
		long t2 = System.currentTimeMillis();
		logger.info( "updateExternalPackages, completed in " + ( t2 - t1 ) );
	}

	public void update ( Map<String, ApplicationType> mPackages, Bundle updateBundle )
	{
		logger.info( "update" );
		
		long t1 = System.currentTimeMillis();
		// Captured before mUpdated is set below. The first update only marks the service as
		// updated, and every later update notifies the listeners.
		boolean needToDispatchUpdate = mUpdated;

		ApplicationType package_info;
		Iterator<Map.Entry<String, ApplicationType>> iterator;

		synchronized ( mPluginsLock )
		{
			// All four collections are cleared before refilling, so a package that disappeared
			// from mPackages is no longer reported as installed.
			mFilters.clear();
			mStickers.clear();
			mBorders.clear();
			mInstalledPlugins.clear();

			iterator = mPackages.entrySet().iterator();

			while ( iterator.hasNext() )
			{
				package_info = iterator.next().getValue();
				handlePackage( package_info );
			}
		}

		// Runs after mPluginsLock is released, so newly installed packages are dropped from the
		// available list by merge()'s check on mInstalledPlugins.
		merge();
		// Volatile write, so isUpdated() on other threads sees true once the maps and the merge
		// are done.
		mUpdated = true;
		if ( needToDispatchUpdate )
		{
			dispatchUpdate( updateBundle );
		}
		long t2 = System.currentTimeMillis();
		logger.log( "update completed in " + ( t2 - t1 ) );
	}

	/**
	 * Must run under mPluginsLock because it writes the unsynchronized maps. A package flagged as
	 * several types goes into each matching map and is added to mInstalledPlugins once per flag.
	 * Those duplicates are harmless because the list is only checked with contains().
	 */
	private void handlePackage ( ApplicationType info )
	{
		boolean is_sticker = info.isSticker();
		boolean is_filter = info.isFilter();
		boolean is_tool = info.isTool();
		boolean is_border = info.isBorder();
		String packagename = info.getPackageName();
		FeatherInternalPack information = new FeatherInternalPack( info );

		logger.log( "handlePackage: " + info.toString() );

		// add the package to the internal registry
		if ( is_sticker )
		{
			mStickers.put( packagename, information );
			mInstalledPlugins.add( packagename );
		}

		if ( is_filter )
		{
			mFilters.put( packagename, information );
			mInstalledPlugins.add( packagename );
		}

		if ( is_border )
		{
			mBorders.put( packagename, information );
			mInstalledPlugins.add( packagename );
		}

		if ( is_tool )
		{
			// Tools go into no map, but they still count as installed, so merge() hides them from
			// the available list.
			mInstalledPlugins.add( packagename );
		}
	}

	private void merge ()
	{
		logger.info( "merge" );
		
		String packageName;
		Iterator<ExternalType> iterator;

		// One timestamp is shared by every validity check in this pass, so all release dates are
		// compared against the same moment.
		long ctime = System.currentTimeMillis();

		synchronized ( mExternalPluginsLock )
		{
			// An empty external list leaves the current available list as it is, which is how the
			// constructor's placeholders stay listed.
			if ( mAllExternalPlugins.size() > 0 )
			{
				mAvailableExternalPlugins.clear();

				iterator = mAllExternalPlugins.iterator();

				while ( iterator.hasNext() )
				{
					ExternalType pack = iterator.next();
					packageName = pack.getPackageName();

					// A pack is offered only if it is not installed and passes the date and
					// version rules.
					if ( !mInstalledPlugins.contains( packageName ) && isValidExternalPlugin( pack, ctime ) )
					{
						mAvailableExternalPlugins.add( new FeatherExternalPack( pack ) );
					}
				}
			}
		}
	}

	private boolean isValidExternalPlugin ( ExternalType item, long ctime )
	{
		logger.info( "Checking plugin: " + item.getPackageName() );
		final int moaVersion 			= Moa.getVersion();
		final int filtersVersionMin 	= item.getMinMoaVersion();
		final int filtersVersionMax 	= item.getMaxMoaVersion();
		final int stickersVersion 		= item.getStickerVersion();
		final long releaseDate 				= item.getReleaseDate();

		boolean result = true;
		
		// a release date later than the current time is not valid yet
		logger.log( "release date: " + releaseDate + ", now is: " + ctime );
		// Checks run in order and the first failure decides the result. A future release date
		// rejects the pack before any version is looked at.
		if ( releaseDate > ctime )
		{
			logger.error( "release date invalid: " + releaseDate + " / " + ctime );
			result = false;
		}
		else
		if ( stickersVersion != STICKER_VERSION_NONE && (stickersVersion < getMinStickersVersion() || stickersVersion > getMaxStickersVersion()) )
		{
			logger.error("invalid sticker version: " + stickersVersion );
			result = false;
		}
		else if ( ( filtersVersionMin != -1 && filtersVersionMax != -1 ) && ( moaVersion < filtersVersionMin || moaVersion > filtersVersionMax ) )
		{
			logger.error( "invalid moa version: " + filtersVersionMin + "/" + filtersVersionMax );
			result = false;
		}

		return result;
	}

	/**
	 * Install a package
	 * 
	 * @param context
	 *           The current context
	 * @param packagename
	 *           The package name
	 * @param filterType
	 * @return
	 */
	public PluginError install ( Context context, String packagename, int filterType )
	{
		Uri uriContent;
		Uri uriFilename;
		Uri uriFilepath;
		Uri uriVersions;
		PluginError error;
		String type;

		// Only filter and border plugins carry a shared library. Any other type, stickers
		// included, returns NoError without doing anything.
		if ( !FeatherIntent.PluginType.isFilter( filterType ) && !FeatherIntent.PluginType.isBorder( filterType ) )
		{
			return PluginError.NoError;
		}

		logger.info( "addSharedLibrary: " + packagename );
		int moa_version = Moa.getVersion();

		if ( FeatherIntent.PluginType.isFilter( filterType ) )
		{
			uriContent = Uri.parse( "content://" + packagename + ".EffectsProvider" );
			uriFilename = Uri.parse( "content://" + packagename + ".EffectsProvider" + "/filename/" + moa_version );
			uriFilepath = Uri.parse( "content://" + packagename + ".EffectsProvider" + "/filepath/" + moa_version );
			uriVersions = Uri.parse( "content://" + packagename + ".EffectsProvider" + "/versions/" + moa_version );
		}
		else if ( FeatherIntent.PluginType.isBorder( filterType ) )
		{
			uriContent = Uri.parse( "content://" + packagename + ".BordersProvider" );
			uriFilename = Uri.parse( "content://" + packagename + ".BordersProvider" + "/filename/" + moa_version );
			uriFilepath = Uri.parse( "content://" + packagename + ".BordersProvider" + "/filepath/" + moa_version );
			uriVersions = Uri.parse( "content://" + packagename + ".BordersProvider" + "/versions/" + moa_version );
		}
		else
		{
			return PluginError.PluginLoadError;
		}

		// Each plugin has a content uri, a /filename/#version uri, a /filepath/#version uri and a
		// /versions/#version uri.
		// uriFilename returns a cursor with one string entry for the shared library name.

		error = PluginError.UnknownError;

		// Holds mSoLock for the whole install so two installs, or an install and an uninstall,
		// cannot overlap. installed() then also takes Moa.mLock, so the lock order is always
		// mSoLock first, then Moa.mLock.
		synchronized ( mSoLock )
		{
			// if the package is already installed return an error
			if ( installed( packagename ) )
			{
				// An already-installed package returns UnknownError, not NoError.
				return error;
			}

			// try to obtain the content-type
			type = context.getContentResolver().getType( uriContent );
			logger.log( "type: " + type );

			if ( type == null )
			{
				// null means the uri does not exist, so the plugin has no database entries
				return error;
			}

			String sharedLibName = checkLibraryName( context, uriFilename );
			// No row, or no cursor, for the library name is reported as PluginTooOldError.
			if ( sharedLibName == null ) return PluginError.PluginTooOldError;

			// checks for the shared library version
			error = checkLibraryVersion( context, uriVersions );
			if ( error != PluginError.NoError ) return error;

			// Gets the inputstream for copying from the plugin
			AssetFileDescriptor mFileDescriptor;
			try
			{
				mFileDescriptor = context.getContentResolver().openAssetFileDescriptor( uriFilepath, "r" );

				logger.log( "fd: " + mFileDescriptor );

				if ( mFileDescriptor != null )
				{
					FileInputStream inputStream;
					try
					{
						inputStream = mFileDescriptor.createInputStream();
					}
					catch ( IOException e1 )
					{
						e1.printStackTrace();
						return PluginError.PluginLoadError;
					}

					// extracts the input stream in an internal folder
					// and load it into the library registry
					// ///////////////////////////////////////////////
					int[] out = { 0 };
					// out[0] is the status code written by the native load. It stays 0 when
					// copyAndLoadSharedLibrary returns early.
					long ret = copyAndLoadSharedLibrary( context, packagename, inputStream, sharedLibName, out );

					logger.log( "installed: " + ( ret != 0 ) + ", error: " + out[0] );

					// A non-zero handle and a non-zero status both map through errorFromInt. A
					// zero handle with status 0 becomes PluginLoadError; this is the result when
					// the file was already loaded or could not be copied.
					if ( ret != 0 )
					{
						error = errorFromInt( out[0] );
					}
					else if ( out[0] != 0 )
					{
						error = errorFromInt( out[0] );
					}
					else
					{
						error = PluginError.PluginLoadError;
					}
					// //////////

				}
				else
				{
					// A provider that gives no descriptor for the file path is treated as too old.
					error = PluginError.PluginTooOldError;
				}
			}
			catch ( FileNotFoundException e )
			{
				e.printStackTrace();
				error = PluginError.UnknownError;
			}
		}
		return error;
	}

	/**
	 * Uninstall the given @packagename
	 * 
	 * @param context
	 * @param packagename
	 * @return
	 */
	public boolean uninstall ( Context context, String packagename )
	{
		logger.info( "uninstall: " + packagename );
		// Same lock as install(), so an uninstall never interleaves with a copy and load of the
		// same library.
		synchronized ( mSoLock )
		{
			if ( installed( packagename ) )
			{
				// Returns the native unload result. A package that is not installed returns false
				// without a native unload call.
				return unload( packagename );

			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * Return true if the @packagename shared library is installed
	 * 
	 * @param packagename
	 * @return
	 */
	public boolean installed ( String packagename )
	{
		// Every native call in this class is serialized on Moa.mLock.
		synchronized ( Moa.mLock )
		{
			return n_installed( packagename );
		}
	}

	public boolean installed ( FeatherInternalPack pack )
	{
		return installed( pack.getPackageName() );
	}

	public long getMoaRegistry ()
	{
		// Uses mSoLock, not Moa.mLock, so the registry is read only while no install or uninstall
		// is running.
		synchronized ( mSoLock )
		{
			return n_getRegistry();
		}
	}

	// PRIVATE METHODS

	private String checkLibraryName ( Context context, Uri uriFilename )
	{
		// basically this checks if the cursor returned by uriFilename contains a valid query data
		// ///////////////////////////////////////////////////////////////////////////////////////
		String sharedLibName = null;
		// Only the first column of the first row is read. Any extra rows are ignored.
		Cursor cursor = context.getContentResolver().query( uriFilename, null, null, null, null );
		if ( cursor != null )
		{
			if ( cursor.moveToFirst() )
			{
				sharedLibName = cursor.getString( 0 );
			}
			cursor.close();
		}

		logger.log( "filename: " + sharedLibName );
		return sharedLibName;
	}

	/**
	 * Check the shared library version
	 * 
	 * This cursor has one row per supported version, we have to look into this table to check for the supported version
	 * through the .so files
	 * 
	 * @param context
	 * @param uriVersions
	 * @return
	 */
	private PluginError checkLibraryVersion ( Context context, Uri uriVersions )
	{
		// The loop records one verdict per row. An exact match stops it with NoError. Otherwise
		// the last row decides: rows 2 then 5 with current version 3 give TooOld and then TooNew,
		// so the result is TooNew.
		final int moaVersion = Moa.getVersion();
		int supportedVersion;
		Cursor cursor;
		PluginError error;

		cursor = context.getContentResolver().query( uriVersions, null, null, null, null );
		// A cursor with no rows keeps this NoError. A null cursor becomes PluginTooOldError below.
		error = PluginError.NoError;

		if ( cursor != null )
		{
			if ( cursor.moveToFirst() )
			{
				do
				{
					supportedVersion = cursor.getInt( 0 );
					logger.log( "version: " + supportedVersion );

					if ( supportedVersion < moaVersion )
					{
						error = PluginError.PluginTooOldError;
					}
					else if ( supportedVersion == moaVersion )
					{
						error = PluginError.NoError;
						break;
					}
					else if ( supportedVersion > moaVersion )
					{
						error = PluginError.PluginTooNewError;
					}
				}
				while ( cursor.moveToNext() );
			}

			cursor.close();

			logger.log( "result: " + error.name() );

		}
		else
		{
			error = PluginError.PluginTooOldError;
		}

		return error;
	}

	/**
	 * Copy the shared library to the internal data directory and load it
	 * 
	 * @param context
	 * @param pkgname
	 * @param stream
	 * @param sharedLibName
	 * @return the return int \c result is an output field that reflects the status of the registration, it could be any of
	 *         PluginError
	 */
	private long copyAndLoadSharedLibrary ( Context context, String pkgname, InputStream stream, String sharedLibName, int[] result )
	{
		File outputDir = context.getFilesDir();
		File outputFile = new File( outputDir, sharedLibName );

		// The name comes from the provider, so it is rejected if it resolves outside the files
		// directory, for example "../x". The stream is still closed on this path.
		if ( !isInsideDirectory( outputDir, outputFile ) )
		{
			logger.error( "invalid library name: " + sharedLibName );
			IOUtils.closeSilently( stream );
			return 0;
		}

		if ( LoggerFactory.LOG_ENABLED ) logger.log( "destfile: " + outputFile + ", " + outputFile.exists() );

		// An already-loaded file is neither overwritten nor reloaded, and the method returns 0
		// with result untouched.
		if ( false == fileIsLoaded( outputFile.getAbsolutePath() ) )
		{
			OutputStream outStream = null;
			try
			{
				outStream = new FileOutputStream( outputFile );
				IOUtils.copyFile( stream, outStream );
				outStream.flush();

				// Both streams are closed before load(), so the file is fully written when the
				// native code opens it.
				IOUtils.closeSilently( stream );
				IOUtils.closeSilently( outStream );

				// ////////////////
				return load( pkgname, outputFile.getAbsolutePath(), result );
				// ////////////////

			}
			catch ( Exception e )
			{
				// Any copy or load exception is logged and falls through to return 0. The input
				// stream is closed below.
				logger.error( e.getMessage() );
				IOUtils.closeSilently( outStream );
			}
		}

		IOUtils.closeSilently( stream );
		return 0;
	}

	private boolean isInsideDirectory ( File dir, File file )
	{
		try
		{
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator stops a sibling such as "/data/files2/x" from matching the
			// prefix "/data/files".
			if ( !dirPath.endsWith( File.separator ) ) dirPath = dirPath + File.separator;
			return filePath.startsWith( dirPath );
		}
		catch ( IOException e )
		{
			// If either path cannot be resolved, the file counts as outside.
			return false;
		}
	}

	private PluginError errorFromInt ( int errorCode )
	{
		// The native status is taken as an enum ordinal: 0 is NoError and 2 is PluginTooOldError.
		// Negative codes, and codes of 7 or more, become UnknownError.
		PluginError[] values = PluginError.class.getEnumConstants();
		if ( errorCode < 0 || errorCode >= values.length ) return PluginError.UnknownError;
		return values[errorCode];
	}

	// JNI METHODS

	@Override
	public void dispose ()
	{}

	native boolean n_installed ( String packagename );

	native boolean n_fileIsLoaded ( String sharedLibFile );

	/**
	 * result is an output array that the native side fills with a status code. install() reads
	 * element 0 of it after the call.
	 */
	native long n_load ( String packagename, String sharedLibFile, int[] result );

	native boolean n_unload ( String packageName );

	native long n_getRegistry ();

	private boolean fileIsLoaded ( String sharedLibFile )
	{
		// Same lock as the other native calls, so a check cannot interleave with a load or unload
		// in progress.
		synchronized ( Moa.mLock )
		{
			return n_fileIsLoaded( sharedLibFile );
		}
	}

	private long load ( String pkgname, String sharedLibFile, int[] result )
	{
		synchronized ( Moa.mLock )
		{
			// Called with mSoLock already held by install(), which matches the lock order mSoLock
			// then Moa.mLock.
			return n_load( pkgname, sharedLibFile, result );
		}
	}

	private boolean unload ( String packageName )
	{
		synchronized ( Moa.mLock )
		{
			// Called from uninstall() while it holds mSoLock.
			return n_unload( packageName );
		}
	}

}
