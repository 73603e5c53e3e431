/*
 * Typed accessors for a Parse "Broadcast" object: an integer active flag, lists of reward and
 * target ids, and pointers to Message objects that hold the title and body text.
 */
package com.obsavik.util.parsedata;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

@ParseClassName("Broadcast")
public class PFBroadcast extends ParseObject {

	static final String FIELD_ACTIVE = "active";
	static final String FIELD_MESSAGE_PTR = "message_ptr";
	static final String FIELD_TITLE_PTR = "title_ptr";
	static final String FIELD_REWARD_IDS = "reward_ids";
	static final String FIELD_TARGET_IDS = "target_ids";
	
	public int getActive()
	{
		return getInt(FIELD_ACTIVE);
	}
	
	/**
	 * getList hands back the stored array without checking its elements, so the String and Integer
	 * types depend on what was saved.
	 */
	public List<String> GetRewardIds()
	{
		return getList(FIELD_REWARD_IDS);
	}
	
	public List<Integer> GetTargetIds()
	{
		return getList(FIELD_TARGET_IDS);
	}	
	
	public PFMessage getMessagePtr()
	{
		return (PFMessage)getParseObject(FIELD_MESSAGE_PTR);
	}	
	
	public PFMessage getTitlePtr()
	{
		return (PFMessage)getParseObject(FIELD_TITLE_PTR);
	}	
	
}
