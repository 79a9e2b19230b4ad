// Stand-in for the Umeng update SDK: the listener told of an update check's result.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
