/*
 * Builds, on a background thread, the list of downloadable packs as ExternalType objects. call
 * first parses a cache file from the app's cache directory if that file is under a day old.
 * Otherwise, or if that cache fails to parse, it downloads the feed from
 * GlobalSettings.dispatchUrl plus EXTERNAL_URI. If the download cannot start, it falls back to the
 * cache file at any age. parseJSON fills the shared mList field, which call replaces at the start
 * of each run and returns under the "list" key of a Bundle. A downloaded feed is written to the
 * cache only after it parses.
 */
package com.aviary.android.feather.library.plugins;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.aviary.android.feather.library.log.LoggerFactory;
import com.aviary.android.feather.library.services.ThreadPoolService;
import com.aviary.android.feather.library.utils.IOUtils;
import com.minevel.Main.GlobalSettings;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExternalPacksTask extends ThreadPoolService.BGCallable<Bundle, Bundle> {

    private static final String LOG_TAG = "external-packs-task";
    static final boolean DEBUG = false;
    // The feed files are served by the app's content server, under the dispatchUrl setting.
    static final String EXTERNAL_TEST_URI = "assets_android.json";
    static final String EXTERNAL_URI = "assets_android_v02.json";
    /**
     * ONE_DAY works out to 1000*60*60*24 = 86,400,000 ms, the freshness limit that checkCache
     * applies.
     */
    static final long ONE_MINUTE = 1000 * 60;
    static final long ONE_DAY = ONE_MINUTE * 60 * 24; // 24hrs
    /**
     * This is the file name inside Context.getCacheDir(); checkCache, useExistingCache and
     * saveToCache all use it.
     */
    static final String FILENAME = "com.aviary.feather.assets.json";
    /**
     * parseJSON fills this list and call hands it to the caller. It is replaced with a new list at
     * the start of each call, so a list already returned is not changed by later runs.
     */
    ArrayList<ExternalType> mList;
    /**
     * Release dates must be in year-month-day form; anything else falls back to the current time
     * in parseJSON.
     */
    static final SimpleDateFormat sSimpleDateFormatter = new SimpleDateFormat( "yyyy-MM-dd" );

    @Override
    public Bundle call( Context context, Bundle value ) {
        boolean result = false;
        mList = new ArrayList<ExternalType>();
        // A fresh cache is parsed first; if it fails to parse, result stays false and the download
        // path below runs.
        if ( checkCache( context ) )
            result = useExistingCache( context );
        if ( !result ) {
            InputStream input = download( context );

            if ( null != input ) {
                // The download is copied fully into memory because the network stream can be read
                // only once, and the same bytes must be both parsed and written to the cache.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                try {
                    IOUtils.copyFile( input, baos );
                    baos.flush();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }

                InputStream remoteInputStream = new ByteArrayInputStream( baos.toByteArray() );

                result = parseJSON( remoteInputStream );

                // Only a feed that parsed is cached, so a download that does not parse never
                // replaces the cache file.
                if ( result ) {
                    InputStream cacheInputStream = new ByteArrayInputStream( baos.toByteArray() );
                    saveToCache( context, cacheInputStream );
                    IOUtils.closeSilently( cacheInputStream );
                }

                IOUtils.closeSilently( remoteInputStream );
                IOUtils.closeSilently( baos );
                IOUtils.closeSilently( input );
            } else {
                // With no network stream, any existing cache is used even if it is older than a
                // day. Its boolean result is not needed, because mList is returned either way.
                useExistingCache( context );
            }
        }

        Bundle output = new Bundle();
        // The "list" key holds the ArrayList of ExternalType, which is Serializable through
        // ApplicationType.
        output.putSerializable( "list", mList );
        return output;
    }

    private String convertStreamToString( InputStream is ) {
        // The "\\A" delimiter matches only the start of input, so next() returns the whole stream
        // as one token; an empty stream leaves value null.
        Scanner s = new Scanner( is ).useDelimiter( "\\A" );
        String value = null;
        try {
            if ( s.hasNext() )
                value = s.next();
        } catch ( IllegalStateException e ) {
            e.printStackTrace();
        } catch ( NoSuchElementException e ) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Try to use silently the existing cached file
     */
    private boolean useExistingCache( Context context ) {
        boolean result = false;
        File cacheFile;
        File cache = context.getCacheDir();

        try {
            cacheFile = new File( cache, FILENAME );
        } catch ( NullPointerException e ) {
            e.printStackTrace();
            return result;
        }

        // Returns false without parsing when the file is missing, unreadable or cannot be opened.
        if ( null != cacheFile && cacheFile.canRead() ) {
            InputStream is;
            try {
                is = new FileInputStream( cacheFile );
            } catch ( IOException e ) {
                e.printStackTrace();
                return result;
            }

            Log.d( LOG_TAG, "trying to use the cached file found" );
            result = parseJSON( is );
            IOUtils.closeSilently( is );
        }
        return result;
    }

    /**
     * Check if a cache file exists
     * 
     * @return true if a valid cache (not expired) is found
     */
    public boolean checkCache( Context context ) {
        boolean result = false;
        File cacheFile;
        File cache = context.getCacheDir();

        try {
            cacheFile = new File( cache, FILENAME );
        } catch ( NullPointerException e ) {
            e.printStackTrace();
            return result;
        }

        if ( null != cacheFile && cacheFile.exists() ) {

            // Age is the current time minus the file's last-modified time. For example, a file
            // written 25 hours ago gives 90,000,000 ms, which is not below ONE_DAY, so the cache
            // counts as stale.
            long lastModifiedTime = cacheFile.lastModified();
            Date currentDate = new Date();
            long difference = currentDate.getTime() - lastModifiedTime;

            // An empty file counts as no cache even when it is recent.
            if ( difference < ONE_DAY && cacheFile.length() > 0 ) {
                result = true;
            }
        }

        return result;
    }

    /**
     * attempt to download the json file from the internet
     * 
     * @return an InputStream to the downloaded resource
     */
    public InputStream download( Context context ) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        URL url = null;

        try {
            // The feed file name is appended to the base URL from GlobalSettings.dispatchUrl; if
            // the result is malformed, null is returned.
            url = new URL( GlobalSettings.dispatchUrl + EXTERNAL_URI );

            Log.d( LOG_TAG, "uri: " + url.toString() );

        } catch ( MalformedURLException e ) {
            e.printStackTrace();
            return in;
        }

        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput( true );
            // HTTP caching is turned off so that each download fetches the current feed.
            urlConnection.setUseCaches( false );
            urlConnection.setDefaultUseCaches( false );
        } catch ( IOException e ) {
            e.printStackTrace();
            return in;
        }

        try {
            in = new BufferedInputStream( urlConnection.getInputStream() );
        } catch ( IOException e ) {
            e.printStackTrace();
        }

        // The caller owns the returned stream and must close it.
        return in;
    }

    /**
     * attempt to save a cached file to the current application cache directory
     */
    public boolean saveToCache( Context context, InputStream is ) {
        FileOutputStream fos;
        File cache = context.getCacheDir();
        File assetsFile;

        try {
            assetsFile = new File( cache, FILENAME );
            if ( null == assetsFile )
                return false;
        } catch ( NullPointerException e ) {
            e.printStackTrace();
            return false;
        }
        try {
            // Opening the FileOutputStream truncates any existing cache file before the copy.
            fos = new FileOutputStream( assetsFile );
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
            return false;
        }

        try {
            IOUtils.copyFile( is, fos );
            fos.flush();
        } catch ( IOException e ) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed here whatever happens, including the input stream passed in
            // by the caller.
            IOUtils.closeSilently( is );
            IOUtils.closeSilently( fos );
        }

        return true;
    }

    /**
     * Parse the input stream holding a json formatted string
     */
    public boolean parseJSON( InputStream is ) {
        String json = convertStreamToString( is );
        if ( LoggerFactory.LOG_ENABLED ) {
            Log.d( LOG_TAG, json );
        }

        // A null string, from an empty stream, makes the method return false before mList is
        // touched.
        if ( null == json )
            return false;

        JSONTokener tokener = null;
        JSONArray array;
        tokener = new JSONTokener( json );

        JSONObject root;
        try {
            // The top level must be a JSON object; an array or a scalar raises ClassCastException
            // and counts as a failure.
            root = (JSONObject) tokener.nextValue();
        } catch ( JSONException e ) {
            e.printStackTrace();
            return false;
        } catch ( ClassCastException e ) {
            e.printStackTrace();
            return false;
        }

        // The list is cleared only after the root parsed, so input that is not JSON leaves the
        // previous entries as they were.
        mList.clear();

        try {
            // A missing "assets" array throws JSONException and returns false, and so does an
            // element that is not an object.
            array = root.getJSONArray( "assets" );

            for ( int i = 0; i < array.length(); i++ ) {
                JSONObject object = array.getJSONObject( i );

                String packageName = object.optString( "packageId" );
                String label = object.optString( "label" );
                String name = object.optString( "name" );
                String iconUrl = object.optString( "iconUrl" );
                String releaseDateString = object.optString( "releaseDate" );
                // assetType becomes the inherited plugin-type flags of the entry; a missing count
                // reads as -1, matching ExternalType's own defaults.
                int assetType = object.optInt( "assetType", 0 );
                int minMoaVersion = object.optInt( "minMoaVersion", 1 );
                int maxMoaVersion = object.optInt( "maxMoaVersion", -1 );
                boolean needsPurchase = object.optBoolean( "needsPurchase", true );

                int numFilters = object.optInt( "numFilters", -1 );
                int numStickers = object.optInt( "numStickers", -1 );
                int numTools = object.optInt( "numTools", -1 );
                int numBorders = object.optInt( "numBorders", -1 );
                int stickerVersion = object.optInt( "stickerVersion", 0 );
                String displayColor = object.optString( "displayColor", "FFFFFF" );
                // With a null fallback, optString returns null when "shortName" is absent, which
                // selects the label-based short title below.
                String shortTitle = object.optString( "shortName", null );

                // Entries without a package id, without a label or without a positive assetType
                // are skipped rather than failing the whole feed.
                if ( packageName.length() < 1 || assetType < 1 || label.length() < 1 ) {
                    continue;
                }

                Date releaseDate;
                try {
                    releaseDate = sSimpleDateFormatter.parse( releaseDateString );
                } catch ( ParseException e ) {
                    e.printStackTrace();
                    // A missing or unparsable date falls back to the current time.
                    releaseDate = new Date();
                }

                ExternalType itemType = new ExternalType(
                        packageName,
                        label,
                        name,
                        iconUrl,
                        releaseDate.getTime(),
                        assetType,
                        minMoaVersion,
                        maxMoaVersion,
                        needsPurchase,
                        stickerVersion );

                itemType.setNumFilters( numFilters );
                itemType.setNumStickers( numStickers );
                itemType.setNumTools( numTools );
                itemType.setNumBorders( numBorders );

                try {
                    // The hex string is parsed as RGB and forced opaque. For example, "FF8800"
                    // gives 0xFF8800 | 0xFF000000 = 0xFFFF8800, and the default "FFFFFF" gives
                    // 0xFFFFFFFF, which is -1. A non-hex value is ignored, and the color keeps
                    // ExternalType's initial -1.
                    itemType.setDisplayColor( 0xFF000000 | Integer.parseInt( displayColor, 16 ) );
                } catch ( Exception e ) {
                }

                // An explicit shortName takes priority. Otherwise the first two letters of the
                // label are upper-cased, so "Vintage" gives "VI"; a one-character label keeps
                // ExternalType's "AV".
                if ( null != shortTitle ) {
                    itemType.setShortTitle( shortTitle );
                } else if ( null != label && label.length() > 1 ) {
                    itemType.setShortTitle( label.toUpperCase().substring( 0, 2 ) );
                }

                mList.add( itemType );
            }

        } catch ( JSONException e ) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
