/*
 * Serializable record for one pack listed in the remote feed; ExternalPacksTask.parseJSON builds
 * it and FeatherExternalPack wraps it. The feed's assetType is stored as the inherited plugin-type
 * flags. The constructor sets the descriptive fields, and the per-kind counts, display color and
 * short title are filled afterwards through the setters.
 */
package com.aviary.android.feather.library.plugins;

/**
 * This represents an remote package that can be downloaded
 * 
 */
public class ExternalType extends ApplicationType {
    private static final long serialVersionUID = 3858023575042511662L;

    public String mLabel;
    public String mName;
    public String mIconUrl;
    public long mReleaseDate;
    public int mMinMoaVersion;
    public int mMaxMoaVersion;
    public boolean mNeedsPurchase;
    /**
     * The counts stay -1 until ExternalPacksTask sets them, and the feed parser uses the same -1
     * when a count is missing.
     */
    public int mNumFilters = -1;
    public int mNumStickers = -1;
    public int mNumTools = -1;
    public int mNumBorders = -1;
    /**
     * As an ARGB int, -1 is 0xFFFFFFFF, which is also the value that the feed's default "FFFFFF"
     * produces.
     */
    public int mDisplayColor = -1;
    /**
     * This value is kept when the feed has no shortName and the label is a single character.
     */
    public String mShortTitle = "AV";

    public ExternalType ( String packagename, String label, String name, String iconUrl, long releaseDate, int pluginType, int minMoaVersion,
            int maxMoaVersion, boolean needsPurchase, int stickerVersion ) {
        // The feed's assetType arrives here as pluginType, so isSticker and the other inherited
        // tests read it.
        super( packagename, pluginType, stickerVersion );

        mLabel = label;
        mName = name;
        mIconUrl = iconUrl;
        mReleaseDate = releaseDate;
        mMinMoaVersion = minMoaVersion;
        mMaxMoaVersion = maxMoaVersion;
        mNeedsPurchase = needsPurchase;

    }

    public final String getLabel() {
        return mLabel;
    }

    public final String getName() {
        return mName;
    }

    public final String getIconUrl() {
        return mIconUrl;
    }

    public final long getReleaseDate() {
        return mReleaseDate;
    }

    public final int getMinMoaVersion() {
        return mMinMoaVersion;
    }

    public final int getMaxMoaVersion() {
        return mMaxMoaVersion;
    }

    public final boolean isNeedsPurchase() {
        return mNeedsPurchase;
    }

    public final int getNumFilters() {
        return mNumFilters;
    }

    public final int getNumStickers() {
        return mNumStickers;
    }

    public final int getNumTools() {
        return mNumTools;
    }

    public final int getNumBorders() {
        return mNumBorders;
    }

    public final int getDisplayColor() {
        return mDisplayColor;
    }

    public final String getShortTitle() {
        return mShortTitle;
    }

    public final void setNumFilters( int mNumFilters ) {
        this.mNumFilters = mNumFilters;
    }

    public final void setNumStickers( int mNumStickers ) {
        this.mNumStickers = mNumStickers;
    }

    public final void setNumTools( int mNumTools ) {
        this.mNumTools = mNumTools;
    }

    public final void setNumBorders( int mNumBorders ) {
        this.mNumBorders = mNumBorders;
    }

    public final void setDisplayColor( int mDisplayColor ) {
        this.mDisplayColor = mDisplayColor;
    }

    public final void setShortTitle( String mShortTitle ) {
        this.mShortTitle = mShortTitle;
    }
}
