package mplayer.chriszabriskie.com.mplayer;

import java.util.ArrayList;

//callback receiving song names and their urls
public interface OnTaskCompleted {
    /**
     * The lists pair by index: names.get(i) is the title for urls.get(i).
     */
    void onTaskCompleted(ArrayList<String> names, ArrayList<String> urls);
}
