/*
 * A Parse object bound to the "Mail" class, with typed getters and setters for six fields keyed by
 * the constants below. Setters only change the local object; values reach the server when it is
 * saved through the Parse SDK.
 */
package com.obsavik.util.parsedata;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Mail")
public class PFMail extends ParseObject
{	
	/**
	 * Keys are the column names in the Parse class, and the trailing type notes match the getInt
	 * or getString call each getter uses.
	 */
	static final String FIELD_SENDER_ID="sender_id";	//int
	static final String FIELD_TARGET_ID="target_id";	//int
	static final String FIELD_GREET_ID="greet_id";		//int
	static final String FIELD_POINTS="pts";				//int
	static final String FIELD_NAME="name";				//string
	static final String FIELD_LOOKS="looks";			//string

	/**
	 * getInt returns 0 for a missing field, so an unset sender cannot be told apart from an id of
	 * 0.
	 */
	public int getSenderID()
	{
		return getInt(FIELD_SENDER_ID);
	}
	
	public int getTargetID()
	{
		return getInt(FIELD_TARGET_ID);
	}
	
	public int getGreetID()
	{
		return getInt(FIELD_GREET_ID);
	}
	
	public int getPoints()
	{
		return getInt(FIELD_POINTS);
	}
		
	public String getName()
	{
		return getString(FIELD_NAME);
	}
	
	public String getLooks()
	{
		return getString(FIELD_LOOKS);
	}

	public void setSenderID(int senderID)
	{
		put(FIELD_SENDER_ID,senderID);
	}
	
	public void setTargetID(int targetID)
	{
		put(FIELD_TARGET_ID,targetID);
	}
	
	public void setGreetID(int greetID)
	{
		put(FIELD_GREET_ID,greetID);
	}
	
	public void setPoints(int points)
	{
		put(FIELD_POINTS,points);
	}
		
	public void setName(String name)
	{
		put(FIELD_NAME,name);
	}
	
	public void setLooks(String looks)
	{
		put(FIELD_LOOKS,looks);
	}
}
