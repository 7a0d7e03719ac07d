// Stand-in for androidx.viewbinding.ViewBinding (view binding runtime): the app's bindings implement it.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
