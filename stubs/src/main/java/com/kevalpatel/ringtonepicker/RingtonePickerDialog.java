// Stands in for ringtonepicker's RingtonePickerDialog (com.kevalpatel.ringtonepicker): a single-choice dialog of the device's tones (RingtoneManager) plus default, silent and the app's own tone.
package com.kevalpatel.ringtonepicker;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class RingtonePickerDialog extends DialogFragment {
    private static final String TAG = "RingtonePickerDialog";

    private Builder builder;
    private final List<String> names = new ArrayList<>();
    private final List<Uri> uris = new ArrayList<>();
    private int checked = -1;
    private Ringtone playing;

    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        if (builder == null) {
            // recreated without its builder: nothing to offer
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        Context context = requireContext();
        collect(context);
        return new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setSingleChoiceItems(names.toArray(new String[0]), checked, (d, which) -> {
                    checked = which;
                    if (builder.playSample) play(context, uris.get(which));
                })
                .setPositiveButton(builder.positiveText, (d, which) -> {
                    stopSample();
                    if (checked >= 0 && builder.listener != null) {
                        builder.listener.OnRingtoneSelected(names.get(checked), uris.get(checked));
                    }
                })
                .setNegativeButton(builder.cancelText, (d, which) -> stopSample())
                .create();
    }

    private void collect(Context context) {
        if (builder.displaySilent) add("Silent", null);
        if (builder.displayDefault) {
            int type = builder.types.isEmpty() ? RingtoneManager.TYPE_RINGTONE : builder.types.get(0);
            add("Default", RingtoneManager.getDefaultUri(type));
        }
        if (builder.defaultRingtone != null) {
            String name = builder.defaultRingtone.replaceFirst("\\.[^.]*$", "");
            add(name, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + name));
        }
        List<Integer> types = builder.types.isEmpty() ? List.of(RingtoneManager.TYPE_ALL) : builder.types;
        for (int type : types) {
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(type);
            try {
                Cursor c = manager.getCursor();
                if (c == null) continue;
                while (c.moveToNext()) {
                    add(c.getString(RingtoneManager.TITLE_COLUMN_INDEX), manager.getRingtoneUri(c.getPosition()));
                }
            } catch (RuntimeException e) {
                // no media provider here: only the fixed entries are offered
            }
        }
        if (builder.currentUri != null) checked = uris.indexOf(builder.currentUri);
    }

    private void add(String name, Uri uri) {
        if (uri != null && uris.contains(uri)) return;
        names.add(name);
        uris.add(uri);
    }

    private void play(Context context, Uri uri) {
        stopSample();
        if (uri == null) return;
        playing = RingtoneManager.getRingtone(context, uri);
        if (playing != null) playing.play();
    }

    private void stopSample() {
        if (playing != null) playing.stop();
        playing = null;
    }

    public static class Builder {
        public static final int TYPE_RINGTONE = RingtoneManager.TYPE_RINGTONE;
        public static final int TYPE_NOTIFICATION = RingtoneManager.TYPE_NOTIFICATION;

        private final Context context;
        private final FragmentManager fragmentManager;
        private String title = "";
        private Uri currentUri;
        private boolean displayDefault;
        private boolean displaySilent;
        private String positiveText = "OK";
        private String cancelText = "Cancel";
        private boolean playSample;
        private String defaultRingtone;
        private RingtonePickerListener listener;
        private final List<Integer> types = new ArrayList<>();

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCurrentRingtoneUri(Uri uri) {
            currentUri = uri;
            return this;
        }

        public Builder displayDefaultRingtone(boolean display) {
            displayDefault = display;
            return this;
        }

        public Builder displaySilentRingtone(boolean display) {
            displaySilent = display;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setCancelButtonText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setPlaySampleWhileSelection(boolean play) {
            playSample = play;
            return this;
        }

        /** A tone of the app's res/raw (file name), offered first after default and silent. */
        public Builder defaultRingtone(String fileName) {
            defaultRingtone = fileName;
            return this;
        }

        public Builder setListener(RingtonePickerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder addRingtoneType(int type) {
            if (!types.contains(type)) types.add(type);
            return this;
        }

        public void show() {
            RingtonePickerDialog dialog = new RingtonePickerDialog();
            dialog.builder = this;
            dialog.show(fragmentManager, TAG);
        }
    }
}
