/*
 * Holds a fixed description of an installed app: its package name, plugin-type flags and sticker
 * version. The isSticker, isFilter, isTool and isBorder tests each pass the stored flags to
 * FeatherIntent.PluginType. getDefault builds one instance for the running app and caches it in a
 * static field, so later calls with any Context return that same object. ExternalType extends this
 * class to describe feed entries.
 */
package com.aviary.android.feather.library.plugins;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.aviary.android.feather.library.content.FeatherIntent;
import com.aviary.android.feather.library.utils.PackageManagerUtils;

import java.io.Serializable;

/**
 * This represents an app installed on the device
 * 
 */
public class ApplicationType implements Serializable {
    private static final long serialVersionUID = 7868051622364110551L;

    /**
     * Set once by getDefault and shared by all callers; because it is static, it is not part of
     * any serialized instance.
     */
    private static ApplicationType mThisType;

    protected final String mPackageName;
    protected final int mPluginType;
    protected final int mStickerVersion;

    public ApplicationType ( String packagename, int pluginType, int stickerVersion ) {
        mPackageName = packagename;
        mPluginType = pluginType;
        mStickerVersion = stickerVersion;
    }

    /**
     * Return the package name for this app type
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Return the Plugin PluginType flags
     */
    public int getPluginType() {
        return mPluginType;
    }

    public boolean isSticker() {
        return FeatherIntent.PluginType.isSticker( mPluginType );
    }

    public boolean isFilter() {
        return FeatherIntent.PluginType.isFilter( mPluginType );
    }

    public boolean isTool() {
        return FeatherIntent.PluginType.isTool( mPluginType );
    }

    public boolean isBorder() {
        return FeatherIntent.PluginType.isBorder( mPluginType );
    }

    public int getStickerVersion() {
        return mStickerVersion;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The sticker version is not included in this text.
        builder.append( "ApplicationType{ package: " );
        builder.append( mPackageName );
        builder.append( ", type: " );
        builder.append( mPluginType );
        builder.append( " }" );
        return builder.toString();
    }

    /**
     * Return an ApplicationType representing the current app
     */
    public static synchronized ApplicationType getDefault( Context context ) {
        // The method is synchronized and checks for null, so the package lookup runs only on the
        // first call; later Contexts are never consulted.
        if ( null == mThisType ) {
            ApplicationInfo ai = PackageManagerUtils.getApplicationInfo( context );
            // The flags come from PackageManagerUtils for this app's own package, and the sticker
            // version is fixed at 0.
            int flags = PackageManagerUtils.getPackageInfo( context, ai.packageName, new int[] { 0 } );
            mThisType = new ApplicationType( ai.packageName, flags, 0 );
        }
        return mThisType;
    }
}
