/*
 * Plays MIDI tunes from classpath resources through one MIDP Player kept in a field. loadMidi
 * closes any current player and builds a new one from the named resource. play, stop and release
 * then act on that player, and selectAndPlay maps a tune index to a resource before playing it.
 * play expects an earlier loadMidi to have succeeded; if the player is null, the resulting
 * exception is caught and printed. Failures are printed rather than thrown.
 */
import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MidiPlayer {
	Player player = null;
	static final String MIDI_MIME_TYPE = "audio/midi";
	InputStream stream;

	public void loadMidi(String name) {
		try {
			// Closing the old player first frees its resources before the new tune is loaded.
			if (player != null) {
				player.stop();
				player.close();
				player = null;
			}
			stream = this.getClass().getResourceAsStream(name);
			player = Manager.createPlayer(stream, MIDI_MIME_TYPE);
			stream.reset();
		} catch (Exception e) {
			System.out.println(name + "midi init fail");
		}
	}

	/**
	 * Only the first VolumeControl the player reports is set. MIDP clamps the level to 0 to 100,
	 * and if the player has no such control nothing changes.
	 */
	void setVolume(int volume) {
		if (player == null)
			return;
		Control[] controls = player.getControls();
		VolumeControl volcontrol = null;
		for (int ii = 0; ii < controls.length; ii++) {
			if (controls[ii] instanceof VolumeControl) {
				volcontrol = (VolumeControl) controls[ii];
				volcontrol.setLevel(volume);
				break;
			}
		}
	}

	public void play(boolean loop, int volume) {
		try {
			// A loop count of -1 repeats the tune until stopped, while 1 plays it once.
			player.setLoopCount(loop ? -1 : 1);
			if (loop)
				player.prefetch();
			player.start();
			setVolume(volume);
		} catch (Exception e) {
			System.out.println("midi play fail");
			e.printStackTrace();
		}
	}

	public void stop() {
		if (player == null)
			return;
		try {
			player.stop();
		} catch (Exception e) {
		}
	}

	public void release() {
		try {

			if (player == null)
				return;

			player.stop();
			player.close();
			player = null;
		} catch (Exception e) {
		}
	}

	public void playerUpdate(Player player, String event, Object eventData) {

	}

	public void selectAndPlay(int soundState, boolean loop, int index, int volume) {
		// Only soundState 0 (sound on) with index 0 to 2 loads a new tune; other indexes replay
		// whatever loadMidi last set.
		if (soundState == 0) {
			if (index == 0)
				loadMidi("/sound1.mid"); // 道中
			else if (index == 1)
				loadMidi("/menu.mid"); // 菜單背景
			else if (index == 2)
				loadMidi("/run.mid"); // 跑步游戲
			play(loop, volume); // 播放

		}
	}
}
