/*
 * Replacement for AppUpdate's OnDownloadListenerAdapter (io.github.azhon:appupdate), which is not
 * served by the package registries reachable here.
 */
package com.azhon.appupdate.listener;

import java.io.File;

/** Download events, delivered on the main thread; all empty here, override what is needed. */
public class OnDownloadListenerAdapter {

    public void start() {
    }

    /** max is the content length in bytes (-1 when unknown), progress the bytes read so far. */
    public void downloading(int max, int progress) {
    }

    public void done(File apk) {
    }

    public void cancel() {
    }

    public void error(Throwable e) {
    }
}
