/*
 * Process-wide holder of one album key string, created lazily under a class-level lock by
 * getInstance; the key is null until setAlbumKey is called.
 */
package com.sina.sina973.custom.view.album;

public class AlbumKeyHolder {
	
	public static AlbumKeyHolder instance;
	
	private String albumKey = null;
	
	private AlbumKeyHolder() {
		
	}
	
	public static AlbumKeyHolder getInstance() {
		synchronized (AlbumKeyHolder.class) {
			if(instance == null) {
				instance = new AlbumKeyHolder();
			}
			return instance;
		}
	}
	
	public String getAlbumKey() {
		return albumKey;
	}
	
	public void setAlbumKey(String albumKey) {
		this.albumKey = albumKey;
	}

}
