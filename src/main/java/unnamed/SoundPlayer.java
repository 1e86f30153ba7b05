/*
 * Sound back end: a subclass loads sounds into numbered slots and starts, checks, adjusts and
 * releases them per channel.
 */
package unnamed;

public abstract class SoundPlayer {

	public abstract void loadSound(int sound, int id, int loopCount, int flags);

	public abstract boolean checkChannel(int sound);

	public abstract void startChannel(int channel, byte sound);

	public abstract void setChannelVolume(byte sound, int level);

	public abstract void releaseChannel(int channel);

}
