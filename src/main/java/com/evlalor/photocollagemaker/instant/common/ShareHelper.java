/*
 * Opens system chooser dialogs for two outgoing actions: sharing a plain-text message that links
 * to this app's store listing, and writing an email. Both turn a null chooser title into an empty
 * string. Both catch ActivityNotFoundException, so a missing handler prints a stack trace instead
 * of crashing. Only the email path also shows a toast.
 */
package com.evlalor.photocollagemaker.instant.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ShareHelper {
    /**
     * Created on the first shareApp call and reused after that. Each call sets its action, text
     * extra and type again, so the values written last time are replaced.
     */
    public static Intent sharedIntent;

    public static void shareApp(Context context, String chooserTitle) {
        if (sharedIntent == null) {
            sharedIntent = new Intent();
        }
        sharedIntent.setAction(Intent.ACTION_SEND);
        // The package name comes from the context, so the link points at the listing of whichever
        // app is running.
        sharedIntent.putExtra(Intent.EXTRA_TEXT, "There\u00a0is a best Photo Collage Maker - Photo Editor, Gird, Blur: https://play.google.com/store/apps/details?id=" + context.getPackageName());
        sharedIntent.setType("text/plain");
        String title = "";
        if (chooserTitle != null) {
            title = chooserTitle;
        }
        try {
            context.startActivity(Intent.createChooser(sharedIntent, title));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void sendEmail(Context context, String[] recipients, String subject, String chooserTitle, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI is matched only by apps that handle email
        // addresses, so general share targets are not offered.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A null body is left out rather than attached as an extra.
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        // resolveActivity returns null when no installed app accepts the intent, so the toast is
        // shown without trying to start anything.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            String title = "";
            if (chooserTitle != null) {
                title = chooserTitle;
            }
            try {
                context.startActivity(Intent.createChooser(intent, title));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "No email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
