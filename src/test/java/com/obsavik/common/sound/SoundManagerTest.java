/*
 * Checks SoundManager against Robolectric's SoundPool, MediaPlayer and AudioTrack shadows,
 * reaching the manager's private objects by reflection. Effects go through the sound thread's pool
 * and play only once their load completes. Music uses one MediaPlayer that follows the activity's
 * pause and resume, and keeps a pause the game asked for. Raw PCM goes through an AudioTrack whose
 * rate a test shadow records.
 */
package com.obsavik.common.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import com.obsavik.GameTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

public class SoundManagerTest extends GameTest {
    /** The device's audio objects the manager holds, as a test's window on the device. */
    private static Object held(Object owner, String name) throws Exception {
        // A Class reads a static field and any other object reads its own instance field, so
        // renaming these fields in SoundManager or its thread breaks the tests.
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    private static boolean played(ShadowSoundPool pool, int resId) throws InterruptedException {
        // Effects play on another thread, so this polls up to 200 times, 10 ms apart, about 2 s in
        // all, before answering false.
        for (int i = 0; i < 200 && !pool.wasResourcePlayed(resId); ++i) Thread.sleep(10);
        return pool.wasResourcePlayed(resId);
    }

    @Test
    public void effectsPlayOnceLoaded() throws Exception {
        SoundPool pool = (SoundPool) held(held(SoundManager.class, "m_cSEThread"), "m_cSoundPool");
        ShadowSoundPool device = shadowOf(pool);
        int se = SoundConstant.se[0], other = SoundConstant.se[4];

        SoundManager.CacheSE(0);
        SoundManager.PlaySE(0, 0.5f);
        // Before the pool reports the load, the play request is not played.
        assertFalse(played(device, se));
        device.notifyResourceLoaded(se, true);
        SoundManager.PlaySE(0, 0.5f);
        assertTrue(played(device, se));
        // The volume reaches the pool unchanged, as the left volume 0.5.
        assertEquals(0.5f, device.getResourcePlaybacks(se).get(0).leftVolume, 0);

        // Uncached while loading: unloaded when the load completes.
        SoundManager.CacheSE(4);
        SoundManager.UnCacheSE(4);
        device.notifyResourceLoaded(other, true);
        SoundManager.PlaySE(4, 1f);
        // An index one past SoundConstant.se is taken by both calls without error and plays
        // nothing.
        SoundManager.CacheSE(SoundConstant.se.length);
        SoundManager.PlaySE(SoundConstant.se.length, 1f);
        assertFalse(played(device, other));

        // After Release, play requests do nothing.
        SoundManager.Release();
        device.clearPlayed();
        SoundManager.PlaySE(0, 1f);
        assertFalse(played(device, se));
    }

    @Test
    public void musicPlaysPausesAndFollowsTheActivity() throws Exception {
        // Every source gets a 60 s duration with no preparation delay, so players prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SoundManager.PlayBGM(2, true, 0.7f);
        MediaPlayer player = (MediaPlayer) held(SoundManager.class, "m_cBGMPlayer");
        assertEquals(SoundConstant.bgm[2], shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying() && player.isLooping());
        assertEquals(0.7f, shadowOf(player).getLeftVolume(), 0);
        SoundManager.SetBGMVolume(0.2f);
        assertEquals(0.2f, shadowOf(player).getLeftVolume(), 0);

        SoundManager.CacheBGM(3, 1500);
        shadowOf(Looper.getMainLooper()).idle(); // the device seeks
        player = (MediaPlayer) held(SoundManager.class, "m_cBGMPlayer");
        assertFalse(player.isPlaying());
        SoundManager.PlayBGM(3, false, 0.4f);
        // Playing the cached track reuses the player that CacheBGM prepared rather than creating
        // one.
        assertTrue(player == held(SoundManager.class, "m_cBGMPlayer") && player.isPlaying());
        assertEquals(0.4f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(1500, SoundManager.GetBgmPlayPosition());

        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
        // A pause that the game asks for holds across an activity pause and resume; only
        // PauseBGM(false) restarts the music.
        SoundManager.PauseBGM(true);
        controller.pause().resume();
        assertFalse(player.isPlaying());
        SoundManager.PauseBGM(false);
        assertTrue(player.isPlaying());

        // An out-of-range track index leaves the current music playing.
        SoundManager.PlayBGM(SoundConstant.bgm.length, true, 1f);
        assertTrue(player.isPlaying());
        // StopBGM drops the player, after which the position reads 0.
        SoundManager.StopBGM();
        assertNull(held(SoundManager.class, "m_cBGMPlayer"));
        assertEquals(0, SoundManager.GetBgmPlayPosition());
    }

    /** The device's track, which keeps the playback rate it is given. */
    @Implements(AudioTrack.class)
    public static class ShadowRateTrack extends ShadowAudioTrack {
        /**
         * Keeps the rate set on the track, so getPlaybackRate returns it.
         */
        private int rate;

        @Implementation
        protected int native_set_playback_rate(int sampleRate) {
            rate = sampleRate;
            return 0;
        }

        @Implementation
        protected int native_get_playback_rate() {
            return rate;
        }
    }

    @Test
    @Config(shadows = ShadowRateTrack.class)
    public void pcmPlaysAtThePitchedRate() throws Exception {
        final Object[] written = new Object[2];
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            written[0] = data;
            written[1] = format;
        });
        byte[] pcm = {1, 2, 3, 4, 5, 6};
        // Worked: pitch 1.5 on a 44100 Hz base gives 66150, the rate the track reports below.
        SoundManager.PlayBuffer(pcm, 1.5f);
        AudioTrack track = (AudioTrack) held(SoundManager.class, "m_cAT");
        assertArrayEquals(pcm, (byte[]) written[0]);
        AudioFormat format = (AudioFormat) written[1];
        // The buffer is played as 16-bit mono PCM, written unchanged.
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, format.getEncoding());
        assertEquals(1, format.getChannelCount());
        assertEquals(66150, track.getPlaybackRate());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());

        // StopBuffer releases the track, leaving it uninitialized, and drops the manager's
        // reference.
        SoundManager.StopBuffer();
        assertNull(held(SoundManager.class, "m_cAT"));
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }
}
