/*
 * Runs every test once per app name in Host.APPS, each time against that app's own MainActivity,
 * which Host starts after the static play queue and search text in Constant are cleared. Tests
 * drive the screen by tapping rows of the song list and submitting search queries, calling
 * Host.idle after each so that clicks, fragment changes and posted work finish before rows and the
 * player bar are read back through Host. Playback is checked by taking the service intent the
 * activity started, running it as a PlayerService under Robolectric, and inspecting the shadow
 * MediaPlayer's data source and state.
 */
package com.ixletec.tmkapps.algerino.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixletec.tmkapps.Host;
import com.ixletec.tmkapps.algerino.R;
import com.ixletec.tmkapps.algerino.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What each of the fifteen apps does, started from its own MainActivity. The songs are
 * Morning.wav (2 s), Night.Drive.wav (5 s) and Sunrise.wav (61 s).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EveryAppTest {

    /**
     * The name pattern labels each run with its app name; each one-element array becomes the
     * constructor's argument.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> apps() {
        List<Object[]> apps = new ArrayList<>();
        for (String app : Host.APPS) {
            apps.add(new Object[]{app});
        }
        return apps;
    }

    private final String app;
    private MainActivity activity;

    public EveryAppTest(String app) {
        this.app = app;
    }

    @Before
    public void start() throws Exception {
        // Robolectric does not reset the app's statics between tests
        Constant.arrayList_play.clear();
        Constant.search_item = "";
        activity = Host.start(app);
    }

    @Test
    public void startShowsEverySongAndTheFirstInThePlayerBar() {
        assertScreen("player.FragmentHome", "Playlist");
        // Expected names stop at the first dot, so Night.Drive.wav is listed as Night, and 61 s
        // shows as 01:01.
        assertEquals(Arrays.asList("Morning 00:02", "Night 00:05", "Sunrise 01:01"), Host.rows(activity));
        // The bar reads title, one-based position out of the queue size, then duration.
        assertEquals("Morning | 1 of 3 | 00:02", Host.bar(activity));
    }

    @Test
    public void tappingAHomeRowPlaysThatSong() throws Exception {
        tap(2);
        assertEquals("Sunrise | 3 of 3 | 01:01", Host.bar(activity));
        // playPos is zero-based while the bar counts from one, so the third song gives 2 here and
        // 3 of 3 above.
        assertEquals(2, Constant.playPos);
        assertPlaying(startService().mediaPlayer, "Sunrise.wav");
    }

    @Test
    public void searchShowsTheSongsWhoseNameHoldsTheQueryIgnoringCase() {
        // NI matches Morning and Night in any case; Sunrise holds no ni, so it drops out.
        search("NI");
        assertScreen("player.FragmentSongBySearch", "Search");
        assertEquals(Arrays.asList("Morning 00:02", "Night 00:05"), Host.rows(activity));

        search("zzz");
        // With no match the list is hidden and the empty message shown in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView_songbycat).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("Unavailable Song...", Host.text(activity, R.id.textView_empty_msg));

        // back, twice past the two searches, returns home
        activity.onBackPressed();
        activity.onBackPressed();
        Host.idle();
        assertScreen("player.FragmentHome", "Playlist");
    }

    @Test
    public void tappingASearchResultPlaysItWithTheResultsAsTheQueue() throws Exception {
        search("ni");
        tap(1);
        // Tapping a result replaces the three-song queue with the two results, so the bar now
        // counts out of 2.
        assertEquals(Arrays.asList("Morning.wav", "Night.Drive.wav"), Constant.arrayList_play);
        assertEquals("Night | 2 of 2 | 00:05", Host.bar(activity));
        assertPlaying(startService().mediaPlayer, "Night.Drive.wav");

        // going home again keeps the queue that search made
        activity.onBackPressed();
        Host.idle();
        assertEquals(Arrays.asList("Morning.wav", "Night.Drive.wav"), Constant.arrayList_play);
        assertEquals("Night | 2 of 2 | 00:05", Host.bar(activity));
    }

    @Test
    public void aSongWithNoDurationIsListedWithoutOneAndStartAndTapsGoOn() throws Exception {
        ShadowMediaMetadataRetriever.addMetadata(Host.source(activity, "Morning.wav"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, null);
        Constant.arrayList_play.clear();
        // A fresh activity is built so the missing duration is read when the list is made; the
        // queue was cleared first so the new activity fills it anew.
        activity = Robolectric.buildActivity(activity.getClass()).setup().get();
        Host.idle();
        assertEquals(Arrays.asList("Morning ", "Night 00:05", "Sunrise 01:01"), Host.rows(activity));

        // These taps and the search only need to run without throwing when a duration is absent.
        tap(0);
        search("morn");
        tap(0);
        assertEquals(Arrays.asList("Morning "), Host.rows(activity));
    }

    @Test
    public void videoIsAvailableOnlyWhenTheDecoderReportsMp4Video() throws Exception {
        ShadowMediaMetadataRetriever.addMetadata(Host.source(activity, "Morning.wav"),
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/x-wav");
        ShadowMediaMetadataRetriever.addMetadata(Host.source(activity, "Night.Drive.wav"),
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        Fragment home = fragment();
        Boolean[] video = new Boolean[3];
        for (int i = 0; i < 3; i++) {
            // Reflection is used because the fragment class lies in a different package for each
            // app.
            video[i] = (Boolean) home.getClass().getMethod("isVideoAvailable", int.class).invoke(home, i);
        }
        // Sunrise.wav reports no MIME type at all
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(video));
    }

    @Test
    public void playingAnotherSongReleasesTheOneBeforeAndStoppingReleasesTheLast() throws Exception {
        tap(0);
        PlayerService service = startService();
        MediaPlayer first = service.mediaPlayer;
        tap(1);
        // The second intent goes to the same service with start id 2, so it must release the first
        // player before making a new one.
        service.onStartCommand(shadowOf(activity).getNextStartedService(), 0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertPlaying(service.mediaPlayer, "Night.Drive.wav");

        MediaPlayer second = service.mediaPlayer;
        service.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    private String name(String className) {
        // Each app's classes live in a sub-package named after the app.
        return "com.ixletec.tmkapps." + app + "." + className;
    }

    private Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void assertScreen(String fragmentClass, String title) {
        assertEquals(name(fragmentClass), fragment().getClass().getName());
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
    }

    private void tap(int position) {
        ((RecyclerView) activity.findViewById(R.id.recyclerView_songbycat))
                .findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling lets the click's handlers and any fragment change run before the caller checks
        // the screen.
        Host.idle();
    }

    private void search(String query) {
        // Passing true submits the query, as pressing search would, rather than only changing the
        // text.
        activity.searchView.setQuery(query, true);
        Host.idle();
    }

    /**
     * Runs the service that the last tap started, as Robolectric runs a service.
     */
    private PlayerService startService() throws Exception {
        Intent intent = shadowOf(activity).getNextStartedService();
        // asSubclass below throws if the started class is not a PlayerService subclass;
        // startCommand passes flags 0 and start id 1.
        assertEquals(name("player.PlayerService"), intent.getComponent().getClassName());
        return Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                .asSubclass(PlayerService.class), intent).create().startCommand(0, 1).get();
    }

    private void assertPlaying(MediaPlayer player, String song) throws Exception {
        assertEquals(Host.source(activity, song), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }
}
