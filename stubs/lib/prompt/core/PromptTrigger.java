package lib.prompt.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Replacement for the rating-prompt library (stubs/; no registry serves it), written from the
 * app's calls. start() counts a launch and keeps the first launch's time; checkAndShow shows the
 * rating dialog once the app has been launched countThreshold times, startThreshold days have
 * passed since the first launch and repeatThreshold days since "later" was chosen, or at once in
 * test mode. "Rate" opens the store page and, like "no thanks", ends the prompting.
 */
public class PromptTrigger {

    private static final String PREFS_NAME = "lib.prompt.core";
    private static final String LAUNCH_COUNT_KEY = "launch_count";
    private static final String FIRST_LAUNCH_KEY = "first_launch";
    private static final String LATER_KEY = "later";
    private static final String DONE_KEY = "done";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static PromptTrigger current;

    private final SharedPreferences prefs;
    private int startThreshold;
    private int countThreshold;
    private int repeatThreshold;
    private boolean secondaryEnabled;
    private boolean testMode;
    private OnPromptResultListener listener;

    private PromptTrigger(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PromptTrigger with(Context context) {
        current = new PromptTrigger(context);
        return current;
    }

    public PromptTrigger setStartThreshold(int days) {
        startThreshold = days;
        return this;
    }

    public PromptTrigger setCountThreshold(int launches) {
        countThreshold = launches;
        return this;
    }

    public PromptTrigger setRepeatThreshold(int days) {
        repeatThreshold = days;
        return this;
    }

    public PromptTrigger setSecondaryEnabled(boolean enabled) {
        secondaryEnabled = enabled;
        return this;
    }

    public PromptTrigger setTestMode(boolean enabled) {
        testMode = enabled;
        return this;
    }

    public PromptTrigger setListener(OnPromptResultListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(FIRST_LAUNCH_KEY)) {
            editor.putLong(FIRST_LAUNCH_KEY, System.currentTimeMillis());
        }
        editor.putInt(LAUNCH_COUNT_KEY, prefs.getInt(LAUNCH_COUNT_KEY, 0) + 1).commit();
    }

    public static void checkAndShow(Activity activity) {
        if (current != null && current.thresholdsMet()) {
            current.show(activity);
        }
    }

    private boolean thresholdsMet() {
        if (testMode) {
            return true;
        }
        long now = System.currentTimeMillis();
        long later = prefs.getLong(LATER_KEY, 0);
        return !prefs.getBoolean(DONE_KEY, false)
                && prefs.getInt(LAUNCH_COUNT_KEY, 0) >= countThreshold
                && now - prefs.getLong(FIRST_LAUNCH_KEY, now) >= startThreshold * DAY_MS
                && (later == 0 || now - later >= repeatThreshold * DAY_MS);
    }

    private void show(final Activity activity) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    prefs.edit().putLong(LATER_KEY, System.currentTimeMillis()).commit();
                } else {
                    prefs.edit().putBoolean(DONE_KEY, true).commit();
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                }
                if (listener != null) {
                    listener.onResult(which);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using it, please take a moment to rate it.")
                .setPositiveButton("Rate", onClick)
                .setNegativeButton("No, thanks", onClick);
        if (secondaryEnabled) {
            builder.setNeutralButton("Later", onClick);
        }
        builder.show();
    }
}
