/*
 * Lists the song catalogue and opens the player on the tapped row. onCreate sets the click
 * handler, then starts SongListTask on the catalogue URL; the task calls onTaskCompleted on the
 * main thread, which stores both lists and fills the list view. Until that call no adapter is set,
 * so no row can be tapped while songNames and songUrls are still null.
 */
package mplayer.chriszabriskie.com.mplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements OnTaskCompleted {

    ArrayList<String> songNames;
    ArrayList<String> songUrls;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView = findViewById(R.id.songList);

        //opening the player on the tapped song
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, PlayActivity.class);
                // The row position indexes both lists, which the task fills in step, so name and
                // url at the same index belong to one song.
                intent.putExtra("songNumber", position);
                intent.putStringArrayListExtra("songNames", songNames);
                intent.putStringArrayListExtra("songUrls", songUrls);
                startActivity(intent);
            }
        });

        //loading the song catalogue in the background
        new SongListTask(this).execute(getString(R.string.catalogue_url));
    }

    @Override
    public void onTaskCompleted(ArrayList<String> names, ArrayList<String> urls) {
        songNames = names;
        songUrls = urls;
        // The adapter gets the names only; urls are looked up by position when a row is tapped.
        listView.setAdapter(new ListViewAdapter(this, names));
    }
}
