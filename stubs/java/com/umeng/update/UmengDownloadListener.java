// Stands in for Umeng's new-package download listener (end result 1 = saved, 0 = failed).
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
