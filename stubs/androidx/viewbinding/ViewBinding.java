/*
 * Stand-in for androidx.viewbinding (not served on this registry): the interface that generated
 * bindings implement. Called members only.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
