/*
 * Static audio front end with three channels: sound effects handed to a SoundThread built on a
 * SoundPool, one background music MediaPlayer, and one static AudioTrack for raw PCM clips. The
 * effect methods do nothing until Initialize has created the thread. Music can be prepared ahead
 * with CacheBGM, and PlayBGM for the same index then starts that prepared player instead of
 * creating another. Two flags keep app pause and resume from restarting music the game paused
 * itself.
 */
package com.obsavik.common.sound;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.obsavik.common.util.HLLog;
import com.obsavik.common.util.Native;

public class SoundManager {
    /** 
     * Creates a sound pool using the API available on the running platform version
     **/
    private static SoundPool CreateSoundPool()
    {
        SoundPool cSoundPool = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Both paths allow up to 10 streams; the older constructor plays on the music stream.
            cSoundPool = new SoundPool.Builder().setMaxStreams(10).build(); 
        }
        else
        {
            cSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);    
        }
        return cSoundPool;
    }
    
	private static SoundThread m_cSEThread = null;
	/**
	 * Index prepared by CacheBGM and not yet played, or -1.
	 */
	private static int m_nLastCachedBGM = -1;

	public static void Initialize(Activity activity) {
		m_nLastCachedBGM = -1;

		try {
			// Hardware volume keys adjust the music stream while this activity is in front.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			SoundPool cSoundPool = CreateSoundPool();
			if(cSoundPool == null) {
				return;
			}

			m_cSEThread = new SoundThread(cSoundPool);
		    m_cSEThread.start();
		}catch(Exception e) {
			
		}
	}

	public static void Release() {
		try {
			if(m_cSEThread != null) {
				m_cSEThread.UnloadAndRelease();
			}
			StopBGM();
			StopBuffer();
		}catch(Exception e) {
			
		}
	}

	/**
	 * Pauses without touching m_bIsBGMPaused, so OnResumeApp restarts the music only if it was
	 * playing here and the game had not paused it itself.
	 */
	public static void OnPauseApp() {
		try {
			m_bResumeBGM = IsBGMPlaying();
			if(m_bResumeBGM) {
				m_cBGMPlayer.pause();
			}
		}catch(Exception e) {
			
		}
	}
	
	public static void OnResumeApp() {
		try {
			// Restarts only music that was playing when the app paused and that the game has not
			// paused since.
			if(!m_bIsBGMPaused && m_bResumeBGM) {
				m_cBGMPlayer.start();
			}
		}catch(Exception e) {
			
		}
	}
	
	public static void CacheSE(int nIndex) {
		if (m_cSEThread == null) {
			return;
		}
		m_cSEThread.LoadSE(nIndex);
	}
	
	public static void UnCacheSE(int nIndex) {
		if (m_cSEThread == null) {
			return;
		}
		m_cSEThread.UnloadSE(nIndex);
	}
	
	public static void PlaySE(int nIndex, float fVolume) {
		if (m_cSEThread == null) {
			return;
		}
		m_cSEThread.tryPlaySE(nIndex, fVolume);
	}

	/**
	 * The only music player; StopBGM releases it before any replacement is created.
	 */
	private static MediaPlayer m_cBGMPlayer = null;
	private static boolean m_bIsBGMPaused = false;
	private static boolean m_bResumeBGM = false;
	
	private static boolean IsBGMPlaying() {
		if(m_cBGMPlayer == null) {
			return false;
		}
		
		return m_cBGMPlayer.isPlaying();
	}

	public static void CacheBGM(int bgm_index,int nPositionMS) {
		Activity activity = Native.GetMainActivity();
		if(activity == null) {
			return;
		}

		// Releasing the old player first keeps at most one MediaPlayer alive.
		SoundManager.StopBGM();

		int resid = SoundConstant.bgm[bgm_index];

		try {
			m_cBGMPlayer = MediaPlayer.create(activity, resid);
			if(m_cBGMPlayer != null) {
				// The index is recorded only on success, so a failed create leaves PlayBGM to
				// build a fresh player.
				m_cBGMPlayer.seekTo(nPositionMS);
				m_nLastCachedBGM = bgm_index;
			}
		} catch(Exception e) {
			HLLog.e("CacheBGM error:"+e.getMessage());
		}
	}
	
	public static void PlayBGM(int bgm_index, boolean bIsLoop, float volume) {
		HLLog.d("PlayBGM:"+bgm_index+","+bIsLoop);
		if (SoundConstant.bgm.length <= bgm_index) {
			return;
		}
		Activity activity = Native.GetMainActivity();
		if(activity == null) {
			return;
		}
		
		// A prepared player is used once: the marker is cleared, so a later call with the same
		// index creates a new player that starts from the beginning.
		if(m_nLastCachedBGM == bgm_index) {
			if(m_cBGMPlayer != null) {
				m_nLastCachedBGM = -1;
				try {
					m_cBGMPlayer.setVolume(volume, volume);
					m_cBGMPlayer.setLooping(bIsLoop);
					m_cBGMPlayer.start();
				} catch(Exception e) {
					HLLog.e("PlayBGM 1 error:"+e.getMessage());
				}
				return;
			}
		}
		
		m_nLastCachedBGM = -1;

		StopBGM();

		int resid = SoundConstant.bgm[bgm_index];
		
		try {
			m_cBGMPlayer = MediaPlayer.create(activity, resid);
			if(m_cBGMPlayer != null) {
		        m_cBGMPlayer.setVolume(volume, volume);
				m_cBGMPlayer.setLooping(bIsLoop);
				m_cBGMPlayer.start();
			}
		} catch(Exception e) {
			HLLog.e(e.toString());
		}
	}
		
	public static void StopBGM() {
		if (m_cBGMPlayer != null) {
			m_cBGMPlayer.release();
			m_cBGMPlayer = null;
		}
	}

	/**
	 * Position in ms, the unit CacheBGM passes to seekTo; 0 with no player.
	 */
	public static int GetBgmPlayPosition() {
		if (m_cBGMPlayer == null) {
			return 0;
		}
		return m_cBGMPlayer.getCurrentPosition();
	}
	
	public static void PauseBGM(boolean bPause) {
		// The flag is stored even with no player, so OnResumeApp honours it later.
		m_bIsBGMPaused = bPause;
		if (m_cBGMPlayer != null) {
			// Pauses only a playing player and starts only a stopped one, so repeated calls change
			// nothing.
			if (m_cBGMPlayer.isPlaying()) {
				if (bPause) {
					m_cBGMPlayer.pause();
				}
			}else {
				if (!bPause) {
					m_cBGMPlayer.start();
				}
			}
		}
	}
	
	public static void SetBGMVolume(float volume) {
		if (m_cBGMPlayer != null) {
	        m_cBGMPlayer.setVolume(volume, volume);
		}
	}
	
	private static AudioTrack m_cAT = null;

	static AudioTrack CreateAudioTrackOld(int size)
	{
		AudioTrack cAT;

		cAT = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO,
			AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STATIC);
		return cAT;
	}

    public static void PlayBuffer(byte[] data, float aPitch) {
    	// Only one clip plays at a time; the previous track is stopped and released first.
    	StopBuffer();
		try {
			AudioTrack cAT;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
			AudioFormat format = new AudioFormat.Builder()
				.setEncoding(AudioFormat.ENCODING_PCM_16BIT)
				.setSampleRate(44100)
				.setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
				.build();
			// The buffer is exactly the clip's byte size at 16-bit mono 44100 Hz, so an 88200-byte
			// clip lasts one second at pitch 1.
			cAT = new AudioTrack.Builder()
					.setAudioAttributes(attributes)
					.setAudioFormat(format)
					.setTransferMode(AudioTrack.MODE_STATIC)
       				.setBufferSizeInBytes(data.length)
					.build();
			} else {
				cAT = CreateAudioTrackOld(data.length);
			}
			
			if(cAT != null) {
				m_cAT = cAT;
				// Static mode needs the whole buffer written before play(), and before the rate
				// can be set.
				m_cAT.write(data, 0, data.length);
				// Pitch scales the playback rate: 1.5 gives 66150 Hz, higher and shorter, while
				// 1.0 leaves 44100.
				int nNewSamplingRate = (int)(aPitch * 44100);
				m_cAT.setPlaybackRate(nNewSamplingRate);
				m_cAT.play();
			}
		} catch(Exception e) {
			HLLog.e("BGM:PlayBuffer error:"+e.getMessage());
		}
    }
      
    public static void StopBuffer() {
    	if(m_cAT != null) {
			try {
        		m_cAT.stop();
        		m_cAT.release();
        		m_cAT = null;
			} catch (Exception e) {
				HLLog.e("BGM:StopBuffer error:"+e.getMessage());
			}
    	}
    }
}
