/*
 * FIFO of record paths that skips a path already waiting in it.
 */
package com.selritra.soj.voice;

import java.util.LinkedList;

public class VoiceQueue {

	private LinkedList<String> items = new LinkedList<String>();

	public void put(String e) {
		if(!items.contains(e)){
			items.addLast(e);
		}
	}

	/**
	 * Throws NoSuchElementException on an empty queue, so callers check empty first.
	 */
	public String get() {
		return items.removeFirst();
	}

	public boolean empty() {
		return items.isEmpty();
	}
	
	public void clear(){
		items.clear();
	}
}
