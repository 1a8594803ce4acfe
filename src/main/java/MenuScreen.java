/*
 * Plays MIDI tracks loaded from "/sound/<track>.mid" through a single shared Player. Each play
 * call stops and closes any previous player before it builds the next one. currentTrack records
 * the last track that started and is reset to 99 by stop(). pause() halts playback but leaves
 * currentTrack alone.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MenuScreen {

    public Player player = null;
    /**
     * 99 stands for no track playing; RagMerchant.pauseApp copies this value into game.savedTrack.
     */
    int currentTrack = 99;
    InputStream stream;
    GameCanvas game;

    public MenuScreen(GameCanvas game) {
        this.game = game;
    }

    public void play(boolean loop, int track, int soundOption) {
        try {
            // The old player is stopped and closed first so only one track sounds at a time.
            if (player != null) {
                player.stop();
                player.close();
                player = null;
            }
            if (soundOption > 0) {
                stream = getClass().getResourceAsStream("/sound/" + track + ".mid");
                System.out.println("/sound/" + track + ".mid");
                try {
                    player = Manager.createPlayer(stream, "audio/midi");
                    player.realize();
                    // A loop count of -1 repeats the track without end, and 1 plays it once.
                    player.setLoopCount(loop ? -1 : 1);
                    if (loop) {
                        player.prefetch();
                    }
                    player.start();
                    // The track number is recorded only after start() returns without throwing.
                    currentTrack = track;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    stream.close();
                }
            } else {
                player.stop();
                player = null;
            }
        } catch (Exception e2) {
        }
    }

    public void setVolume(int soundOption) {
    }

    /**
     * Unlike pause(), this also resets currentTrack to 99.
     */
    public void stop() {
        try {
            player.stop();
            currentTrack = 99;
        } catch (Exception e) {
        }
    }

    public void pause() {
        try {
            player.stop();
        } catch (Exception e) {
        }
    }
}
