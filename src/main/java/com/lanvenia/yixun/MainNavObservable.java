/*
 * Broadcasts the selected tab tag to every registered bottom-nav observer.
 */
package com.lanvenia.yixun;

import java.util.Observable;

public class MainNavObservable extends Observable {

	public void setData(String tag) {
		setChanged();
		notifyObservers(tag);
	}
}
