/*
 * Shows a custom rating dialog with no title, built from the appirater layout. It has three
 * buttons: one opens the market URL formatted with the app's package name, and the other two only
 * dismiss the dialog. rateApp needs a Context that can host a Dialog, such as an Activity.
 */
package teldavia.rasta.reggae.helpers;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import teldavia.rasta.reggae.R;

/**
 * Helper class to display Rate App dialog
 */
public class AppiraterHelper {

    /**
     * The application context of the last rateApp call. The "rate now" click uses the dialog's own
     * context.
     */
    public static Context mContext;

    public static void rateApp(final Context context) {

        // Stored as the application context, so the static field does not keep the calling
        // Activity alive.
        mContext = context.getApplicationContext();

        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".appirater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent because the Dialog supplies the container through
        // setContentView below.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.appirater, null);
        TextView messageView = (TextView) view.findViewById(R.id.message);
        messageView.setText(context.getString(R.string.rate_message)); // Set the actual message of the Dialog.
        Button rateNowView = (Button) view.findViewById(R.id.rate);
        rateNowView.setText(context.getString(R.string.rate_now));
        rateNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Started from the passed context. If no app can handle the URL, the exception
                    // is caught and logged, and the dialog stays open.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                            context.getString(R.string.appirator_market_url),
                            context.getPackageName()))));

                    // Dismiss the dialog
                    dialog.dismiss();

                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();

                }

            }
        });
        // The later and cancel buttons behave the same here: each just dismisses the dialog.
        Button rateLaterView = (Button) view.findViewById(R.id.rateLater);
        rateLaterView.setText(context.getString(R.string.rate_later));
        rateLaterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setText(context.getString(R.string.rate_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        // Touches outside the dialog leave it open, but the back key can still cancel it because
        // setCancelable is not changed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

}
