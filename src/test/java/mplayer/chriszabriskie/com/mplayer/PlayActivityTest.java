/*
 * Drives PlayActivity through its views using Robolectric's shadow MediaPlayer. Each test opens
 * the third of three songs, then checks playback and seek bar progress, pause and resume, next and
 * previous wrapping with an interstitial each time, a song that fails to load, downloading, the
 * licence link, and cleanup on destroy. Tests read activity.mPlayer directly, so it must stay
 * visible to this package.
 */
package mplayer.chriszabriskie.com.mplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private ActivityController<PlayActivity> controller;
    private PlayActivity activity;

    @Before
    public void openLastOfThreeSongs() {
        // MediaInfo(180000, 0) gives every source a 180000 ms duration and no preparation delay,
        // so playback starts at once and the seek bar maximum is expected to be 180000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Index 2 is the last song, so next must wrap to index 0 and previous from 0 must wrap
        // back to 2.
        Intent intent = new Intent()
                .putExtra("songNumber", 2)
                .putStringArrayListExtra("songNames", new ArrayList<>(Arrays.asList("One", "Two", "My Song")))
                .putStringArrayListExtra("songUrls", new ArrayList<>(Arrays.asList("http://h/1.mp3", "http://h/2.mp3", "http://h/3.mp3")));
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Checks the title view, the shadow player's data source and that playback is running.
     */
    private void assertPlaying(String title, String url) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.musicTitlePlay)).getText().toString());
        assertEquals(DataSource.toDataSource(url), shadowOf(activity.mPlayer).getDataSource());
        assertTrue(activity.mPlayer.isPlaying());
    }

    /**
     * Reports which drawable resource the play button shows: the pause icon while playing, the
     * play icon while paused.
     */
    private int playButtonImage() {
        return shadowOf(((ImageView) activity.findViewById(R.id.playButton)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensOnChosenSongAndMovesSeekBar() {
        assertPlaying("My Song", "http://h/3.mp3");
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals(180000, seekBar.getMax());
        // Advancing the main looper clock by 500 ms should move the seek bar to 500, so the
        // activity must update it from the player position by main-looper callbacks.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(500, seekBar.getProgress());
        assertEquals(R.drawable.pauseextented, playButtonImage());
    }

    @Test
    public void playButtonPausesAndResumes() {
        activity.findViewById(R.id.playButton).performClick();
        assertFalse(activity.mPlayer.isPlaying());
        assertEquals(R.drawable.playextented, playButtonImage());
        activity.findViewById(R.id.playButton).performClick();
        assertTrue(activity.mPlayer.isPlaying());
        assertEquals(R.drawable.pauseextented, playButtonImage());
    }

    @Test
    public void nextAndPreviousWrapAtTheEndsAndShowInterstitial() {
        activity.findViewById(R.id.nextSong).performClick();
        assertPlaying("One", "http://h/1.mp3");
        // Log counts add up within a test: 1 after next and 2 after previous means one
        // interstitial per skip.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        activity.findViewById(R.id.prevSong).performClick();
        assertPlaying("My Song", "http://h/3.mp3");
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
    }

    @Test
    public void songThatFailsToLoadIsNotStarted() {
        // Makes every new shadow player emulate a real player's response to calls made in an
        // invalid state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // setDataSource on the first song's url throws, so pressing next from index 2 is expected
        // to leave mPlayer null and the play icon shown; a later play press must not crash, and
        // next must move on to index 1.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://h/1.mp3"), new IOException("offline"));
        activity.findViewById(R.id.nextSong).performClick();
        assertNull(activity.mPlayer);
        assertEquals(R.drawable.playextented, playButtonImage());
        activity.findViewById(R.id.playButton).performClick();
        activity.findViewById(R.id.nextSong).performClick();
        assertPlaying("Two", "http://h/2.mp3");
    }

    @Test
    public void downloadQueuesCurrentSong() {
        activity.findViewById(R.id.downloadButton).performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse("http://h/3.mp3"), shadowOf(request).getUri());
        // The file name is expected to replace the space in "My Song" with an underscore, under a
        // Download folder.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/My_Song.mp3"));
        assertEquals("The song is downloading under the 'Downloads' folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void licenceLinkOpensLicencePage() {
        TextView license = activity.findViewById(R.id.license);
        // trim() lets the text carry surrounding whitespace or line breaks.
        assertEquals("Creative Commons Attribution 4.0", license.getText().toString().trim());
        ((Spanned) license.getText()).getSpans(0, license.length(), URLSpan.class)[0].onClick(license);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://creativecommons.org/licenses/by/4.0/"), opened.getData());
    }

    @Test
    public void leavingStopsAndReleasesPlayer() {
        activity.findViewById(R.id.nextSong).performClick();
        MediaPlayer player = activity.mPlayer;
        // After destroy the player must be released (END state) and mPlayer cleared.
        controller.destroy();
        assertNull(activity.mPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A zero next-task time means nothing is left scheduled on the main looper, so the seek
        // bar updates must be cancelled on destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
