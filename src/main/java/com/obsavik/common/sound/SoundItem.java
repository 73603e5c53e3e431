package com.obsavik.common.sound;

/**
 * One queued effect for a SoundThread: the index into SoundConstant.se and its volume. An item
 * with stop set ends the thread's loop instead.
 */
public class SoundItem {
	public int soundID;
	public float volume;
	public boolean stop = false;

	public SoundItem(int nSoundID, float fVolume) {
		soundID = nSoundID;
		volume = fVolume;
	}
}
