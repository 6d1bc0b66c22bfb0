/*
 * Replacement for Luban's OnCompressListener (top.zibin:Luban), which is not served by the package
 * registries reachable here.
 */
package top.zibin.luban;

import java.io.File;

/** Compression progress, delivered on the main thread. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
