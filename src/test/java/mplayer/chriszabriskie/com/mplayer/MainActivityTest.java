/*
 * Checks under Robolectric that the main screen lists the catalogue served on localhost and hands
 * the tapped row to the player, and that an unreachable catalogue leaves the list empty. start()
 * makes AsyncTasks run inline and idles the main looper, so the task's result has reached the
 * activity before any test reads the list.
 */
package mplayer.chriszabriskie.com.mplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Needs the catalogue stand-in running: python3 -m http.server 8080 --directory stubs/catalogue
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ListView list;

    @Before
    public void start() {
        // Running the task's work on the calling thread makes the network read finish inside
        // setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onPostExecute is posted to the paused main looper, so it runs only when the looper is
        // idled here.
        ShadowLooper.idleMainLooper();
        list = activity.findViewById(R.id.songList);
    }

    @Test
    public void listsCatalogueAndOpensTappedSong() {
        List<String> titles = Arrays.asList("Morning Walk", "Night Rain", "Upbeat");
        assertEquals(titles.size(), list.getAdapter().getCount());
        for (int row = 0; row < titles.size(); row++) {
            assertEquals(titles.get(row), ((TextView) list.getAdapter().getView(row, null, list)).getText().toString());
        }
        // Clicks position 1, the second row "Night Rain", so the started intent should carry
        // songNumber 1 and the url at index 1.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("songNumber", -1));
        // The activity's own list, set by onTaskCompleted, must be the one passed on.
        assertEquals(activity.songNames, started.getStringArrayListExtra("songNames"));
        assertEquals("http://localhost:8080/night_rain.mp3", started.getStringArrayListExtra("songUrls").get(1));
    }

    @Test
    public void unreachableCatalogueShowsNoRow() {
        // The connection fails, the task prints the error and still calls onTaskCompleted with
        // empty lists, which replaces the adapter with one of zero rows.
        new SongListTask(activity).execute("http://localhost:1/songs.json");
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
    }
}
