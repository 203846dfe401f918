/*
 * Broadcasts a tab tag; setChanged comes first, since otherwise notifyObservers skips.
 */
package com.lanvenia.yixun;

import java.util.Observable;

public class MainTopNavObservable extends Observable {

	public void setData(Object tag) {
		setChanged();
		notifyObservers(tag);
	}
}
