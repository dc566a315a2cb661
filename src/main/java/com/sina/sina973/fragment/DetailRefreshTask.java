/*
 * Runnable that reloads the holder's detail fragment by calling its detailLoader with detailKey
 * and true.
 */
package com.sina.sina973.fragment;

class DetailRefreshTask implements Runnable {
	final GameDetailFragment.GameDetailHolder holder;

	DetailRefreshTask(GameDetailFragment.GameDetailHolder setPicGalleryFragment) {
		holder = setPicGalleryFragment;
	}

	public void run() {
		holder.detailFragment.detailLoader.load(holder.detailFragment.detailKey, true);
	}
}
