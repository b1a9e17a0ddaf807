/*
 * A Dialog in the NewDialog style that shows a bare progress spinner. The static show overloads
 * fill in defaults and all end in the six-argument version. That version builds, shows and returns
 * the dialog so the caller can dismiss it later, for example through
 * ActivityHelper.mLoadingDialog.
 */
package teldavia.rasta.reggae.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import teldavia.rasta.reggae.R;

public class ProgressDialogHelper extends Dialog {

    /**
     * Class constructor
     */
    public ProgressDialogHelper(Context context) {
        super(context, R.style.NewDialog);
    }

    public static ProgressDialogHelper show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    public static ProgressDialogHelper show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static ProgressDialogHelper show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static ProgressDialogHelper show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialogHelper dialog = new ProgressDialogHelper(context);
        // The back key and outside touches cannot cancel it, so it stays up until code dismisses
        // it.
        dialog.setCancelable(false);
        // Wrap-content sizing keeps the dialog the size of the spinner.
        dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }

}
