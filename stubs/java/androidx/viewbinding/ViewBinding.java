// Stand-in for androidx.databinding:viewbinding (not served), which PowerMenu's classes call.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
