/*
 * Keeps tab-selection listeners in one static list shared by all callers. Registering a listener
 * already present does nothing, and getListener returns the live list itself, not a copy.
 */
package com.selritra.soj.fragment;

import java.util.ArrayList;
import java.util.List;

public class RSListenerManager {
	
	private static List<RSPagerCallFragment> mIMPLFragments = new ArrayList<RSPagerCallFragment>();
	
	public static void registerListener(RSPagerCallFragment mListener) {
		if (!mIMPLFragments.contains(mListener)) {
			mIMPLFragments.add(mListener);
		}
	}
	
	public static void unRegisterListener(RSPagerCallFragment mListener) {
		if (mIMPLFragments.contains(mListener)) {
			mIMPLFragments.remove(mListener);
		}
	}
	
	public static List<RSPagerCallFragment> getListener() {
		return mIMPLFragments;
	}
	
	public interface RSPagerCallFragment {
		
		/**
		 * Called with a type and the selected tab index.
		 */
		void onSelected(int type, int selcted);
		
	}

}
