package net.zalnemex.iems.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.zalnemex.iems.R;

import java.util.Locale;

/**
 * Asks whether to navigate from one point to another and hands the route to a navigation app the
 * user picks. Without a start point the route starts where the device is.
 */
public class NativeDialog {

    private final Activity activity;

    private final Location from;

    private final Location to;

    public NativeDialog(Activity activity, Location from, Location to) {
        this.activity = activity;
        this.from = from;
        this.to = to;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.navigate_title)
                .setMessage(R.string.navigate_message)
                .setPositiveButton(R.string.navigate_start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(routeUri()));
                        activity.startActivity(Intent.createChooser(intent,
                                activity.getString(R.string.navigate_title)));
                    }
                })
                .setNegativeButton(R.string.navigate_cancel, null)
                .show();
    }

    /** A maps URL with the start (saddr) and the destination (daddr). */
    String routeUri() {
        StringBuilder uri = new StringBuilder("https://maps.google.com/maps?");
        if (from != null) {
            uri.append(String.format(Locale.US, "saddr=%.6f,%.6f&", from.getLat(), from.getLng()));
        }
        uri.append(String.format(Locale.US, "daddr=%.6f,%.6f", to.getLat(), to.getLng()));
        return uri.toString();
    }
}
