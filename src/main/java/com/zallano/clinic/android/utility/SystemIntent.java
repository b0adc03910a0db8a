/*
 * Opens system screens through intents: the home screen, the SMS composer, a direct call, contact
 * editors and the package installer, and sends a one-time launcher shortcut broadcast. Every
 * activity started here gets FLAG_ACTIVITY_NEW_TASK, so any Context can be passed, not only an
 * Activity. SMS and call failures are caught and shown as toasts. createShortcut reads and writes
 * a flag in the shared SLYSH.config, so the shortcut broadcast goes out at most once while that
 * stored flag stays true.
 */
package com.zallano.clinic.android.utility;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.WelcomeActivity;
import com.zallano.clinic.android.ui.widget.CustomListDialog;

public class SystemIntent {

    /**
     *  Back the screen to desktop(Home).
     */
    public static void backToDesktop(Context context) {
        Intent Home = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK is needed because the caller may pass an application or service context rather
        // than an Activity.
        Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Home.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(Home);
    }

    /**
     * Send sms.
     * @param context The Context this application is running in.
     * @param content The content will to be sent.
     * @param phoneNumber The phone number will be set.
     */
    public static void sendSms(Context context, String phoneNumber, String content) {
        Uri uri;
        // An empty or null number gives a bare "smsto:" URI, which opens the composer with no
        // recipient; "5551234" gives "smsto:5551234".
        if(TextUtils.isEmpty(phoneNumber)) {
            uri = Uri.parse("smsto:");
        } else {
            uri = Uri.parse(String.format("%s%s", "smsto:", phoneNumber));
        }
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        // The "sms_body" extra is attached only when there is text, so an empty content leaves the
        // body blank.
        if(!TextUtils.isEmpty(content)) {
            sendIntent.putExtra("sms_body", content);
        }
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The catch order matters: ActivityNotFoundException and SecurityException are checked
        // before the general Exception, so each gets its own toast.
        try {
            context.startActivity(sendIntent);
        } catch (android.content.ActivityNotFoundException e) {
            OtherUtilities.showToast("The device do not have sms app.");
        } catch (SecurityException e) {
            OtherUtilities.showToast("The device denial send sms.");
        } catch (Exception e) {
            OtherUtilities.showToast("The device send sms failed.");
        }
    }

    /**
     * Dial GSM
     * @param context The Context this application is running in.
     * @param phoneNumber The phoneNumber will to be dialed.
     */
    public static void dailGSM(Context context, String phoneNumber) {
        // ACTION_CALL places the call directly instead of opening the dialer, so a
        // SecurityException is possible when call permission is missing; it is turned into a toast
        // below.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("%s%s", "tel:", phoneNumber)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            OtherUtilities.showToast("The device do not have phone app.");
        } catch (SecurityException e) {
            OtherUtilities.showToast("The device denial call gsm.");
        } catch (Exception e) {
            OtherUtilities.showToast("The device dial gsm failed.");
        }
    }

    /**
     * Create the shortcut.
     * If not initialized, need to create the shortcut.
     */
    public static void createShortcut(Context context) {

        // The flag is stored before the broadcast is sent, so a later call skips the broadcast
        // even if no launcher handled this one.
        if(!SLYSH.config.getBoolean("key.create.shortcut", false)) {
            SLYSH.config.put("key.create.shortcut", true);


            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.setComponent(new ComponentName(context, WelcomeActivity.class));

            Intent installShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // "duplicate" set to false asks the launcher not to add a second icon when one already
            // exists.
            installShortcut.putExtra("duplicate", false);
            installShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
            // The shortcut points explicitly at WelcomeActivity, so tapping it opens that screen.
            installShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

            installShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.mipmap.icon));

            context.sendBroadcast(installShortcut);
        }
    }

    public static void addContact(Context context) {
        try {
            // This is tried first; any exception switches to the fixed contact-editor component
            // below.
            Intent add = new Intent(Intent.ACTION_INSERT,ContactsContract.Contacts.CONTENT_URI);
            add.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(add);
        } catch (Exception e) {
            // The fallback start is not inside a try, so a failure here reaches the caller.
            Intent add = new Intent();
            ComponentName cn = new ComponentName("com.yulong.android.contacts",
                    "com.yulong.android.contacts.ui.main.ContactEditActivity");
            add.setComponent(cn);
            add.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(add);
        }
    }

    /**
     * Add or insert contact.
     */
    public static void addOrInsertContact(final Context context, final String phone) {
        // The order of this array fixes the positions used in the switch below: 0 means save as a
        // new contact, 1 means add to an existing one.
        String[] options = {context.getText(R.string.contact_ope_save_new).toString(),
                context.getText(R.string.contact_ope_save_add).toString()};
        String title = context.getText(R.string.contact_ope_save_title).toString();
        // The phone number is appended on its own line under the dialog title.
        title = title + "\n" + phone;
        CustomListDialog.Builder customBuilder = new CustomListDialog.Builder(context);
        customBuilder.setTitle(title);
        customBuilder.setItems(options, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                // For any other position the intent keeps no action or data, but the phone extra
                // is still added and the start is still attempted.
                switch (position) {
                    case 0:// add new contact
                        intent.setAction(Intent.ACTION_INSERT);
                        intent.setData(ContactsContract.Contacts.CONTENT_URI);
                        break;
                    case 1:// insert into the exist contact
                        intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
                        intent.setType("vnd.android.cursor.item/contact");
                        break;
                }

                // The number is attached in both branches, so the contact screen opens with the
                // phone field filled in.
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        customBuilder.create().show();
    }

    /**
     * Install apk.
     * @param context The context
     * @param apkName The apk file path
     */
    public static void installApk(Context context, String apkName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkName), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
