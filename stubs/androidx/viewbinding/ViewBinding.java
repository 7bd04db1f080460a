// Stand-in for the androidx.viewbinding artifact, which is not served: only the members the
// binding classes call.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
