/*
 * Presents a remote feed entry as a FeatherPack by forwarding each query to the wrapped
 * ExternalType. The values are not copied, so later changes to that object's public fields show
 * through.
 */
package com.aviary.android.feather.library.plugins;

import android.graphics.drawable.Drawable;

import com.aviary.android.feather.library.utils.ImageLoader;

public class FeatherExternalPack extends FeatherPack {

    private final ExternalType mAppType;

    public FeatherExternalPack ( final ExternalType app ) {
        mAppType = app;
    }

    public final ExternalType getAppType() {
        return mAppType;
    }

    @Override
    public String getPackageName() {
        return mAppType.getPackageName();
    }

    @Override
    public boolean isFree() {
        // Free means the feed marked the pack as not needing purchase; needsPurchase defaults to
        // true when the feed omits it.
        return !mAppType.isNeedsPurchase();
    }

    @Override
    public int getNumFilters() {
        return mAppType.getNumFilters();
    }

    @Override
    public int getNumStickers() {
        return mAppType.getNumStickers();
    }

    @Override
    public int getNumTools() {
        return mAppType.getNumTools();
    }

    @Override
    public int getNumBorders() {
        return mAppType.getNumBorders();
    }

    @Override
    public int getPluginType() {
        return mAppType.getPluginType();
    }

    public Drawable getIcon( int maxWidth ) {
        // On each call, the icon is fetched from the feed's iconUrl through
        // ImageLoader.downloadFromUrl.
        return ImageLoader.downloadFromUrl(mAppType.getIconUrl());
    }

    @Override
    public int getStickerVersion() {
        return mAppType.getStickerVersion();
    }
}
