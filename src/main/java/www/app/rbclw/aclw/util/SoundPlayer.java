/*
 * Creates one shared instance lazily, keeping the application context of whichever caller comes
 * first. Each play call creates and starts a new MediaPlayer for the raw resource.
 */
package www.app.rbclw.aclw.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the app's raw sounds.
 */
public class SoundPlayer {
    private static SoundPlayer instance;
    private final Context context;

    private SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    public void play(int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        // MediaPlayer.create returns null when the resource cannot be prepared, and in that case
        // nothing plays.
        if (player != null) {
            player.start();
        }
    }
}
