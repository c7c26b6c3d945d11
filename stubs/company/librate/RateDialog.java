package company.librate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the rate dialog library, which no registry here serves: asks the user to rate the
 * app, and its rate button opens the app's store page. The text and flag arguments are not used.
 */
public class RateDialog extends AlertDialog {

    public RateDialog(final Context context, String text, boolean flag) {
        super(context);
        setTitle("Rate this app");
        setMessage("If you enjoy this app, please rate it.");
        setButton(BUTTON_POSITIVE, "Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            }
        });
        setButton(BUTTON_NEGATIVE, "Later", (DialogInterface.OnClickListener) null);
    }
}
