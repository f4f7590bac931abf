package com.ixletec.tmkapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixletec.tmkapps.algerino.R;
import com.ixletec.tmkapps.algerino.player.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The host's part, under Robolectric: its media shadows stand in for the device's decoder and
 * player and know a song only once it is registered here, with the duration read from the WAV file
 * itself. Then it starts an app and reads its screen.
 */
public class Host {

    public static final String[] APPS = {"algerino", "booba", "haycelemsi", "jenniferlopez", "kaaris",
            "kalash", "lacrim", "liluzivert", "lilwayne", "maitregims", "mhd", "niska", "rimk", "russ", "sia"};

    public static MainActivity start(String app) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // every openFd gives a new FileDescriptor; an asset's offset in the apk names it instead
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String name : context.getAssets().list("songs")) {
            long duration;
            try (AudioInputStream in = AudioSystem.getAudioInputStream(
                    new BufferedInputStream(context.getAssets().open("songs/" + name)))) {
                duration = (long) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
            }
            DataSource source = source(context, name);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(duration));
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        }
        MainActivity activity = Robolectric.buildActivity(Class.forName("com.ixletec.tmkapps." + app
                + ".player.MainActivity").asSubclass(MainActivity.class)).setup().get();
        idle();
        return activity;
    }

    public static DataSource source(Context context, String name) throws IOException {
        try (AssetFileDescriptor afd = context.getAssets().openFd("songs/" + name)) {
            return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each row of the shown list as its title and duration, for example "Sunrise 01:01".
     */
    public static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_songbycat);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            rows.add(((TextView) row.itemView.findViewById(R.id.textView_songname)).getText() + " "
                    + ((TextView) row.itemView.findViewById(R.id.textView_songduration)).getText());
        }
        return rows;
    }

    /**
     * The player bar, for example "Morning | 1 of 3 | 00:02".
     */
    public static String bar(Activity activity) {
        return text(activity, R.id.textView_song_name) + " | " + text(activity, R.id.textView_song_position)
                + " | " + text(activity, R.id.textView_song_duration);
    }
}
