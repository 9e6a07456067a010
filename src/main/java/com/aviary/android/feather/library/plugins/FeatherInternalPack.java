/*
 * FeatherPack for the running app itself, backed by the ApplicationType that
 * ApplicationType.getDefault builds. getDefault keeps one instance in a static field, so on first
 * use it creates that instance together with the ApplicationType singleton. The pack always
 * reports itself as free and returns -1 for every per-kind count.
 */
package com.aviary.android.feather.library.plugins;

import android.content.Context;

/**
 * Represents this app
 * 
 */
public class FeatherInternalPack extends FeatherPack {

    private ApplicationType mAppType;
    /**
     * The field is declared as FeatherPack but is only ever assigned a FeatherInternalPack, which
     * keeps the cast in getDefault valid.
     */
    private static FeatherPack mDefault;

    /**
     * Create using the specified ApplicationType
     */
    public FeatherInternalPack ( ApplicationType type ) {
        mAppType = type;
    }

    @Override
    public String getPackageName() {
        return mAppType.getPackageName();
    }

    @Override
    public boolean isFree() {
        return true;
    }

    @Override
    @Deprecated
    public int getNumFilters() {
        return -1;
    }

    @Override
    @Deprecated
    public int getNumStickers() {
        return -1;
    }

    @Override
    @Deprecated
    public int getNumTools() {
        return -1;
    }

    @Override
    @Deprecated
    public int getNumBorders() {
        return -1;
    }

    @Override
    public int getPluginType() {
        return mAppType.getPluginType();
    }

    /**
     * Return a FeatherPack representing this app
     */
    public static synchronized FeatherInternalPack getDefault( Context context ) {
        // Because the method is synchronized, concurrent first callers still get one shared
        // instance.
        if ( null == mDefault ) {
            ApplicationType type = ApplicationType.getDefault( context );
            mDefault = new FeatherInternalPack( type );
        }
        return (FeatherInternalPack) mDefault;
    }

    @Override
    public int getStickerVersion() {
        return mAppType.getStickerVersion();
    }

}
