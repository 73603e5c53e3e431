/*
 * A worker thread that loads every effect listed in SoundConstant.se into a SoundPool, one at a
 * time. Once loading is done, it plays effects queued through tryPlaySE until a stop item arrives.
 * run starts the first load, and the load-complete listener starts each next load. Playback is
 * enabled only after the last load finishes, and requests made before then are dropped. On exit
 * the thread unloads every loaded sample and releases the pool.
 */
package com.obsavik.util.sound;

import android.media.SoundPool;

import com.obsavik.common.sound.SoundConstant;
import com.obsavik.common.sound.SoundItem;
import com.obsavik.common.util.HLLog;
import com.obsavik.hps.MainActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SoundThread extends Thread
{
	/**
	 * Hands play requests from callers to this thread; take blocks run until an item is available.
	 */
	public BlockingQueue<SoundItem> m_cSounds;
	/**
	 * Holds one SoundPool sample id per entry of SoundConstant.se, filled in load order; entries
	 * that are still 0 are skipped during unloading.
	 */
	private int[] m_anSoundIDs = null;
	private SoundPool m_cSoundPool;
	public boolean m_bStop;
	/**
	 * Index of the sample whose load is currently in progress.
	 */
	private int m_nLoadIndex;
	private boolean m_bAbleToReceiveSounds;
	
	public SoundThread(SoundPool pool)
	{
		m_bAbleToReceiveSounds = false;
		m_cSounds = new LinkedBlockingQueue<SoundItem>();
		m_bStop = false;
		m_cSoundPool = pool;
		m_nLoadIndex = 0;
		// Sounds are loaded one after another; each completed load starts the next one
		m_cSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			public void onLoadComplete(SoundPool soundpool, int sampleId, int status)
			{
				MainActivity cMainActivity = MainActivity.GetStaticActivity();
				if (null != cMainActivity && m_cSoundPool != null
					)
				{
					// Only the completion of the expected sample moves the chain forward. For
					// example, with three effects, finishing index 0 loads index 1, finishing
					// index 1 loads index 2, and finishing index 2 sets the ready flag.
					if (sampleId == m_anSoundIDs[m_nLoadIndex])
					{
						++m_nLoadIndex;
						if (m_nLoadIndex >= m_anSoundIDs.length)
						{
							m_bAbleToReceiveSounds = true;
						}
						else
						{
							try
							{
								m_anSoundIDs[m_nLoadIndex] = m_cSoundPool.load(cMainActivity, SoundConstant.se[m_nLoadIndex], 1);
							}
							catch(Exception e)
							{
								HLLog.Log("Error loading:"+e.getMessage());
							}
						}
					}
				}
				else
				{
					// If the activity or the pool is gone, the finished sample is unloaded and the
					// chain stops.
					soundpool.unload(sampleId);
				}
			}
		});
	}
	
	/**
	 * Resets the chain and starts only the first load; the listener starts the rest.
	 */
	private void loadSounds()
	{
	    MainActivity cMainActivity = MainActivity.GetStaticActivity();
	    if (null != cMainActivity && m_cSoundPool != null)
	    {
	    	m_bAbleToReceiveSounds = false;
	    	m_anSoundIDs = new int[SoundConstant.se.length];
	    	m_nLoadIndex = 0;
	    	try
	    	{
	    		m_anSoundIDs[0] = m_cSoundPool.load(cMainActivity, SoundConstant.se[0],1);
	    	}
	    	catch(Exception e)
	    	{
				HLLog.Log("Error loading");
			}
	    }
	}
	
	public void UnloadAndRelease()
	{
		if (m_anSoundIDs != null)
		{
			m_bStop = true;
			if (m_cSoundPool != null)
			{
				for (int i = 0, nLength = SoundConstant.se.length;nLength>i;++i)
				{
					if (m_anSoundIDs[i] != 0)
					{
						m_cSoundPool.unload(m_anSoundIDs[i]);
					}
				}
				m_cSoundPool.release();
			}
			// Because the ready flag is cleared here too, a later tryPlaySE returns before it
			// reaches the nulled queue.
			m_cSoundPool = null;
			m_cSounds = null;
			m_bAbleToReceiveSounds = false;
		}
	}
	
	 public void run()
	 {
		try
		{
			loadSounds();
			
			SoundItem cItem;
			while(!m_bStop)
			{
				cItem = m_cSounds.take();
				if (cItem.stop)
				{
					m_bStop = true;
					break;
				}
				// soundID indexes m_anSoundIDs, so it must be in the range of SoundConstant.se.
				// The volume is used for both channels, with priority 0, no loop and normal rate.
				m_cSoundPool.play(m_anSoundIDs[cItem.soundID],cItem.volume,cItem.volume,0,0,1.0f);
			}
			
			UnloadAndRelease();
		}
		catch (InterruptedException e)
		{
			HLLog.Log("Error:" + e.getMessage());
			// An interrupt during take still unloads the samples and releases the pool.
			UnloadAndRelease();
		}
	}

	public void tryPlaySE(int soundID, float fVolume)
	{
		if (m_bAbleToReceiveSounds == false)
			return;

		try
		{
			m_cSounds.put(new SoundItem(soundID, fVolume));
		}
		catch (InterruptedException e)
		{
			// do nothing
		}
	}
}
