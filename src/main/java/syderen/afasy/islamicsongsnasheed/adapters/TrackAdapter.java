/*
 * Shows a list of tracks and drives their playback through the player fragment. Tapping a row's
 * thumbnail plays its sound, marks it as playing and restyles the track that was playing before.
 * Tapping the row's container opens a menu that copies the raw sound to external storage, either
 * to set it as ringtone, notification or alarm or to share it. Every getView call also reinstalls
 * the player's completion listener and the next and previous button listeners, so those handlers
 * share the fields position, playState and currentTrack with the thumbnail handler. Next and
 * previous only show a hint until a thumbnail has been tapped.
 */
package syderen.afasy.islamicsongsnasheed.adapters;

import syderen.afasy.islamicsongsnasheed.R;
import syderen.afasy.islamicsongsnasheed.activities.MainActivity;
import syderen.afasy.islamicsongsnasheed.fragments.PlayerFragment;
import syderen.afasy.islamicsongsnasheed.model.ItemViews;
import syderen.afasy.islamicsongsnasheed.model.PlaybackState;
import syderen.afasy.islamicsongsnasheed.utils.OptionItem;
import syderen.afasy.islamicsongsnasheed.utils.OptionsMenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Random;

/**
 * Rows are drawn from the tracks array given to the constructor, which is also handed to
 * ArrayAdapter. The context must be an Activity, since getView casts it to get a layout inflater.
 */
public class TrackAdapter extends ArrayAdapter<PlaybackState> implements Serializable {

    /**
     * Replaced by a new menu on every getView call. The row click handler reads this field when
     * clicked, so it shows the menu built most recently, which holds the same four options for
     * every row.
     */
    public OptionsMenu optionsMenu;

    PlaybackState[] tracks = null;
    int layoutResId;
    Context context;
    private PlayerFragment playerFragment;
    private MainActivity mainActivity;

    /**
     * Track currently styled as playing. It starts as a fresh PlaybackState that is not in tracks,
     * so the first resetTrackView changes no row drawn from tracks.
     */
    private PlaybackState currentTrack = new PlaybackState();

    /**
     * Index into tracks of the playing track. It is set from the tapped track's id and then moved
     * by next, previous and the completion handler. It indexes tracks directly, so
     * PlayerFragment.lastTrackIndex must not exceed tracks.length - 1.
     */
    int position;

    /**
     * Set to 1 by the first thumbnail tap and never set back; next and previous act only while it
     * is 1.
     */
    int playState = 0 ;

    public TrackAdapter(Context context, int layoutResourceId, PlaybackState[] data, PlayerFragment playerFragment, MainActivity mainActivity) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.tracks = data;
        this.playerFragment = playerFragment;
        this.mainActivity = mainActivity;
    }

    /**
     * Both bounds are inclusive: with min 0 and max 4 the bound is nextInt(5), giving 0 to 4. If
     * max is below min, the bound is zero or negative and nextInt throws IllegalArgumentException.
     */
    public static int randomInRange(int min, int max) {

        Random rand = new Random();

        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * Shows a dialog holding only the message, with no buttons.
     */
    private void showError(String error) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(error).show();
    }

    /**
     * Returns the previous track to the not-playing background, flag and text color, then asks the
     * list to redraw. Callers run it while currentTrack still points at the old track and assign
     * the new one afterwards, so the old row is the one cleared.
     */
    public void resetTrackView() {
        currentTrack.getStyle().setBackgroundRes(R.drawable.ic_empty);
        currentTrack.getStyle().setPlaying(0);
        currentTrack.getStyle().setTextColorRes(R.color.music_not_playing_text);
        notifyDataSetChanged();
    }

    /**
     * Copies the raw resource whose id comes from clip.getSoundRes() to the ringtones folder on
     * external storage, registers it in MediaStore and makes it the default sound for type, one of
     * RingtoneManager's TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM. Returns false after
     * showing a dialog on failure.
     */
    boolean saveAsRingtone(PlaybackState clip, int type) {

        File sampleFile = null;
        String notification = null, ringtone = null, alarm = null, music = null;

        boolean exist = false;

        // Opened outside the try and handed to the try-with-resources below, which closes it once
        // the copy finishes or fails.
        InputStream inputStream = context.getResources().openRawResource(clip.getSoundRes());
        System.out.println("RESOURCE ID : " + clip.getSoundRes());

        try {

            System.out.println("RESOURCE ID : " + clip.getSoundRes());

// Copy resource to new file on the SD card.
            File soundDir = new File(
                    android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/media/audio/ringtones/");
            String soundPath = "%s.mp3"; // Assuming we store as mp3.
            Object[] soundArgs = new Object[1];
            // The file is named after the number from clip.getTitleRes(), so a value of 7 gives
            // 7.mp3; the same number is stored as the title below.
            soundArgs[0] = clip.getTitleRes();
            sampleFile = new File(soundDir, String.format(soundPath, soundArgs));
            File dir = sampleFile.getParentFile();
            Log.w("dir", dir.getAbsolutePath());
            // The result of mkdirs is not checked. If the folder still cannot be written,
            // FileOutputStream throws and the outer catch shows the memory card dialog.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            System.out.println("test3");

            // Both streams are closed when the copy ends, also when it throws.
            try (inputStream; OutputStream outputStream = new FileOutputStream(sampleFile)) {
                byte[] buffer = new byte[1024];
                // read returns -1 only at end of stream, so the loop copies every byte, writing
                // just the length filled in each pass.
                int length = inputStream.read(buffer);
                while (length != -1){
                    outputStream.write(buffer, 0, length);
                    length = inputStream.read(buffer);
                }
            }

// Then insert into the database.
            ContentValues newSoundEntry = new ContentValues();

            // Picks the MediaStore audio table that matches where the file lives. The same uri is
            // used for the query, delete and insert below, so all three touch one table.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(sampleFile.getAbsolutePath());

            // Reads the role flags of any row already registered for this path, so roles set by
            // earlier calls can be kept.
            Cursor c = context.getContentResolver().query(uri, new String[]{
                            MediaStore.Audio.Media.DATA, "is_ringtone",
                            "is_alarm",
                            "is_music",
                            "is_notification"},
                    MediaStore.Audio.Media.DATA + " = ?",
                    new String[]{sampleFile.getAbsolutePath()},
                    null);

            // If several rows match, the last one read wins; if none matches, every flag stays
            // null and counts as not set below.
            while (c.moveToNext()) {
                ringtone = c.getString(c.getColumnIndex("is_ringtone"));
                alarm = c.getString(c.getColumnIndex("is_alarm"));
                notification = c.getString(c.getColumnIndex("is_notification"));
                music = c.getString(c.getColumnIndex("is_music"));
            }
            c.close();

            // A flag counts as set only when the column holds the string 1; null or any other
            // value gives false.
            exist = (ringtone != null && ringtone.equals("1"));
            boolean alarm_success = (alarm != null && alarm.equals("1"));
            boolean notify_success = (notification != null && notification
                    .equals("1"));
            boolean music_success = (music != null && music.equals("1"));

            // Only the flag for the requested type is forced on, and the others keep what was
            // read, so setting a clip as alarm after ringtone leaves it flagged as both. Any other
            // type changes no flag.
            switch (type) {
                case RingtoneManager.TYPE_RINGTONE:

                    exist = true;

                    break;
                case RingtoneManager.TYPE_NOTIFICATION:

                    notify_success = true;

                    break;
                case RingtoneManager.TYPE_ALARM:

                    alarm_success = true;

                    break;
                default:
                    break;

            }

            try {

                newSoundEntry.put(MediaStore.MediaColumns.DATA, sampleFile.getAbsolutePath());
                newSoundEntry.put(MediaStore.Audio.Media.TITLE, clip.getTitleRes());
                newSoundEntry.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
                newSoundEntry.put(
                        MediaStore.Audio.Media.ARTIST,
                        "SoundBoard");

                newSoundEntry.put(MediaStore.Audio.Media.IS_RINGTONE,
                        exist);
                newSoundEntry.put(MediaStore.Audio.Media.IS_NOTIFICATION,
                        notify_success);
                newSoundEntry.put(MediaStore.Audio.Media.IS_ALARM,
                        alarm_success);
                newSoundEntry.put(MediaStore.Audio.Media.IS_MUSIC,
                        music_success);

                // The old row for this path is deleted before the insert so the file is not
                // registered twice; the flags read above carry its roles into the new row.
                context.getContentResolver().delete(
                        uri,
                        MediaStore.MediaColumns.DATA + " = ?",
                        new String[]{sampleFile.getAbsolutePath()});
                Uri newUri = context.getContentResolver().insert(uri,
                        newSoundEntry);

                // Makes the inserted entry the default sound for type. Failures in this block land
                // in the catch below, which reports them apart from the copy failures caught
                // further down.
                RingtoneManager.setActualDefaultRingtoneUri(context, type,
                        newUri);

            } catch (Exception e) {

                Log.w("error", e.getMessage());

                showError("Unable to set audio");

                return false;
            }

        } catch (Exception e) {

            Log.w("error", e.getMessage());

            showError("Could not write to the memory card!");

            return false;
        }

        // Reached only when the copy, the MediaStore update and the default change all finished
        // without an exception.
        return true;
    }

    @Override
    public View getView(final int itemPosition, View row, ViewGroup parent) {

        final ItemViews itemViews;
        final PlaybackState track = tracks[itemPosition];

        // Recycled rows keep their ItemViews in the row tag, so findViewById runs only when a row
        // is first inflated.
        if (row == null) {

            row = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);

            // The playing-title view is looked up in the activity, not in the row, so every row's
            // ItemViews points at the same shared view.
            itemViews = new ItemViews(
                    (ImageView) row.findViewById(R.id.imgIcon),
                    (ImageView) row.findViewById(R.id.more_options),
                    (RelativeLayout) row.findViewById(R.id.musiclayout),
                    (TextView) row.findViewById(R.id.textview1),
                    (TextView) mainActivity.findViewById(R.id.music_playing),
                    (LinearLayout) row.findViewById(R.id.Layout_isplaying));

            row.setTag(itemViews);

        } else {

            itemViews = (ItemViews) row.getTag();

        }

        itemViews.getTitle().setText(track.getTitleRes());

        // Style is reapplied on every bind, so a recycled row drops the look of the track it
        // showed before.
        itemViews.getPanel().setBackgroundResource(track.getStyle().getBackgroundRes());

        // The cast needs the background just set to be an AnimationDrawable whenever playing is 1.
        // Each handler here that sets playing to 1 also sets R.anim.wave_animation as the
        // background.
        if (track.getStyle().getPlaying() == 1) {

            ((AnimationDrawable) itemViews.getPanel().getBackground())
                    .start();

            notifyDataSetChanged();
        }

        // getColor takes a color resource id from the style, so setTextColorRes must be given
        // R.color ids.
        itemViews.getTitle().setTextColor(mainActivity.getResources().getColor(track.getStyle().getTextColorRes()));

        optionsMenu = new OptionsMenu(mainActivity, LinearLayout.HORIZONTAL);

        // Option ids 1 to 4 are matched in the listener below; the alarm option, id 3, is passed
        // to saveAsRingtone as TYPE_ALARM.
        OptionItem optionRingtone = new OptionItem(1, context.getString(R.string.ringtone), context.getResources().getDrawable(R.drawable.ringtone));
        OptionItem optionNotification = new OptionItem(2, context.getString(R.string.notification), context.getResources().getDrawable(R.drawable.notification));
        OptionItem optionAlarm = new OptionItem(3, context.getString(R.string.alarm), context.getResources().getDrawable(R.drawable.alarm));
        OptionItem optionShare = new OptionItem(4, context.getString(R.string.shareTrack), context.getResources().getDrawable(R.drawable.share_track));

        optionsMenu.addItem(optionRingtone);
        optionsMenu.addItem(optionNotification);
        optionsMenu.addItem(optionAlarm);
        optionsMenu.addItem(optionShare);

        // The tapped row's track is captured here, so a menu choice applies to that track even
        // though the menu object is shared.
        itemViews.getContainer().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The selection listener is installed at click time, replacing the one from any
                // earlier click, so it acts on the track of the row tapped last.
                optionsMenu.setOnOptionSelectedListener(new OptionsMenu.OptionSelectListener() {

                    @Override
                    public void onOptionSelected(OptionsMenu source, int optionItemId, int optionId) {

                        optionsMenu.getItem(optionItemId);

                        if (optionId == 1) {

                            // The toast below is shown whatever saveAsRingtone returns; on failure
                            // the error dialog appears as well.
                            saveAsRingtone(track, RingtoneManager.TYPE_RINGTONE);

                            Toast.makeText(context, context.getString(R.string.setringtone) , Toast.LENGTH_SHORT).show();
                        } else if (optionId == 2) {

                            saveAsRingtone(track, RingtoneManager.TYPE_NOTIFICATION);

                            Toast.makeText(context, context.getString(R.string.setnotification) , Toast.LENGTH_SHORT).show();
                        } else if (optionId == 3) {

                            saveAsRingtone(track, RingtoneManager.TYPE_ALARM);

                            Toast.makeText(context, context.getString(R.string.setalarm), Toast.LENGTH_SHORT).show();
                        } else if (optionId == 4) {
                            // Share copies the clip to sound.mp3 at the storage root, overwriting
                            // the last shared clip. If the copy throws, the trace is printed, the
                            // memory card dialog is shown and nothing is shared.
                            try (InputStream inputStream = context.getResources().openRawResource(track.getSoundRes());
                                 OutputStream fileOutputStream = new FileOutputStream(new File(Environment
                                        .getExternalStorageDirectory(), "sound.mp3"))) {

                                File file = new File(Environment.getExternalStorageDirectory(), "sound.mp3");

                                byte buffer[] = new byte[1024];
                                int length = 0;

                                // The loop stops on the first read of 0 or fewer bytes; end of
                                // stream gives -1.
                                while ((length = inputStream.read(buffer)) > 0) {
                                    fileOutputStream.write(buffer, 0, length);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                showError("Could not write to the memory card!");
                                return;
                            }

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment
                                    .getExternalStorageDirectory() + "/sound.mp3"));
                            intent.setType("audio/*");

                            context.startActivity(Intent.createChooser(intent, "Share sound"));

                        }
                    }
                });

                optionsMenu.show(v);
                optionsMenu.setAnimStyle(5);
            }
        });

        // Starts this track and makes it the current one; this tap is also what enables next and
        // previous through playState.
        itemViews.getThumbnail().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                playState = 1 ;

                // The track id becomes the index that next, previous and the completion handler
                // move from, so each track's id must equal its index in tracks.
                position = track.getId();

                playerFragment.playTrack(track.getSoundRes(), position);

                System.out.println("TITLE    : " + context.getString(track.getTitleRes()) + " " + position);

                //Text Marquee
                itemViews.getSubtitle().setText(context.getString(track.getTitleRes()));
                itemViews.getSubtitle().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));

                // Clears the old current track before this one is styled and stored, so only one
                // row shows as playing.
                resetTrackView();

                track.getStyle().setBackgroundRes(R.anim.wave_animation);

                // set the playing to true
                track.getStyle().setPlaying(1);

                track.getStyle().setTextColorRes(R.color.music_playing_text);

                currentTrack = track;

                System.out.println("CLIP ID : " + currentTrack.getId());
            }
        });

        // Installed on every getView call, replacing the previous listener, so the handler from
        // the last bound row is the one that runs. The fragment's repeatMode, 0 to 3, picks the
        // branch.
        playerFragment.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                switch (playerFragment.repeatMode) {

                    // Mode 0 stops at the end: it pauses, rewinds to 0 and resets the play button
                    // and seek bar.
                    case 0:
                        playerFragment.getMediaPlayer().pause();

                        playerFragment.getMediaPlayer().seekTo(0);

                        playerFragment.playButton.setBackgroundResource(R.drawable.play);

                        playerFragment.seekBar.setProgress(0);
                        break;

                    case 1: {

                        // With lastTrackIndex 4, position 2 becomes 3, and position 4 becomes 5
                        // and then wraps to 0.
                        position = position + 1;

                        // Wraps to 0 only once position passes lastTrackIndex, so indices 0 to
                        // lastTrackIndex are all played.
                        if (position > PlayerFragment.lastTrackIndex) {
                            position = 0;
                        }

                        // Looping is turned off because mode 2 may have left it on.
                        playerFragment.getMediaPlayer().setLooping(false);

                        final PlaybackState track = tracks[position];

                        playerFragment.playTrack(track.getSoundRes(), position);

                        itemViews.getSubtitle().setText(context.getString(track.getTitleRes()));
                        itemViews.getSubtitle().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));

                        track.getStyle().setBackgroundRes(R.anim.wave_animation);

                        track.getStyle().setPlaying(1);

                        track.getStyle().setTextColorRes(R.color.music_playing_text);

                        resetTrackView();

                        currentTrack = track;
                    }

                    break;

                    // Mode 2 replays the track at position and then turns looping on, after which
                    // the player restarts the track by itself instead of ending it.
                    case 2: {

                        final PlaybackState track = tracks[position];

                        playerFragment.playTrack(track.getSoundRes(), position);

                        playerFragment.getMediaPlayer().setLooping(true);

                        // Resyncs position from the track id, which leaves it unchanged while ids
                        // equal indices.
                        position = track.getId();

                        System.out.println("TITLE    : " + context.getString(track.getTitleRes()) + " " + position);

                        itemViews.getSubtitle().setText(context.getString(track.getTitleRes()));

                    }
                    break;

                    // Mode 3 picks a random index; with lastTrackIndex 4, any of 0 to 4 can come
                    // up, including the track that just ended.
                    case 3: {

                        // Both ends are inclusive, so lastTrackIndex itself can be picked.
                        position = randomInRange(0, PlayerFragment.lastTrackIndex);

                        playerFragment.getMediaPlayer().setLooping(false);

                        final PlaybackState track = tracks[position];

                        playerFragment.playTrack(track.getSoundRes(), position);

                        itemViews.getSubtitle().setText(context.getString(track.getTitleRes()));
                        itemViews.getSubtitle().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));

                        track.getStyle().setBackgroundRes(R.anim.wave_animation);

                        track.getStyle().setPlaying(1);

                        track.getStyle().setTextColorRes(R.color.music_playing_text);

                        resetTrackView();

                        currentTrack = track;
                    }
                    break;
                }
            }
        });

        // Like the completion listener, this replaces the button's listener on each getView call
        // and shares position with the other handlers.
        playerFragment.nextButton.setOnClickListener(new View.OnClickListener() {// next button

            @Override
            public void onClick(View v) {

                if(playState == 1) {

                    // Advances while position is below lastTrackIndex and wraps to 0 from lastTrackIndex or
                    // above; position is increased only after the new track is shown.
                    if (position < PlayerFragment.lastTrackIndex) {

                        // With lastTrackIndex 4, position 2 plays index 3 and stores 3, while
                        // position 4 takes the else branch and plays index 0.
                        final PlaybackState clip = tracks[position + 1];

                        playerFragment.playTrack(clip.getSoundRes(), position + 1);

                        itemViews.getSubtitle().setText(context.getString(clip.getTitleRes()));
                        itemViews.getSubtitle().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));

                        clip.getStyle().setBackgroundRes(R.anim.wave_animation);
                        clip.getStyle().setPlaying(1);
                        clip.getStyle().setTextColorRes(R.color.music_playing_text);

                        resetTrackView();

                        currentTrack = clip;

                        position = position + 1;

                    } else {

                        position = 0;

                        final PlaybackState clip = tracks[position];

                        playerFragment.playTrack(clip.getSoundRes(), position);

                        itemViews.getSubtitle().setText(context.getString(clip.getTitleRes()));
                        itemViews.getSubtitle().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));

                        clip.getStyle().setBackgroundRes(R.anim.wave_animation);
                        clip.getStyle().setPlaying(1);
                        clip.getStyle().setTextColorRes(R.color.music_playing_text);

                        resetTrackView();

                        currentTrack = clip;
                    }

                }else{

                    Toast.makeText(context, context.getString(R.string.first_time_next_previous) , Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Mirrors next: with lastTrackIndex 4, position 3 plays index 2 and stores 2, and position
        // 0 wraps to index 4.
        playerFragment.previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                System.out.println("data[pos - 2] : ");

                if(playState == 1) {

                    // Steps back while position is above 0 and wraps from 0 to lastTrackIndex.
                    if ((position - 1) >= 0) {

                        final PlaybackState clip = tracks[position - 1];

                        playerFragment.playTrack(clip.getSoundRes(), position - 1);

                        itemViews.getSubtitle().setText(context.getString(clip.getTitleRes()));
                        itemViews.getSubtitle().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));

                        clip.getStyle().setBackgroundRes(R.anim.wave_animation);
                        clip.getStyle().setPlaying(1);
                        clip.getStyle().setTextColorRes(R.color.music_playing_text);

                        resetTrackView();

                        currentTrack = clip;

                        position = position - 1;

                    } else {

                        position = PlayerFragment.lastTrackIndex;

                        final PlaybackState clip = tracks[position];

                        playerFragment.playTrack(clip.getSoundRes(), position);

                        itemViews.getSubtitle().setText(context.getString(clip.getTitleRes()));
                        itemViews.getSubtitle().startAnimation(AnimationUtils.loadAnimation(context, R.anim.scroltextview));

                        clip.getStyle().setBackgroundRes(R.anim.wave_animation);
                        clip.getStyle().setPlaying(1);
                        clip.getStyle().setTextColorRes(R.color.music_playing_text);

                        resetTrackView();

                        currentTrack = clip;
                    }

                }else{

                    Toast.makeText(context, context.getString(R.string.first_time_next_previous) , Toast.LENGTH_SHORT).show();

                }

            }

        });

        // The icon comes from the track's iconRes field and is set on every bind, so recycled rows
        // show the right one.
        itemViews.getIcon().setImageResource(track.iconRes);

        System.out.println("POSITION_LAST : " + itemPosition);

        return row;

    }
}
