/*
 * Plays one MIDI resource at a time through a single Player field: play returns at once while
 * sound is off or the held player is started; otherwise it closes the held player, then builds,
 * sets the volume of and starts a new one.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays "/res/<musicNames[i]>.mid". A sound still playing is not restarted.
 */
public final class MidiPlayer implements GameConfig {

    /**
     * 100 with sound on, 0 with it off.
     */
    public static int volume = 100;
    private Player player;

    public final void play(int index, int loops) {
        if (volume == 0 || isPlaying()) {
            return;
        }
        // A player that has finished is still open, so it is closed before the field is replaced.
        stop();
        try {
            player = Manager.createPlayer(
                    getClass().getResourceAsStream("/res/" + musicNames[index] + ".mid"), "audio/midi");
            player.realize();
            player.setLoopCount(loops);
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
            player.start();
        } catch (Exception e) {
            player = null;
        }
    }

    public final void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    public final boolean isPlaying() {
        return player != null && player.getState() == Player.STARTED;
    }
}
