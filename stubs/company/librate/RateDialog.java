// Stand-in for company.librate, the app maker's own rate/feedback helper, which no registry
// here serves: a plain dialog asking to rate the app on its store page.
package company.librate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class RateDialog {
    private final Context context;
    private final String message;
    private final boolean cancelable;

    /**
     * @param message    shown in the dialog when not empty (SettingFragment passes "": the default text)
     * @param cancelable whether back / a touch outside closes it (SettingFragment passes false: only
     *                   the buttons close it)
     */
    public RateDialog(Context context, String message, boolean cancelable) {
        this.context = context;
        this.message = message;
        this.cancelable = cancelable;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage(message == null || message.isEmpty()
                        ? "If you enjoy this app, please take a moment to rate it." : message)
                .setCancelable(cancelable)
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OtherUtil.start(context, new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
