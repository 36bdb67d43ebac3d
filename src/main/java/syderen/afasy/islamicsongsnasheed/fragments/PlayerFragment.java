/*
 * Drives an audio player screen for a fixed table of thirty bundled raw tracks, shown in a
 * ListView whose adapter is wrapped so native ads appear between rows, with a banner ad as well.
 * onCreateView builds the track table, wires the buttons and registers a call-state listener. The
 * public playTrack, given a raw resource and list position, swaps in a new MediaPlayer and starts
 * a self-rescheduling updateProgress loop that moves the seek bar once a second. The playState
 * string shared by togglePlayPause and updateProgress decides whether a player that stopped
 * playing is rewound or left where it is. A duration returned by a separate chooser activity
 * rebuilds SleepTimer, whose countdown fills the time label and stops playback on finish, while
 * ringing or active calls pause playback until the line goes idle.
 */
package syderen.afasy.islamicsongsnasheed.fragments;

import syderen.afasy.islamicsongsnasheed.R;
import syderen.afasy.islamicsongsnasheed.activities.MainActivity;
import syderen.afasy.islamicsongsnasheed.activities.TimerItemsActivity;
import syderen.afasy.islamicsongsnasheed.adapters.TrackAdapter;
import syderen.afasy.islamicsongsnasheed.model.ItemStyle;
import syderen.afasy.islamicsongsnasheed.model.PlaybackState;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.clockbyte.admobadapter.expressads.AdmobExpressAdapterWrapper;
import com.clockbyte.admobadapter.expressads.NativeExpressAdViewHolder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.concurrent.TimeUnit;

public class PlayerFragment extends Fragment {

	private PlaybackState[] tracks;
	/**
	 * Field initializers run in declaration order, so timerMillis still holds its default 0 here
	 * and this first timer counts down nothing; onActivityResult replaces it with one built from
	 * the chosen duration.
	 */
	private SleepTimer timer = new SleepTimer(this.timerMillis, 1000);
	private MediaPlayer mediaPlayer;
	private TextView timeText;
	ImageView playingIndicator;
	/**
	 * Sleep-timer length in milliseconds: 0 means off, 1 marks the no-countdown choice, and any
	 * larger value is the countdown handed to a new SleepTimer.
	 */
	private long timerMillis;
	private CountDownTimer countDownTimer;
	/**
	 * Cycled 0 to 3 by the repeat button; the values pick, in order, the no repeat, repeat all,
	 * repeat one and shuffle drawables.
	 */
	public int repeatMode;
	private ListView listView;
	private View rootView;
	public Button playButton;
	public Button settingsButton;
	NumberPicker numberPicker;
	public Button previousButton;
	public Button nextButton;
	public Button timerButton;
	public Button stopButton;
	public Button repeatButton;
	TelephonyManager telephonyManager;
	int timerChoice;
	public SeekBar seekBar;
	private final Handler handler = new Handler();
	int currentTrackRes;
	ItemStyle[] trackStates;
	/**
	 * Static, so every instance shares it; onCreateView sets it to 29, the index of the last entry
	 * in tracks.
	 */
	public static int lastTrackIndex = 0;
	public TrackAdapter adapter;
	AdmobExpressAdapterWrapper adAdapter;
	private static int isReady = 0;
	public static int permissionGranted= 0;
	private String streamUrl = "http//:tamere.com";
	/**
	 * Only ever set to the literals "stop" or "pause"; togglePlayPause writes it and
	 * updateProgress reads it to decide whether a player that is not playing gets rewound.
	 */
	String playState = "stop";
	/**
	 * Set when a ringing or answered call pauses playback, so a return to idle restarts only what
	 * the call interrupted and not a track the user had paused.
	 */
	boolean pausedByCall = false;
	/**
	 * Passed to requestPermissions and checked in onRequestPermissionsResult to recognise this
	 * fragment's own request.
	 */
	private int permissionRequestCode = 23;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The flag applies to the hosting activity's whole window, not just this fragment's view.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
		rootView = inflater.inflate(R.layout.fragment_player, container, false);
	
		
		// Fifty style objects are allocated, and the table below hands the first thirty out, one
		// per track at the matching index.
		trackStates = new ItemStyle[50];
		
		for(int i = 0; i < trackStates.length; ++i)	
			trackStates[i] = new ItemStyle();

			
	      // Each entry pairs its list index with a title string, a raw audio resource and one of
	      // three artworks taken in turn; playTrack later uses the index as a scroll target.
	      tracks = new PlaybackState[] {		
                  new PlaybackState(0, R.string.s26, R.raw.s26, R.drawable.s1,trackStates[0]),
                  new PlaybackState(1, R.string.s18, R.raw.s18, R.drawable.s2,trackStates[1]),
	       		  new PlaybackState(2, R.string.s17, R.raw.s17, R.drawable.s3,trackStates[2]),
	       		  new PlaybackState(3, R.string.s27, R.raw.s27, R.drawable.s1,trackStates[3]),
	       		  new PlaybackState(4, R.string.s1,  R.raw.s1,  R.drawable.s2,trackStates[4]),
	       		  new PlaybackState(5, R.string.s2,  R.raw.s2,  R.drawable.s3,trackStates[5]),
	       		  new PlaybackState(6, R.string.s0,  R.raw.s0,  R.drawable.s1,trackStates[6]),
	       		  new PlaybackState(7, R.string.s3,  R.raw.s3,  R.drawable.s2,trackStates[7]),
	       		  new PlaybackState(8, R.string.s5,  R.raw.s5,  R.drawable.s3,trackStates[8]),
	       		  new PlaybackState(9, R.string.s4,  R.raw.s4,  R.drawable.s1,trackStates[9]),
	       		  new PlaybackState(10, R.string.s6,  R.raw.s6,  R.drawable.s2,trackStates[10]),
	       		  new PlaybackState(11, R.string.s7,  R.raw.s7,  R.drawable.s3,trackStates[11]),
	       		  new PlaybackState(12, R.string.s8,  R.raw.s8,  R.drawable.s1,trackStates[12]),
	       		  new PlaybackState(13, R.string.s9,  R.raw.s9,  R.drawable.s2,trackStates[13]),
	       		  new PlaybackState(14, R.string.s10,  R.raw.s10,  R.drawable.s3,trackStates[14]),
	       		  new PlaybackState(15, R.string.s11,  R.raw.s11,  R.drawable.s1,trackStates[15]),
	       		  new PlaybackState(16, R.string.s12,  R.raw.s12,  R.drawable.s2,trackStates[16]),
	       		  new PlaybackState(17, R.string.s13,  R.raw.s13,  R.drawable.s3,trackStates[17]),
	       		  new PlaybackState(18, R.string.s14,  R.raw.s14,  R.drawable.s1,trackStates[18]),
	       		  new PlaybackState(19, R.string.s15,  R.raw.s15,  R.drawable.s2,trackStates[19]),
	       		  new PlaybackState(20, R.string.s16,  R.raw.s16,  R.drawable.s3,trackStates[20]),
	      	      new PlaybackState(21, R.string.s19,  R.raw.s19,  R.drawable.s1,trackStates[21]),
	      	      new PlaybackState(22, R.string.s20,  R.raw.s20,  R.drawable.s2,trackStates[22]),
	      	      new PlaybackState(23, R.string.s21,  R.raw.s21,  R.drawable.s3,trackStates[23]),
	      	      new PlaybackState(24, R.string.s22,  R.raw.s22,  R.drawable.s1,trackStates[24]),
	      	      new PlaybackState(25, R.string.s23,  R.raw.s23,  R.drawable.s2,trackStates[25]),
	      	      new PlaybackState(26, R.string.s24,  R.raw.s24,  R.drawable.s3,trackStates[26]),
	      	      new PlaybackState(27, R.string.s25,  R.raw.s25,  R.drawable.s1,trackStates[27]),
	      	      new PlaybackState(28, R.string.s28,  R.raw.s28,  R.drawable.s2,trackStates[28]),
	      	      new PlaybackState(29, R.string.s29,  R.raw.s29,  R.drawable.s3,trackStates[29]),
            };
	       
           lastTrackIndex = 29;
	       adapter = new TrackAdapter(getActivity(), R.layout.row, tracks, this, (MainActivity) getActivity());   
		  // Test devices for the ad requests
		  String testDeviceIds[] = {"YOUR_TEST_DEVICE_ID", AdRequest.DEVICE_ID_EMULATOR};
		  
		  // Ad adapter wrapping the track list, built with the application context
		  adAdapter = new AdmobExpressAdapterWrapper(getActivity().getApplicationContext(), testDeviceIds) {
		    @Override
		    protected ViewGroup wrapAdView(NativeExpressAdViewHolder holder, ViewGroup parent, int viewType) {
		      NativeExpressAdView admobAdView = holder.getAdView();
		    	
		      AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		    		        ViewGroup.LayoutParams.MATCH_PARENT,
		    		        ViewGroup.LayoutParams.WRAP_CONTENT);
		     
		    	    
		    	    // Both children sit at the container's top-left corner, and the ad view, added
		    	    // last, is drawn above the red loading label.
		    	    RelativeLayout adContainer = new RelativeLayout(getActivity());
		    	    adContainer.setLayoutParams(lp);
		    	    
		    	    TextView label1 = new TextView(getActivity());
	    	    	label1.setLayoutParams(lp);
	    	    	label1.setText("Ad is loading..." );
	    	    	label1.setTextColor(Color.RED);
	    	    	adContainer.addView(label1);
	    	    
		    	    adContainer.addView(admobAdView);
		 
		    	    return adContainer;
		    }
		  };
		
		settingsButton  = (Button) rootView.findViewById(R.id.settings);
		
		
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		listView = (ListView) rootView.findViewById(R.id.grid);
		// The ListView gets the wrapper rather than the track adapter, so ad rows are mixed in
		// between tracks; the three settings cap the ads at 10, spaced 10 data rows apart, with
		// the first at index 2.
		adAdapter.setAdapter(adapter);	    
		adAdapter.setLimitOfAds(10);
		adAdapter.setNoOfDataBetweenAds(10); 
		adAdapter.setFirstAdIndex(2); 
		listView.setAdapter(adAdapter);
		adapter.notifyDataSetChanged();
	    
		       // Created without a data source so setupSeekBar and the listeners have a player to
		       // call before any track is chosen; playTrack releases it and swaps in a prepared
		       // one.
		       mediaPlayer = new MediaPlayer();
		       Typeface TimeFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/digital_7.ttf");
		       timeText = (TextView) rootView.findViewById(R.id.TimeTextView);
		       stopButton = (Button) rootView.findViewById(R.id.media_stop);
		   	   stopButton.setOnClickListener(new View.OnClickListener(){
		       public void onClick(View v){	
		    	  stopPlayback();
		        }
		       });
		       timeText.setText("00:00");
		       timeText.setTypeface(TimeFont);
		       timerMillis = 0;
		       timerButton =  (Button) rootView.findViewById(R.id.button_set_timer);
		       nextButton = (Button) rootView.findViewById(R.id.buttonnext);
		       previousButton = (Button) rootView.findViewById(R.id.buttonprevious);
		       repeatButton = (Button) rootView.findViewById(R.id.buttonrepeat);
		       playingIndicator = (ImageView) rootView.findViewById(R.id.is_playing);
		
		       
		       // MainActivity.playing is cleared while the chooser is open and set back to 1 in
		       // onActivityResult only when the chooser returns RESULT_OK.
		       timerButton.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){	            
			       MainActivity.playing = 0;    
		           openTimerDialog();
		       }
	          });
		   
		   settingsButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {	
				 // The cast needs the host to be a MainActivity; any other host would throw
				 // ClassCastException on this click.
				 MainActivity mainActivity = (MainActivity) getActivity();
				  mainActivity.slideBackToPage(0);
				  
			}
		   });
		  
		  
		   
	        isReady = 1;
		    
			if (countDownTimer != null) {
		        countDownTimer.cancel();
		        countDownTimer.start();
			    
			}
			
		
			// setupSeekBar also resolves playButton, so it has to run before any code touches that
			// button.
			setupSeekBar();
			repeatMode = 0;
			
		    repeatButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {

				// A click at 3 wraps to 0 and any other value adds one, so four clicks bring the
				// button back to its starting drawable.
				if(repeatMode == 3){	
						repeatMode = 0;
					}else{
						repeatMode = repeatMode + 1;
				    }
					
		            if(repeatMode == 0)
		            	repeatButton.setBackgroundResource(R.drawable.no_repeat);
					if(repeatMode == 1)
				        repeatButton.setBackgroundResource(R.drawable.repeat_all);
					if(repeatMode == 2)
						repeatButton.setBackgroundResource(R.drawable.repeat_one);
					if(repeatMode == 3)
						repeatButton.setBackgroundResource(R.drawable.shuffle);
										
					System.out.println("STATUS_REAPEAT_BUTTON : " + repeatMode);
					
				}
				
				
			});
  
		    
		    
		numberPicker = new NumberPicker(getActivity()); 
		// From here until onDestroy unregisters it, every call-state change reaches
		// phoneStateListener.
		telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Requested through the fragment, so the answer arrives in this fragment's
		// onRequestPermissionsResult with the same code.
		requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			
		  return rootView;  
	} 
	
	/**
	 * Seeks only while the player is playing, so a paused or stopped player keeps its position; v
	 * has to be the SeekBar because of the cast.
	 */
	private void seekToProgress(View v){
		  if( mediaPlayer.isPlaying()){
     	  SeekBar sb = (SeekBar) v;
     	  mediaPlayer.seekTo(sb.getProgress());
     	  
     	  
       }
	}
	
	/**
	 * Besides the seek bar, this resolves playButton and gives it the play drawable; the max taken
	 * from the fresh player is overwritten by playTrack with the real track duration.
	 */
	private void setupSeekBar(){

	    playButton =  (Button) rootView.findViewById(R.id.ButtonPlayStop);
			playButton.setBackgroundResource(R.drawable.button_selector_play);
		
	       seekBar = (SeekBar)rootView.findViewById(R.id.seekBar);
	       seekBar.setMax(mediaPlayer.getDuration());
	    
	       seekBar.setOnTouchListener (new OnTouchListener(){
		  	public boolean onTouch(View v, MotionEvent event) {
		  		if( mediaPlayer.isPlaying()){
		         	  SeekBar sb = (SeekBar) v;
		         	  mediaPlayer.seekTo(sb.getProgress());
		         	  
		         	 
		          }
				// Returning false leaves the event unconsumed, so the SeekBar still moves its own
				// thumb.
				return false;
			}
		   });
	}
	
	/**
	 * When the player is no longer playing, playState separates a finished or stopped track, which
	 * is rewound to 0 with the play icon, from a user pause, which keeps its position.
	 */
	public void updateProgress() {
		
		seekBar.setProgress(mediaPlayer.getCurrentPosition());
		if (mediaPlayer.isPlaying()) {
		          Runnable notification = new Runnable() {
		             public void run() {
		           updateProgress();
		         }
		          };
		          // Each run posts a new Runnable one second ahead only if isPlaying is true at
		          // that moment, so the loop ends by itself once playback stops.
		          handler.postDelayed(notification,1000);
		     }
		
		// togglePlayPause sets "stop" on start, so when a track ends on its own the next tick
		// lands here: isPlaying is false, playState is still "stop", and position and bar both go
		// to 0.
		if(!mediaPlayer.isPlaying() && playState=="stop"){
			 mediaPlayer.pause();
			 mediaPlayer.seekTo(0);
			 playButton.setBackgroundResource(R.drawable.play);
			 seekBar.setProgress(0);
			 System.out.println("TEST 1");
			 
		}
		
	   if(!mediaPlayer.isPlaying() && playState=="pause"){
		    mediaPlayer.pause();
			playButton.setBackgroundResource(R.drawable.play);
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
			System.out.println("TEST 2");
		 }
		
	
	}
	
	/**
	 * Pausing records "pause" so updateProgress keeps the position; starting records "stop" and
	 * calls updateProgress again, because its loop ended when playback paused.
	 */
	private void togglePlayPause(){
		if (mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			playButton.setBackgroundResource(R.drawable.play);
			playState = "pause";
		
			
		}else if(!mediaPlayer.isPlaying()){
			 mediaPlayer.start();
	         updateProgress();
	         playButton.setBackgroundResource(R.drawable.pause);
	         playState = "stop";
	         
	     }    
	}
	
	/**
	 * selectedTrackResourceID is a raw audio resource and position indexes tracks, so it must lie
	 * between 0 and 29.
	 */
	public void playTrack(int selectedTrackResourceID, int position) {
		
			currentTrackRes = selectedTrackResourceID;
		
	        // The previous player is stopped when it is playing and released either way, before the
	        // field is replaced by a newly created player.
	        if (mediaPlayer.isPlaying()) {
		        mediaPlayer.stop();
	        }
	        mediaPlayer.release();
		    // MediaPlayer.create returns an already prepared player, so start() can follow at
		    // once.
		    mediaPlayer = MediaPlayer.create(getActivity(), selectedTrackResourceID);
		    mediaPlayer.start();
		// Scrolls by half the visible window: with rows 0 to 6 visible the half-width is 3, so
		// track id 2 scrolls to row 2, while id 10 scrolls to 10 + 6 - 1 = 15, bringing the rows
		// after it into view too.
		if(tracks[position].getId() <= (listView.getLastVisiblePosition()-listView.getFirstVisiblePosition())/2){
		    listView.smoothScrollToPosition(tracks[position].getId());
		}else{
			listView.smoothScrollToPosition(tracks[position].getId() + (listView.getLastVisiblePosition()-listView.getFirstVisiblePosition()) - 1);
		}
	        // The max is the new track's duration in milliseconds, the same unit updateProgress
	        // and seekTo use.
	        seekBar.setMax(mediaPlayer.getDuration());
	        updateProgress();
		    seekBar.setOnTouchListener (new OnTouchListener(){
		  	public boolean onTouch(View v, MotionEvent event) {
				if( mediaPlayer.isPlaying()){
		        SeekBar sb = (SeekBar) v;
		        mediaPlayer.seekTo(sb.getProgress());
		        }
				return false;	
			}
		   });
		   
	       playButton.setBackgroundResource(R.drawable.pause);
	       // The play button's toggle handler is attached only here, once a track has been
	       // started.
	       playButton.setOnClickListener(new View.OnClickListener() {
		      @Override
		       public void onClick(View v) {
			        togglePlayPause();
		        }
		   });
	
	        
		}	
	
		/**
		 * Uses pause and seekTo(0) instead of stop, because a stopped MediaPlayer must be prepared
		 * again before start, while this keeps it ready for the play button; it also cancels the
		 * sleep timer and turns looping off.
		 */
		public void stopPlayback() {
			mediaPlayer.pause();
	        mediaPlayer.seekTo(0);  
	        timer.cancel();
	        timeText.setText("00:00");
	        seekBar.setProgress(0);
	        mediaPlayer.setLooping(false);
	        
	        playButton.setBackgroundResource(R.drawable.play);
	}
	
	/**
	 * Request code 1 ties the chooser's answer to case 1 in onActivityResult.
	 */
	private void openTimerDialog() {
		if(mediaPlayer != null) {
			Intent intent = new Intent(getActivity(), TimerItemsActivity.class);	
	    	startActivityForResult(intent, 1);
	    }	 
	}
		
    @SuppressLint("New Api") 
    @TargetApi(9)
	public class SleepTimer extends CountDownTimer {

		/**
		 * The fragment passes 1000 as countDownInterval in both places it builds a SleepTimer, so
		 * onTick fires about once a second.
		 */
		public SleepTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Resets the label, stops the player through stopPlayback and turns the timer button
			// back to its inactive drawable.
			timeText.setText("00:00");
			stopPlayback();	
			timerButton.setBackgroundResource(R.drawable.timer_inactif);
		}
		
		@SuppressLint("New Api") 
	    @TargetApi(9)
		@Override
		public void onTick(long millisUntilFinished) {
			  // Minutes have whole hours removed and seconds have whole minutes removed: 125000 ms
			  // gives 2 - 0 = 2 minutes and 125 - 120 = 5 seconds, shown as "02:05".
			  String hms = String.format("%02d:%02d",
		 			    	TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - 
						    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
	                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - 
						    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
				timeText.setText(hms); 
		}
	}
	
  /**
   * The returned object is replaced each time playTrack runs, so a kept reference can point to a
   * released player.
   */
  public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
   
   @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Only request code 1, the timer chooser, is handled; other codes fall through with no
		// effect.
		switch(requestCode) {
		
        case 1:
        		if (resultCode == Activity.RESULT_OK) {
        		    // A result without the extra falls back to 0, the 30-second choice.
        		    timerChoice = data.getIntExtra("time", 0);
        		    
		    // Choices 0 to 6 map to 30 s and 1, 5, 10, 15, 30 and 60 minutes; each cancels the
		    // running timer first, because an old SleepTimer left running would still reach
		    // onFinish and stop playback.
		    switch(timerChoice) {
			    
		    case 0:
			 timer.cancel();
			 timeText.setText("00:30");
			 timerMillis = 30000;
			 timerButton.setBackgroundResource(R.drawable.timer_actif);
			 break;
		    
		    case 1:
		     timer.cancel();
			 timeText.setText("01:00");
			 timerMillis = 60000;
			 timerButton.setBackgroundResource(R.drawable.timer_actif);
			 break;
		    
		    case 2:
			 timer.cancel();
			 timeText.setText("05:00");
			 timerMillis = (1000*60*5);
			 timerButton.setBackgroundResource(R.drawable.timer_actif);
			 break;
			
		    case 3:
			 timer.cancel();
			 timeText.setText("10:00");
			 timerMillis = (1000*60*10);
			 timerButton.setBackgroundResource(R.drawable.timer_actif);
			 break;
				 
		    case 4:
			 timer.cancel();
			 timeText.setText("15:00");
			 timerMillis = (1000*60*15);
			 timerButton.setBackgroundResource(R.drawable.timer_actif);
			 break;
				 
	        case 5:
			 timer.cancel();
			 timeText.setText("30:00");
			 timerMillis = (1000*60*30);
			 timerButton.setBackgroundResource(R.drawable.timer_actif);
			 break;
				 
		    case 6:
			 timer.cancel();
			 timeText.setText("60:00");
			 timerMillis = (1000*60*60);
			 timerButton.setBackgroundResource(R.drawable.timer_actif);
			 break;
		    // timer without countdown
		    case 7:
		    	timer.cancel();
				timeText.setText("--:--");
				// 1 serves as a marker, not a duration: the branch below cancels the timer built
				// from it at once, so no countdown runs.
				timerMillis = 1;
				timerButton.setBackgroundResource(R.drawable.timer_actif);
			 break;
			
		    // timer off
		    case 8:
			     timer.cancel();
			     timeText.setText("00:00");
			     timerMillis = 0;
			     timerButton.setBackgroundResource(R.drawable.timer_inactif);
			     break;
		    // Any other choice clears the duration to 0 like choice 8 but leaves the button on the
		    // active drawable.
		    default:
		    	timer.cancel();
			    timeText.setText("00:00");
			    timerMillis = 0;
			    timerButton.setBackgroundResource(R.drawable.timer_actif);
			    break;
			}
			if(mediaPlayer != null) {
	        	
				// A new SleepTimer is built for every result because CountDownTimer fixes its
				// duration at construction.
				timer = new SleepTimer(timerMillis, 1000);
				if(timerMillis==0){
					
		            mediaPlayer.setLooping(false);
		            
		        }else if(timerMillis==1){
		        	
		        	    timer.cancel();
		        	    timeText.setText("--:--");
		        	    
		        	
		        }else{
		        	
		        	  // Only durations above 1 ms start counting; onTick then updates the label
		        	  // each second until onFinish stops playback.
		        	  timer.start();
		               
		        }	
				
				
			   } else if(mediaPlayer == null ) {
			   Toast.makeText(getActivity(),"No mediaplayer",Toast.LENGTH_SHORT).show();
			   } 
			
			   MainActivity.playing = 1;
	    }
	    break;
			
		}	
		
	}
	
	/*
	 * Pauses playback while a call rings or is active and resumes it afterwards.
	 */
	
	
	  PhoneStateListener phoneStateListener = new PhoneStateListener() {
		  	
		    // Ringing and off-hook both pause a playing player and set pausedByCall; idle resumes
		    // playback only when that flag is set, and clears it.
		    public void onCallStateChanged(int state, String incomingNumber) {
		    	
		    	if (state == TelephonyManager.CALL_STATE_RINGING) {
		    		handler.removeCallbacks(progressUpdater);
		    		
		    	     if (mediaPlayer.isPlaying()) {
		    	    	
		    	            pausedByCall = true;
		    	            mediaPlayer.pause();
		    	            
		    	            
		    	      }
		             
		    	} else if(state == TelephonyManager.CALL_STATE_IDLE) {
		    	   
		    		if(pausedByCall){
		    			if(mediaPlayer != null){
		    	    pausedByCall = false;
	    	    	    handler.removeCallbacks(progressUpdater);  
	    	    	    // The update is queued rather than called, so it runs after this callback
	    	    	    // returns and after start() below has made isPlaying true, letting the
	    	    	    // once-a-second loop carry on.
	    	    	    handler.postDelayed(progressUpdater, 0);
	    	    	    
	    	    	    mediaPlayer.start();
		    			}
		    	        
		    	     }
		    	}else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
		    		handler.removeCallbacks(progressUpdater);
		    	 if (mediaPlayer.isPlaying()) {
		    	    pausedByCall = true;
                    mediaPlayer.pause(); 
		    	 }
		    	}	
		    	
		        super.onCallStateChanged(state, incomingNumber);
		    }
		};
	 
	 /**
	  * Held as one instance so the call listener can remove and repost the same object.
	  */
	 private Runnable progressUpdater = new Runnable() {
		      
		   @Override
		     public void run() {
		         updateProgress();
		     }
        };
    
	   
       /**
        * Cancels the sleep timer and the pending progress updates, releases the player and
        * unregisters the call listener with LISTEN_NONE so no call events arrive after destruction.
        */
       @Override
       public void onDestroy() {
	     super.onDestroy();
	     timer.cancel();
	     // Passing null clears every pending Runnable, including the updateProgress chain, which
	     // would otherwise run against the player released below.
	     handler.removeCallbacksAndMessages(null);
	     if(mediaPlayer != null) {
		  mediaPlayer.stop();
		  mediaPlayer.release();
	     }
	     if(telephonyManager != null){
	    	 this.telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	     }
       }
       
       @Override
       public void onPause()
       {
    	  super.onPause();
    	  
    	  try {
				// Dismisses the row adapter's options menu when its visible flag is 1; any
				// exception raised here is swallowed so pausing carries on.
				if(adapter.optionsMenu.visible == 1)
    	       	adapter.optionsMenu.dismiss();
				
			}
			catch(Exception e) {
				
				
			}
         
    	 
    	  
       }
       @Override
       public void onStop()
       {
    	  super.onStop();
       }
       
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
       if (requestCode == permissionRequestCode) {
           // Both storage permissions must be granted, and the length check keeps the two index
           // reads in range; the static flag becomes 1 on success and is left as it was on denial.
           if( grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && 
        		   grantResults[1] == PackageManager.PERMISSION_GRANTED) {
               Toast.makeText(getActivity(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
               permissionGranted = 1;
           } else {
               Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
           }
          
       }
   }
	
  
 }
