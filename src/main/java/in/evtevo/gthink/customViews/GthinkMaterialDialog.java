/*
 * Wraps a MaterialDialog.Builder to show an indeterminate progress dialog and later close it. The
 * builder is kept and reused, so a title set by one call stays on later dialogs whenever title is
 * null. Only the last dialog shown is tracked.
 */
package in.evtevo.gthink.customViews;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The progress dialog shown while a request is on its way.
 */
public class GthinkMaterialDialog {
    private MaterialDialog.Builder builder;
    private MaterialDialog dialog;

    public GthinkMaterialDialog(MaterialDialog.Builder builder) {
        this.builder = builder;
    }

    public void showProgessbar(String title, String content, boolean cancelable) {
        if (title != null) {
            builder.title(title);
        }
        dialog = builder.content(content).progress(true, 0).cancelable(cancelable).show();
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
