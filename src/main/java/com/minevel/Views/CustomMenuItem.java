/*
 * Holds one toolbar entry as CustomMenu reads it: caption or image link, with the image taking
 * precedence when set, an id defaulting to -1, disabled and swap flags, and a bordered flag with a
 * background colour string.
 */
package com.minevel.Views;

public class CustomMenuItem {
	private String mCaption = null;
	private String mImageLink = null;
	private boolean bordered = false;
	/**
	 * Parsed by UtilitiesClass.getColorFromString, but only for bordered items.
	 */
	private String backgroundColor = null;
	private int mId = -1;
	
	/**
	 * Changed through addDisable and removeDisable.
	 */
	boolean disabled = false;
	
	/**
	 * Set and cleared by addSwap and removeSwap, read through getSwapState.
	 */
	boolean swap = false;
	
	
	public CustomMenuItem()
	{
		
	}
	
	public void setCaption(String caption)
	{
		this.mCaption = caption;
	}

	public String getCaption()
	{
		return this.mCaption;
	}

	public void setImageLink(String imageLink)
	{
		this.mImageLink = imageLink;
	}

	public String getImageLink()
	{
		return this.mImageLink;
	}

	public void setId(int id)
	{
		this.mId = id;
	}

	public int getId()
	{
		return this.mId;
	}
	
	public void addDisable()
	{
		this.disabled = true;
	}
	
	public void removeDisable()
	{
		this.disabled = false;
	}
	
	public boolean getDisableState()
	{
		return this.disabled;
	}
	
	public void addSwap()
	{
		this.swap = true;
	}
	
	public void removeSwap()
	{
		this.swap = false;
	}
	
	public boolean getSwapState()
	{
		return this.swap;
	}	
	
	/**
	 * Only the exact string "yes" turns bordering on; any other value turns it off, and null
	 * throws NullPointerException.
	 */
	public void setBordered(String bordered)
	{
		if (bordered.equals("yes"))
			this.bordered = true;
		else
			this.bordered = false;
	}
	
	public boolean getBordered()
	{
		return this.bordered;
	}
	
	public void setBackgroundColor(String backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}
	
	public String getBackgroundColor()
	{
		return this.backgroundColor;
	}
}
