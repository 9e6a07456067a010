/*
 * Contract for adding, removing and notifying Observer objects.
 */
package com.minevel.ObserverPatter;

import java.util.ArrayList;

public interface Subject {
	/**
	 * Interface fields are implicitly static, so every implementing class shares this one list.
	 */
	public final static ArrayList<Observer> observers = new ArrayList<Observer>();
	public abstract void addObserver(Observer observer);
	public abstract void removeObserver(Observer observer);
	public abstract void notifyObservers();
}
