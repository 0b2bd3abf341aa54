// Stand-in for androidx.viewbinding (served in no version), which PermissionX's classes refer to.
package androidx.viewbinding;

public interface ViewBinding { android.view.View getRoot(); }
