/*
 * Downloads the catalogue on a background thread, parses it into parallel name and url lists, and
 * passes both to the listener from onPostExecute on the main thread. A read or parse failure is
 * only printed, so the listener is still called with whatever entries were added before it,
 * possibly none.
 */
package mplayer.chriszabriskie.com.mplayer;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

//reads the catalogue, a JSON array of {"name": ..., "url": ...}, and hands names and urls on
public class SongListTask extends AsyncTask<String, Void, Void> {
    private final OnTaskCompleted listener;
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> urls = new ArrayList<>();

    SongListTask(OnTaskCompleted listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        try (Scanner scanner = new Scanner(new URL(params[0]).openStream(), "UTF-8")) {
            // The "\A" delimiter makes next() return the whole stream as one token; an empty body
            // has no token and is parsed as an empty array.
            JSONArray songs = new JSONArray(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "[]");
            for (int i = 0; i < songs.length(); i++) {
                JSONObject song = songs.getJSONObject(i);
                // The url is read before either list grows, so an entry missing "url" or "name"
                // throws before adding anything and the two lists keep the same length.
                String url = song.getString("url");
                names.add(song.getString("name"));
                urls.add(url);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onTaskCompleted(names, urls);
    }
}
