/*
 * Keeps each sound's bytes and loop count by slot and one MMAPI Player per sound; each channel
 * records the sound it last started, so releasing a channel closes that sound's player.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/** Plays the MIDI sounds through MMAPI; a player that fails (no audio device) is ignored. */
public class ToneSoundPlayer extends SoundPlayer {

	private final byte[][] sounds;
	private final int[] loops;
	private final Player[] players;
	/**
	 * channels[c] is the sound slot last started on channel c, 0 until one is.
	 */
	private final byte[] channels;

	public ToneSoundPlayer(final MIDlet midlet, final int count) {
		this.sounds = new byte[count][];
		this.loops = new int[count];
		this.players = new Player[count];
		this.channels = new byte[count];
	}

	public void loadSound(final int sound, final int id, final int loopCount, final int flags) {
		this.sounds[sound] = ResourceStore.readBytes(id);
		this.loops[sound] = loopCount;
	}

	public boolean checkChannel(final int sound) {
		return this.players[sound] != null && this.players[sound].getState() == Player.STARTED;
	}

	public void startChannel(final int channel, final byte sound) {
		// Closing the channel's previous player first leaves one sound per channel.
		this.releaseChannel(channel);
		this.channels[channel] = sound;
		try {
			final Player p = Manager.createPlayer(new ByteArrayInputStream(this.sounds[sound]), "audio/midi");
			// Stored by sound index, which checkChannel and setChannelVolume use; a failure after
			// creation leaves it stored but unstarted.
			this.players[sound] = p;
			p.realize();
			p.prefetch();
			p.setLoopCount(this.loops[sound]);
			p.start();
		} catch (final Exception e) {
		}
	}

	public void setChannelVolume(final byte sound, final int level) {
		try {
			((VolumeControl) this.players[sound].getControl("VolumeControl")).setLevel(level);
		} catch (final Exception e) {
		}
	}

	public void releaseChannel(final int channel) {
		// Finds the player through the sound this channel last started; with none there, nothing
		// is closed.
		final Player p = this.players[this.channels[channel]];
		this.players[this.channels[channel]] = null;
		if (p != null) {
			p.close();
		}
	}

}
