/*
 * Callbacks for a splash ad: load success or error, display and click with the view and an int
 * type, countdown end, and the progress, finish, failure and install of a download, reported with
 * sizes, file name and app name.
 */
package io.dcloud.adnative.model;

import android.view.View;

public interface ISplashADListener {
    void onAdTimeOver();

    void onDownloadFinished(long totalSize, String fileName, String appName);

    void onDownloadFailed(long downloadedSize, long totalSize, String fileName, String appName);

    void onDownloadActive(long downloadedSize, long totalSize, String fileName, String appName);

    void onInstalled(String fileName, String appName);

    void onAdShow(View view, int type);

    void onLoadSuccess();

    void onLoadError(int code, String message);

    void onADClick(View view, int type);
}
