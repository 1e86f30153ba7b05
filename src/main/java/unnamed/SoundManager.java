/*
 * Wraps a ToneSoundPlayer: initChannels loads six sound resources into channels 0 to 5, with 1 and
 * 2 sharing one resource, and playChannel, unless player.checkChannel(0) is true, releases channel
 * 0, calls startChannel(0, channel), sets volume 60 and records the channel.
 */
package unnamed;

import Default.CricketMidlet;

public class SoundManager {

	public SoundPlayer player = new ToneSoundPlayer(CricketMidlet.midletContext, 6);
	public static boolean soundEnabled = false;
	/**
	 * -1 until playChannel first runs past its check; GameScreen2 checks sound only for values
	 * other than -1 and 3.
	 */
	public static byte currentChannel = -1;

	public synchronized void initChannels() {
		this.setChannelSound((byte) 0);
		this.setChannelSound((byte) 1);
		this.setChannelSound((byte) 2);
		this.setChannelSound((byte) 3);
		this.setChannelSound((byte) 4);
		this.setChannelSound((byte) 5);
	}

	public synchronized void setChannelSound(final byte channel) {
		switch (channel) {
			case 0: {
				this.player.loadSound(channel, 35842, 1, 0);
				break;
			}
			case 1: {
				this.player.loadSound(channel, 35841, 1, 0);
				break;
			}
			case 2: {
				this.player.loadSound(channel, 35841, 1, 0);
				break;
			}
			case 3: {
				this.player.loadSound(channel, 35840, 1, 0);
				break;
			}
			case 4: {
				this.player.loadSound(channel, 35844, 1, 0);
				break;
			}
			case 5: {
				this.player.loadSound(channel, 35843, 1, 0);
				break;
			}
		}
		ResourceStore.clearResources();
	}

	public synchronized void playChannel(final byte channel) {
		if (this.player.checkChannel(0)) {
			return;
		}
		this.stopChannel();
		this.player.startChannel(0, channel);
		this.player.setChannelVolume(channel, 60);
		SoundManager.currentChannel = channel;
	}

	public void stopChannel() {
		this.player.releaseChannel(0);
	}

}
