// Stands in for Umeng's update-check listener (status 0 = newer version, 1 = none, 3 = server not reached).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
