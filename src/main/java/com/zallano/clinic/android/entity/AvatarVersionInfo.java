/*
 * Compares the server's avatar version for one user with the thumbnail and original versions held
 * locally, so callers can tell which copy to refetch. All versions start at 0.
 */
package com.zallano.clinic.android.entity;

public class AvatarVersionInfo {

	public interface AvatarListener {
		abstract void updataAvatarInfo(AvatarVersionInfo avatarInfo);
	}

	public long uid = 0;
	public int serverVersion = 0;
	public int clientThumbVersion = 0;
	public int clientOriginalVersion = 0;

	public AvatarVersionInfo(long uid) {
		this.uid = uid;
	}

	public boolean needUpdateThumb() {
		// Only a strictly newer server version counts: server 3 against thumb 3 gives false.
		if (this.serverVersion > this.clientThumbVersion) {
			return true;
		}
		return false;
	}

	public boolean needUpdateOriginal() {
		if (this.serverVersion > this.clientOriginalVersion) {
			return true;
		}
		return false;
	}

}
