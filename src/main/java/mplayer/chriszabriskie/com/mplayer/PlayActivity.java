/*
 * Plays one song at a time from a list of names and URLs passed in the launching Intent, starting
 * at the passed index. onCreate wires the buttons and then calls playSong, which frees any
 * previous MediaPlayer, prepares a new one from the current URL and starts a repeating handler
 * task that moves the seekbar. Next and previous change the shared songPosition index and replay.
 * Play toggles pause and resume on the existing player, and download queues the current URL with
 * the system download manager. After next, previous or download, a loaded interstitial ad is shown
 * and another is requested.
 */
package mplayer.chriszabriskie.com.mplayer;

import android.app.DownloadManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

public class PlayActivity extends AppCompatActivity {

    //declaring variables or classes to be used
    MediaPlayer mPlayer;
    private SeekBar seekbar;
    private ImageView mPlayButton;
    private ImageView mNextButton;
    private ImageView mPrevButton;
    private ImageView mPauseButton;
    private ImageView mDownloadButton;
    ArrayList<String> songUrls;
    ArrayList<String> songNames;
    /**
     * Index read from songNames and songUrls at the same position, so the two lists must be
     * parallel and the same length.
     */
    int songPosition = -1;
    private TextView songNameText;
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        // Lookup the AdView in the layout
        AdView mAdView = findViewById(R.id.adView2);
        // Request for ads
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into AdMob banner ads.
        mAdView.loadAd(adRequest);

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);

        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));

        // Load the first interstitial ad
        requestNewInterstitial();

        TextView textView = findViewById(R.id.license);
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='http://creativecommons.org/licenses/by/4.0/'> Creative Commons Attribution 4.0</a>";
        textView.setText(Html.fromHtml(text));

        //assigning the ids of variables and classes to their respective ui element
        seekbar = findViewById(R.id.seekBar);
        mPlayButton = findViewById(R.id.playButton);
        mNextButton = findViewById(R.id.nextSong);
        mPrevButton = findViewById(R.id.prevSong);
        mDownloadButton = findViewById(R.id.downloadButton);
        songNameText = findViewById(R.id.musicTitlePlay);
        //receiving variables from main activity
        Intent mIntent = getIntent();
        // Set before playSong runs at the end of onCreate, which reads both lists at this index.
        songPosition = mIntent.getIntExtra("songNumber", -1);
        songNames = mIntent.getStringArrayListExtra("songNames");
        songUrls = mIntent.getStringArrayListExtra("songUrls");

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //check if mplayer is already running
                if (mPlayer != null && mPlayer.isPlaying()) {
                    refreshUI("stop");
                    mPlayer.pause();
                } else if (mPlayer != null) {
                    refreshUI("play");
                    mPlayer.start();
                }
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Wraps past the last song to the first: with 5 songs, position 4 becomes (4+1)%5
                // = 0.
                songPosition = (songPosition + 1) % songNames.size();
                playSong();
                // Show Interstitial ad
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // A shown interstitial is used up, so the next one is requested at once for a
                    // later click.
                    requestNewInterstitial();
                }
            }
        });

        mPrevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Adding the size before the modulo keeps the result non-negative, since Java's %
                // keeps the dividend's sign: with 5 songs, position 0 becomes (0-1+5)%5 = 4 rather
                // than -1.
                songPosition = (songPosition - 1 + songNames.size()) % songNames.size();
                playSong();
                // Show Interstitial ad
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    requestNewInterstitial();
                }
            }
        });

        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DownloadManager.Request request=new DownloadManager.Request(Uri.parse(songUrls.get(songPosition)));
                // Spaces in the song name become underscores in the file name, so "My Song" is
                // saved as My_Song.mp3 in the public Downloads directory.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,songNames.get(songPosition).replace(" ","_")+".mp3");
                DownloadManager manager=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);
                manager.enqueue(request);
                Toast.makeText(getApplicationContext(), "The song is downloading under the 'Downloads' folder",Toast.LENGTH_LONG).show();
                // Show Interstitial ad
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    requestNewInterstitial();
                }
            }
        });

        playSong();
    }

    /**
     * Runs UpdateSongTime on the thread that created the activity, so the seekbar is updated from
     * there.
     */
    private Handler myHandler = new Handler();
    private double startTime = 0;
    /**
     * Both hold milliseconds from the player; finalTime becomes the seekbar's maximum, so progress
     * maps straight to playback position.
     */
    private double finalTime = 0;

    //updates the seekbar with the current playback position every 100 ms
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            // With no player, the last position stays on the bar and the task still reschedules
            // itself.
            if(mPlayer != null)
                startTime = mPlayer.getCurrentPosition();
            seekbar.setProgress((int) startTime);
            // Re-posting itself turns this into a loop that runs until removeCallbacks is called
            // in playSong or onDestroy.
            myHandler.postDelayed(this, 100);
        }
    };

    //method to show the play,pause button
    void refreshUI(String state){
        if(state=="play"){
            mPlayButton.setImageResource(R.drawable.pauseextented);
        }
        else if(state=="stop"){
            mPlayButton.setImageResource(R.drawable.playextented);
        }
    }
    //method to play selected or changed song
    void  playSong(){
        // Stopping and releasing the old player first means the previous song stops before the new
        // one loads, and only one MediaPlayer is held.
        if(mPlayer != null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        songNameText.setText(songNames.get(songPosition));

        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(songUrls.get(songPosition));
            // prepare is synchronous, so start and getDuration below act on a player that is
            // already ready.
            mPlayer.prepare();
        }catch (IOException e){
            // A song that fails to load or prepare is not started: its player is freed and the
            // icon shows it stopped.
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
            refreshUI("stop");
            return;
        }
        mPlayer.start();
        finalTime = mPlayer.getDuration();
        startTime = mPlayer.getCurrentPosition();
        seekbar.setMax((int) finalTime);
        seekbar.setProgress((int) startTime);
        // Removing any pending update before posting keeps a single update loop running, however
        // many times playSong is called.
        myHandler.removeCallbacks(UpdateSongTime);
        myHandler.postDelayed(UpdateSongTime, 100);
        refreshUI("play");
    }

    //Nullify Audio Player
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the seekbar updates and frees the player when the activity is destroyed, so
        // neither outlives the screen.
        myHandler.removeCallbacks(UpdateSongTime);
        if (mPlayer != null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    //loading new ad
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
