/*
 * Loads, tracks and plays sound effects from a SoundPool, keyed by index into SoundConstant.se.
 * Each index has a pool ID and a state: LoadSE moves it to LOADING, the load-complete listener
 * moves it to LOADED, and UnloadSE either unloads it at once or, while it is still loading, marks
 * it so the listener unloads it when loading completes. tryPlaySE queues only loaded sounds, and
 * run() takes them off the queue and plays them on this thread. UnloadAndRelease unloads every
 * held ID, releases the pool and posts a stop item that ends run().
 */
package com.obsavik.common.sound;

import android.app.Activity;
import android.media.SoundPool;

import com.obsavik.common.util.HLLog;
import com.obsavik.common.util.Native;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SoundThread extends Thread {
	/**
	 * Marks a slot with no pool sound ID.
	 */
	private static final int UNUSED_SOUND_ID = Integer.MAX_VALUE;
	
	/**
	 * Per-slot life cycle: UNLOADED to LOADING in LoadSE, LOADING to LOADED in the listener,
	 * LOADED back to UNLOADED in UnloadSE or UnloadAndRelease; NEED_TO_UNLOAD marks a slot whose
	 * unload arrived while it was still LOADING.
	 */
	private static final int SOUND_STATE_UNLOADED 		= 0;
	private static final int SOUND_STATE_LOADING		= 1;
	private static final int SOUND_STATE_LOADED			= 2;
	private static final int SOUND_STATE_NEED_TO_UNLOAD	= 3;
	
	/**
	 * Both arrays are indexed by sound slot and sized to SoundConstant.se, so a slot's pool ID and
	 * state sit at the same index.
	 */
	private int[] m_anSoundIDs = new int[SoundConstant.se.length];
	private int[] m_anSoundState = new int[SoundConstant.se.length];
	
	private SoundPool m_cSoundPool			= null;
	private BlockingQueue<SoundItem> m_cSounds = new LinkedBlockingQueue<SoundItem>();
	private boolean m_bStop					= false;

	public SoundThread(SoundPool cPool) {
		m_cSoundPool = cPool;
		// Set before LoadSE can start any load; the pool reports each completion by pool ID, which
		// is matched back to its slot by scanning all slots.
		m_cSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool cSoundPool, int nSoundID, int nStatus) {
				if(null    == m_anSoundIDs
				|| null == m_anSoundState)
				{
					return;
				}
				
				for(int i=0;
						SoundConstant.se.length > i;
						++i) 
				{
					if(m_anSoundIDs[i] == nSoundID) {
						// The deferred unload happens here; the state is set to LOADED first
						// because UnloadSE only unloads from LOADED and would just return from
						// NEED_TO_UNLOAD.
						if(SOUND_STATE_NEED_TO_UNLOAD == m_anSoundState[i]) {
							// Unload was requested while the sound was still loading.
							m_anSoundState[i] = SOUND_STATE_LOADED;
							UnloadSE(i);
						}
						else {
							m_anSoundState[i] = SOUND_STATE_LOADED;
						}
					}
				}
			}
		});

		if(null != m_anSoundIDs) {
			for(int i=0;
					SoundConstant.se.length > i;
					++i) 
			{
				// UNUSED_SOUND_ID marks slots with nothing to unload, so UnloadAndRelease skips
				// them.
				m_anSoundIDs[i] = UNUSED_SOUND_ID;
			}
		}
		if(null != m_anSoundState) {
			for(int i=0;
					SoundConstant.se.length > i;
					++i) 
			{
				m_anSoundState[i] = SOUND_STATE_UNLOADED;
			}
		}
	}

	/**
	 * Even if loading fails for some reason, still do other logic.
	 * The key thing is to make sure load and unload are 1:1.
	 */
	public void LoadSE(int nID) {
		final Activity cAct = Native.GetMainActivity();
		if(null == cAct) {
			return;
		}
		if(null == m_cSoundPool) {
			return;
		}
		if(null    == m_anSoundIDs
		|| null == m_anSoundState) 
		{
			HLLog.e("SoundThread LoadSE null ptr!");
			return;
		}
		if(SoundConstant.se.length <= nID) {
			HLLog.e("SoundThread LoadSE nID out of bounds!");
			return;
		}
		
		// A second load of a loaded or in-flight sound is skipped, which keeps one pool load per
		// unload.
		if(SOUND_STATE_LOADED == m_anSoundState[nID]
		|| SOUND_STATE_LOADING == m_anSoundState[nID])
		{
			HLLog.d("Loaded/Loading, skipping");
			return;
		}
		
		// From NEED_TO_UNLOAD no new load is issued, because the earlier load is still in flight;
		// setting LOADING below cancels the pending unload, so that load ends as LOADED.
		if(SOUND_STATE_UNLOADED == m_anSoundState[nID]) {
			try {
				m_anSoundIDs[nID] = m_cSoundPool.load(cAct, SoundConstant.se[nID], 1);
			}
			catch(Exception e) {
				HLLog.d("Error loading:" + e.getLocalizedMessage());
			}
		}
		m_anSoundState[nID] = SOUND_STATE_LOADING;
	}
	
	public void UnloadSE(int nID) {
		final Activity cAct = Native.GetMainActivity();
		if(null == cAct){
			return;
		}
		if(null == m_cSoundPool) {
			return;
		}
		if(null    == m_anSoundIDs
		|| null == m_anSoundState) 
		{
			HLLog.e("SoundThread UnloadSE null ptr!");
			return;
		}
		if(SoundConstant.se.length <= nID) {
			HLLog.e("SoundThread UnloadSE nID out of bounds!");
			return;
		}
		
		switch(m_anSoundState[nID]) {
			case SOUND_STATE_UNLOADED: {
				// Skip we've already released this object.
			}
			return;

			case SOUND_STATE_LOADED: {
				try {
					// State and ID are reset only if unload returns normally; on an exception the
					// slot stays LOADED.
					m_cSoundPool.unload(m_anSoundIDs[nID]);
					m_anSoundState[nID] = SOUND_STATE_UNLOADED;
					m_anSoundIDs[nID] = UNUSED_SOUND_ID;
				}
				catch(Exception e) {
					HLLog.e("Error unloading SE :" + e.getLocalizedMessage());
				}
			}
			return;
			
			case SOUND_STATE_LOADING: {
				// Still loading, keep a record first.
				m_anSoundState[nID] = SOUND_STATE_NEED_TO_UNLOAD;
			}
			return;
			
			case SOUND_STATE_NEED_TO_UNLOAD: {
				// Skip, already requested this resource to be unloaded.
			}
			return;
		}
	}
	
	public void tryPlaySE(int nID, float fVolume) {
		if(null    == m_anSoundIDs
		|| null == m_anSoundState)
		{
			HLLog.e("Err null objects");
			return;
		}

		if(SoundConstant.se.length <= nID) {
			HLLog.e("SoundThread tryPlaySE nID out of bounds!");
			return;
		}

		// Sounds that are still loading, or were never loaded, are dropped rather than queued.
		if(SOUND_STATE_LOADED != m_anSoundState[nID]) {
			HLLog.w("Not yet cached, skipping!");
			return;
		}

		try {
			m_cSounds.put(new SoundItem(nID, fVolume));
		}
		catch(Exception e) {
			HLLog.e("Error tryPlaySE :" + e.getLocalizedMessage());
		}
		return;
	}
	
	public void UnloadAndRelease() {
		if(null == m_anSoundIDs) return;

		if(null == m_cSoundPool) return;

		// run() checks this flag before each take().
		m_bStop = true;
		
		for(int i=0;
				SoundConstant.se.length > i;
				++i) 
		{
			if(null != m_anSoundIDs) {
				if(UNUSED_SOUND_ID != m_anSoundIDs[i]) {
					// Every slot holding a pool ID is unloaded whatever its state, including slots
					// still loading.
					m_cSoundPool.unload(m_anSoundIDs[i]);
					m_anSoundIDs[i] = UNUSED_SOUND_ID;
				}
			}
			if(null != m_anSoundState) {
				m_anSoundState[i] = SOUND_STATE_UNLOADED;
			}
		}
		
		m_cSoundPool.release();
		m_cSoundPool	= null;
		// Wakes run() if it waits on the empty queue, so the thread ends.
		SoundItem cStop = new SoundItem(0, 0);
		cStop.stop = true;
		m_cSounds.offer(cStop);
		m_cSounds		= null;
	}
	
	@Override
	public void run() {
		try {
			while(!m_bStop) {
                SoundItem cSound = m_cSounds.take();
                if(cSound.stop) {
                	m_bStop = true;
                	break;
                }
                // Plays at the queued volume on both channels, with priority 0, no loop and normal
                // rate.
                m_cSoundPool.play(m_anSoundIDs[cSound.soundID], cSound.volume, cSound.volume, 0, 0, 1.0f);
            }
			// When the loop ends on a stop item, the pool has already been released and set to
			// null, so this call returns at the pool check.
			UnloadAndRelease(); 
		}
		catch(Exception e)
		{
			HLLog.d("Error:" + e.getMessage());
		}
	}
}
