// Stand-in for com.king.camera.scan.analyze.Analyzer of the CameraScan library (not served); only
// the members the project calls.
package com.king.camera.scan.analyze;

import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

import com.king.camera.scan.AnalyzeResult;

/** Analyses camera frames and reports through a listener. */
public interface Analyzer<T> {

    void analyze(ImageProxy imageProxy, OnAnalyzeListener<AnalyzeResult<T>> listener);

    /** Result callback; a null exception on failure means nothing was found. */
    interface OnAnalyzeListener<T> {
        void onSuccess(T result);

        void onFailure(@Nullable Exception e);
    }
}
