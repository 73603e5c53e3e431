/*
 * A subclass of the Parse user bound to the built-in "_User" class, with typed accessors for name,
 * language, looks, points, coins, level, play time, diamonds, ads, search id and SNS type and id.
 * Each accessor reads or writes one key constant below. Setters only stage values on the local
 * user object, and they persist when that user is saved.
 */
package com.obsavik.util.parsedata;

import com.parse.ParseClassName;
import com.parse.ParseUser;

@ParseClassName("_User")
public class PFUser extends ParseUser
{	
	/**
	 * The device-type key is written by setDeviceType but has no getter in this class.
	 */
	static final String FIELD_D_TYPE="p_dtype";
	static final String FIELD_BIN_VER="binary_version";
	static final String FIELD_P_NAME="p_name";
	static final String FIELD_P_LANG="p_lang";
	static final String FIELD_P_LOOKS="p_looks";
	static final String FIELD_P_PTS="p_pts";
	static final String FIELD_P_COINS="p_coins";
	static final String FIELD_P_LEVEL="p_level";
	static final String FIELD_Z_TIME="z_time";
	static final String FIELD_Z_DIA="z_dia";
	static final String FIELD_Z_ADS="z_ads";
	static final String FIELD_Z_ID="z_id";
	static final String FIELD_Z_SKIP="z_skip";
	static final String FIELD_SNS_TYPE="sns_type";
	static final String FIELD_SNS_ID="sns_id";

	/**
	 * Int getters return 0 for an absent field, and string getters return null.
	 */
	public int getBinaryVersion()
	{
		return getInt(FIELD_BIN_VER);
	}

	public String getName()
	{
		return getString(FIELD_P_NAME);
	}
	
	public int getLang()
	{
		return getInt(FIELD_P_LANG);
	}
	
	public String getLooks()
	{
		return getString(FIELD_P_LOOKS);
	}
	
	public int getPoints()
	{
		return getInt(FIELD_P_PTS);
	}
	
	public int getCoins()
	{
		return getInt(FIELD_P_COINS);
	}
	
	public int getLevel()
	{
		return getInt(FIELD_P_LEVEL);
	}
	
	/**
	 * Several accessor names differ from their keys: play time is stored under z_time, diamonds
	 * under z_dia, ads under z_ads and the search id under z_id.
	 */
	public int getPlayTime()
	{
		return getInt(FIELD_Z_TIME);
	}
	
	public int getDiamond()
	{
		return getInt(FIELD_Z_DIA);
	}
	
	public int getAds()
	{
		return getInt(FIELD_Z_ADS);
	}
	
	public int getSearchID()
	{
		return getInt(FIELD_Z_ID);
	}
	
	public String getSnsType()
	{
		return getString(FIELD_SNS_TYPE);
	}
	
	public String getSnsID()
	{
		return getString(FIELD_SNS_ID);
	}
	
	/**
	 * The type string is stored exactly as given.
	 */
	public void setDeviceType(String type)
	{
		put(FIELD_D_TYPE, type);
	}
	
	public void setBinaryVersion(int nVersion)
	{
		put(FIELD_BIN_VER,nVersion);
	}
	
	public void setName(String name)
	{
		put(FIELD_P_NAME, name);
	}
	
	public void setLang(int lang)
	{
		put(FIELD_P_LANG,lang);
	}
	
	public void setLooks(String looks)
	{
		put(FIELD_P_LOOKS, looks);
	}
	
	public void setPoints(int points)
	{
		put(FIELD_P_PTS,points);
	}
	
	public void setCoins(int coins)
	{
		put(FIELD_P_COINS,coins);
	}
	
	public void setLevel(int level)
	{
		put(FIELD_P_LEVEL, level);
	}
	
	public void setPlayTime(int time)
	{
		put(FIELD_Z_TIME,time);
	}
	
	public void setDiamond(int diamonds)
	{
		put(FIELD_Z_DIA, diamonds);
	}
	
	public void setAds(int ads)
	{
		put(FIELD_Z_ADS,ads);
	}
	
	public void setSearchID(int searchID)
	{
		put(FIELD_Z_ID,searchID);
	}
	
	public void setSnsType(String type)
	{
		put(FIELD_SNS_TYPE,type);
	}
	
	public void setSnsID(String id)
	{
		put(FIELD_SNS_ID,id);
	}
}
