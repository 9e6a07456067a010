/*
 * Callback contract for objects that are told when the view has rotated.
 */
package com.minevel.ObserverPatter;

public interface Observer {
	
	public abstract void viewRotated();
}
