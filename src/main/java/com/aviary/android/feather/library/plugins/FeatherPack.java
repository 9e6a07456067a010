package com.aviary.android.feather.library.plugins;

/**
 * A common view of the app itself and of downloadable packs, so both can sit in one collection.
 * Count getters return -1 when unknown.
 */
public abstract class FeatherPack {

    /** Return the application package name associated with this pack */
    public abstract String getPackageName();

    /** Return the number of Filter plugins */
    public abstract int getNumFilters();

    /** Return the number of Sticker plugins */
    public abstract int getNumStickers();

    /** Return the number of Tool plugins */
    public abstract int getNumTools();

    /** Return the number of Border plugins */
    public abstract int getNumBorders();

    /** Return the aggregated PluginType flags for this resource */
    public abstract int getPluginType();

    /** Is this free to download */
    public abstract boolean isFree();

    /**
     * This is 0 for the app itself and for feed entries without a stickerVersion.
     */
    public abstract int getStickerVersion();
}
