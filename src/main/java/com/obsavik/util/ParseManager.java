/*
 * Wraps the Parse SDK for the game's account layer: initialization, login and signup, profile
 * upload, file-download results, user search, unfollow, mail, and cloud-function calls. Each
 * asynchronous operation reports back through a NativeMain callback with a numeric status, where
 * 200 means success. The s_bLogin flag is set only inside successful login callbacks and is
 * cleared before every new login attempt. IsLoggedIn requires both that flag and a current Parse
 * user, and most write operations check it first. Cloud-function error codes are read out of the
 * exception message by GetParseErrorCode.
 */
package com.obsavik.util;

import android.app.Activity;
import android.os.Build;

import com.obsavik.common.util.HLLog;
import com.obsavik.hps.R;
import com.obsavik.util.parsedata.PFBroadcast;
import com.obsavik.util.parsedata.PFMail;
import com.obsavik.util.parsedata.PFMessage;
import com.obsavik.util.parsedata.PFReward;
import com.obsavik.util.parsedata.PFUser;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.LogInCallback;
import com.parse.Parse;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseManager {
    /****************************************
     * Custom Keys                          *
     ***************************************/
    private static final String PARSE_USER_NAME         = "p_name";
    /**
     * Holds the numeric search ID, which serves as the user's public identity: it is used as the
     * follower ID, the upload key and the signup username suffix.
     */
    private static final String PARSE_USER_SEARCH_ID    = "z_id";
    private static final String PARSE_USER_LOOKS        = "p_looks";
    private static final String PARSE_USER_SNS_ID       = "sns_id";
    private static final String PARSE_USER_SNS_TYPE     = "sns_type";
    private static final String PARSE_USER_SNS_IMG      = "sns_img";
    private static final String PARSE_USER_DIAMONDS     = "z_dia";
    private static final String PARSE_USER_POINTS       = "p_pts";
    private static final String PARSE_USER_COINS        = "p_coins";
    private static final String PARSE_USER_ADS          = "z_ads";
    private static final String PARSE_USER_LANG         = "p_lang";
    private static final String PARSE_USER_LEVEL        = "p_level";
    private static final String PARSE_USER_DEVICE_TYPE  = "p_dtype";
    private static final String PARSE_DATA_TIME         = "z_time";
    private static final String PARSE_FOLLOW_FOLLOW_ID  = "follower_id";
    private static final String PARSE_FOLLOW_TARGET_ID  = "target_id";
    private static final String PARSE_BINARY_VERSION    = "binary_version";

    /**
     * True only after a login callback succeeds in this session; a cached current user by itself
     * does not set it.
     */
    private static boolean s_bLogin = false;
    /**
     * Process-wide guard, because static state outlives a recreated activity.
     */
    private static boolean s_bInitialized = false;

    /****************************************
     * Initialize ParseManager              *
     ***************************************/
    public static void initialize(Activity activity) {
        // Cleared on every call, even when initialization is skipped, so a new activity must log
        // in again before IsLoggedIn returns true.
        s_bLogin = false;
        ////////Parse takes off once per process, though the activity can be created again.
        if(s_bInitialized) return;
        s_bInitialized = true;

        ////////Register parse subclass before taking off.
        ParseObject.registerSubclass(PFUser.class);
        ParseObject.registerSubclass(PFMail.class);
        ParseObject.registerSubclass(PFMessage.class);
        ParseObject.registerSubclass(PFReward.class);
        ParseObject.registerSubclass(PFBroadcast.class);
        Parse.initialize(new Parse.Configuration.Builder(activity.getApplicationContext())
                .applicationId(activity.getString(R.string.parse_app_id))
                .server(activity.getString(R.string.parse_server_url))
                .build());
    }

    /****************************************
     * Functions for Login.                 *
     ***************************************/
    public static void AutoLogin(String szUserID, String szPassword) {
        if(szUserID==null || szPassword==null) {
            // Null credentials are reported as status 1 with search ID 0 before any network call
            // is made.
            NativeMain.AutoLoginCallback(1, 0);
            return;
        }

        // Cleared before the asynchronous login, so IsLoggedIn is false for the whole time the
        // attempt is in flight.
        s_bLogin = false;
        ParseUser.logInInBackground(szUserID, szPassword, new LogInCallback() {
            @Override
            public void done(ParseUser parseUser, com.parse.ParseException e) {
                if (e != null) {
                    HLLog.Log("Error login in code: " + e.getCode() + " mesg:" + e.getMessage());
                    NativeMain.AutoLoginCallback(e.getCode(),0);
                }
                else {
                    s_bLogin = true;
                    // A user without a search ID field reports 0, because getInt returns 0 for a
                    // missing key.
                    NativeMain.AutoLoginCallback(0,parseUser.getInt(PARSE_USER_SEARCH_ID));
                }
            }
        });
    }

    public static void AutoSignup() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        //////Get a new search ID, then log in to the account named after it.
        ParseCloud.callFunctionInBackground("autoSignUp", params, new FunctionCallback<Integer>() {
            @Override
            public void done(Integer searchID, com.parse.ParseException e) {
                if (e != null) {
                    HLLog.Log("Unable to get searchID. code: " + e.getCode() + " Mesg: " + e.getMessage());
                    NativeMain.AutoSignupCallback(false, null, 0);
                    return;
                }

                // Both the username and the password are "default_" plus the ID; for example, ID
                // 1234 gives "default_1234" for each.
                final String userName = "default_" + searchID.toString();
                s_bLogin = false;
                ParseUser.logInInBackground(userName, userName, new LogInCallback() {
                    @Override
                    public void done(ParseUser parseUser, com.parse.ParseException e) {
                        if (e != null) {
                            HLLog.Log("Auto signup failed. Mesg: " + e.getMessage());
                            NativeMain.AutoSignupCallback(false, null, 0);
                        }
                        else {
                            s_bLogin = true;
                            NativeMain.AutoSignupCallback(true, userName, searchID);
                        }
                    }
                });
            }
        });
    }

    public static int GetUserID() {
        ParseUser parseUser = ParseUser.getCurrentUser();
        // 0 doubles as "no user", and UpdateSelf also refuses to run for an ID of 0.
        if(null == parseUser) return 0;
        return parseUser.getInt(PARSE_USER_SEARCH_ID);
    }

    public static boolean IsLoggedIn() {
        // A current user left cached from an earlier session does not count until a login callback
        // in this session has succeeded.
        return s_bLogin ? (ParseUser.getCurrentUser()!=null) : false;
    }

    public static int GetParseDataPlayTime() {
        int nParseDataPlayTime = 0;

        // Returns 0 unless logged in, so callers cannot tell "no cloud data" apart from "not
        // logged in".
        if(s_bLogin) {
            ParseUser cUser = ParseUser.getCurrentUser();
            if (null != cUser) nParseDataPlayTime = cUser.getInt(PARSE_DATA_TIME);
        }

        return nParseDataPlayTime;
    }

    public static void OnUploadCompleted(int nUTCTime) {
        ParseUser cParseUser = ParseUser.getCurrentUser();
        if(null!=cParseUser) {
            // Sets the time that UpdateSelf compares against, and saveInBackground also sends any
            // fields UpdateSelf put on this user object. Unlike most writes here, this step does
            // not check IsLoggedIn.
            cParseUser.put(PARSE_DATA_TIME, nUTCTime);
            cParseUser.saveInBackground();
        }
    }

    public static void OnFileDownloadCallback(boolean bSuccess, int fileID) {
        ///File 2 is delivered even when not logged in.
        if(2 != fileID && !s_bLogin) return;

        String srcPath = AmazonManager.GetFilePath();
        // Builds the local name from the file ID; for example, file 3 is read from "file3.dat"
        // inside the manager's file directory.
        srcPath += "file" + fileID + ".dat";

        byte[] data = null;
        if (bSuccess) {
            FileInputStream inputStream = null;
            FileChannel fileChannel = null;
            try {
                File srcFile = new File(srcPath);
                inputStream = new FileInputStream(srcFile);
                fileChannel = inputStream.getChannel();
                // The whole file is mapped and copied into one array; the size is cast to int, so
                // only files below 2 GB fit.
                int size = (int) fileChannel.size();
                MappedByteBuffer buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, size);
                data = new byte[size];
                buffer.get(data);
            } catch (Exception e) {
                // Any read error turns the result into a failure. data may already be allocated at
                // that point but is still passed along, so receivers should check the status
                // first.
                bSuccess = false;
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                    if (fileChannel != null) fileChannel.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 200 reports success and 513 reports failure, whether the download failed or the local
        // read failed.
        NativeMain.OnFetchFileCallback(bSuccess ? 200 : 513, fileID, data);
    }

    /****************************************
     * Functions for Signed in users.       *
     ***************************************/
    public static void UpdateSelf(int nDataTime, byte[] dataBuffer, String szName, int nCoins, int nDiamonds, int nPoints, String szLooks, int nLang, int nAdPrice, int nMaxLevel, int nBinVersion) {
        if(!IsLoggedIn()) {
            HLLog.Log("Failed to updateSelf because not logged in!");
            return;
        }

        ParseUser parseUser = ParseUser.getCurrentUser();
        if(null == parseUser)  return;

        // Conflict rule: the upload is skipped only when the cloud copy is strictly newer. For
        // example, cloud time 100 against local time 90 returns here, while equal times still
        // upload.
        if(parseUser.has(PARSE_DATA_TIME)) {
            int nCloudDataTime = parseUser.getInt(PARSE_DATA_TIME);
            if(nCloudDataTime > nDataTime) return;
        }

        int nUserID = parseUser.getInt(PARSE_USER_SEARCH_ID);
        if(0 == nUserID) return;

        // These puts only change the local user object; this method does not save it, so they
        // reach the server with the user's next save, such as the one in OnUploadCompleted.
        parseUser.put(PARSE_USER_NAME, szName);
        parseUser.put(PARSE_USER_DIAMONDS, nDiamonds);
        parseUser.put(PARSE_USER_POINTS, nPoints);
        parseUser.put(PARSE_USER_COINS, nCoins);
        parseUser.put(PARSE_USER_LOOKS, szLooks);
        parseUser.put(PARSE_USER_DEVICE_TYPE, Build.MODEL);
        parseUser.put(PARSE_USER_ADS, nAdPrice);
        parseUser.put(PARSE_USER_LEVEL, nMaxLevel);
        parseUser.put(PARSE_BINARY_VERSION, nBinVersion);
        parseUser.put(PARSE_USER_LANG, nLang);

        try {
            // A null directory means the default temporary directory. With the suffix "dat" and no
            // dot, names look like "map12345dat".
            File tempFile = File.createTempFile("map", "dat", null);
            final FileOutputStream fos = new FileOutputStream(tempFile);
            fos.write(dataBuffer);
            fos.close();

            // The upload and the score update run only after the whole buffer has been written; an
            // I/O error skips both and is only logged.
            AmazonManager.TryUpload(nUserID, nDataTime, tempFile);

            GPGSManager.UpdateScore(nPoints);
        }
        catch (Exception e) {
            HLLog.Log("Error updating:" + e.getMessage());
        }
    }

    public static void FetchFile(int gameVersion, int fileIDx) {
        // 513 is reported at once only if the download could not be started; otherwise the result
        // arrives later through OnFileDownloadCallback.
        if(!AmazonManager.TryDownload(fileIDx, "file" + fileIDx + ".dat", gameVersion))
            NativeMain.OnFetchFileCallback(513,fileIDx,null);
    }

    public static void SearchUser(final int nQueryType, String value) {
        // Indexed by nQueryType: 0 searches by search ID and 1 by name; any other value throws
        // ArrayIndexOutOfBoundsException before the query runs.
        final String[] szCustomKeys = new String[] {
                PARSE_USER_SEARCH_ID,
                PARSE_USER_NAME
        };

        ParseQuery<ParseUser> cQuery = ParseUser.getQuery();
        if(0 == nQueryType) {
            // A non-numeric value throws NumberFormatException to the caller instead of producing
            // a callback.
            int id = Integer.parseInt(value);
            cQuery.whereEqualTo(szCustomKeys[nQueryType], id);
        } else {
            cQuery.whereEqualTo(szCustomKeys[nQueryType], value);
        }
        cQuery.setLimit(100);
        // Tries the network first and falls back to cached results when the network fails.
        cQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        cQuery.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> list, com.parse.ParseException e) {
                if(e != null) {
                    // Any query error is reported as 308 with no list; success sends a JSON array
                    // string, which may be empty.
                    NativeMain.OnSearchUserCallback(308, null);
                    return;
                }

                JSONArray jArr = new JSONArray();
                int nCt = list.size();
                for (int n=0; n<nCt; ++n) {
                    ParseUser parseUser = list.get(n);
                    jArr.put(toJsonObject(parseUser));
                }
                NativeMain.OnSearchUserCallback(200,jArr.toString());
            }
        });
    }

    public static void UnFollow(int nFollowID) {
        if(!IsLoggedIn()) {
            HLLog.Log("Failed to unfollow because not logged in!");
            return;
        }

        ParseQuery<ParseObject> query = new ParseQuery<>("Follow");
        // Matches rows where the current user is the follower; every duplicate row for the same
        // target is deleted.
        query.whereEqualTo(PARSE_FOLLOW_FOLLOW_ID, ParseUser.getCurrentUser().getInt(PARSE_USER_SEARCH_ID));
        query.whereEqualTo(PARSE_FOLLOW_TARGET_ID, nFollowID);

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> foList, com.parse.ParseException e) {
                // Status 3 covers both a query error and having nothing to unfollow.
                if(e != null || foList == null || foList.size() == 0) {
                    HLLog.Log("Failed to unfollow because no targets found.!");
                    NativeMain.OnUnFollowCallback(3);
                    return;
                }

                int nCt = foList.size();
                for (int n=0; n<nCt; ++n)
                {
                    ParseObject object = foList.get(n);
                    object.deleteInBackground();
                }

                // Reports success as soon as the deletions are started; a deletion that fails
                // later is not reported.
                NativeMain.OnUnFollowCallback(0);
            }
        });
    }
    public static void SendMails(int nArr[], int nSenderArr[], int nGreetingArr[]) {
        if(nArr == null || nSenderArr == null || nGreetingArr == null) {
            NativeMain.OnSendMailCallback(310);
            return;
        }

        // The three arrays are parallel, so mail i uses target nArr[i], sender nSenderArr[i] and
        // greeting nGreetingArr[i]; any mismatch in length is rejected with 310.
        if(nArr.length != nSenderArr.length || nSenderArr.length != nGreetingArr.length) {
            NativeMain.OnSendMailCallback(310);
            return;
        }

        ParseUser parseUser = ParseUser.getCurrentUser();
        if(parseUser == null) {
            NativeMain.OnSendMailCallback(501);
            return;
        }

        ArrayList<ParseObject> mailArrayList = new ArrayList<>();
        int number = nArr.length;

        // Sender name, looks and points come from the current user and are copied into every mail,
        // while the sender ID comes from the caller's array.
        String szSender  = parseUser.getString(PARSE_USER_NAME);
        String szSenderLooks = parseUser.getString(PARSE_USER_LOOKS);

        int nSenderPoints = parseUser.getInt(PARSE_USER_POINTS);

        for (int i = 0; i <number; i++) {
            PFMail mail = new PFMail();
            mail.setGreetID(nGreetingArr[i]);

            mail.setTargetID(nArr[i]);
            mail.setSenderID(nSenderArr[i]);
            mail.setLooks(szSenderLooks);
            mail.setName(szSender);
            mail.setPoints(nSenderPoints);
            mailArrayList.add(mail);
        }
        // All mails are saved in one batch call, which gets a single result code; empty arrays
        // save an empty list.
        ParseObject.saveAllInBackground(mailArrayList, new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {
                NativeMain.OnSendMailCallback(GetParseErrorCode(e));
            }
        });
        return;
    }

    public static void FetchCloudCode(final int nCallbackIndex, String functionName, final String szInputParam) {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            if(null!=szInputParam) {
                // Malformed JSON throws here and is reported synchronously as 308 by the catch
                // below.
                JSONObject keyParamObject = new JSONObject(szInputParam);
                //Copy json object to HashMap<String, Object>;
                Iterator<?> keys = keyParamObject.keys();
                while (keys.hasNext()) {
                    final String key = (String) keys.next();
                    // Values are copied as JSON types, so nested objects and arrays reach the
                    // cloud function as JSONObject or JSONArray.
                    params.put(key, keyParamObject.get(key));
                }
            }
            ParseCloud.callFunctionInBackground(functionName, params, new FunctionCallback<String>() {
                @Override
                public void done(String result, com.parse.ParseException e) {
                    if (e != null) {
                        HLLog.Log("error Occurred:" + e.getMessage());
                        // Echoes the callback index and the original input, so the caller can
                        // match the result to its request.
                        NativeMain.OnFetchCloudCode(nCallbackIndex, 308, szInputParam, null);
                    }
                    else
                        NativeMain.OnFetchCloudCode(nCallbackIndex, 200, szInputParam, result);
                }
            });
        } catch (Exception e) {
            HLLog.Log("Exception Occurred:" + e.getMessage());
            NativeMain.OnFetchCloudCode(nCallbackIndex, 308, szInputParam, null);
        }
    }

    //SNS Related Functions.
    public static void SaveLoginSNS(String szSnsType, String szSnsID, String szAccessToken) {
        if(!IsLoggedIn()) {
            HLLog.Log("Failed to save login sns because not logged in!");
            // 1017 is the not-logged-in status used by the SNS, invite and personalise calls.
            NativeMain.OnSaveLoginSNSCallback(1017);
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("my_id", ParseUser.getCurrentUser().getInt(PARSE_USER_SEARCH_ID));
        params.put(PARSE_USER_SNS_TYPE, szSnsType);
        params.put(PARSE_USER_SNS_ID, szSnsID);
        params.put("access_token", szAccessToken);

        ParseCloud.callFunctionInBackground("saveOrUpdateSNSLogin_V2", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, com.parse.ParseException e) {
                NativeMain.OnSaveLoginSNSCallback(GetParseErrorCode(e));
            }
        });
    }

    public static void RestoreAccountViaSNS(String szSnsType, String szSnsID, String szInputToken) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put(PARSE_USER_SNS_TYPE, szSnsType);
        params.put(PARSE_USER_SNS_ID, szSnsID);
        params.put("input_token", szInputToken);

        ParseCloud.callFunctionInBackground("snsRestoreGame", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object nSearchID, com.parse.ParseException e) {
                // The result's text is parsed as an integer; a null result gives 0, and
                // non-numeric text throws inside the callback.
                int nTheSearchID = (nSearchID != null) ? Integer.parseInt(nSearchID.toString()) : 0;
                NativeMain.OnRestoreAccountViaSNSCallback(GetParseErrorCode(e), nTheSearchID);
            }
        });
    }

    public static void RestoreAccountLogin(final String userName, final String szPassword) {
        s_bLogin = false;
        ParseUser.logInInBackground(userName, szPassword, new LogInCallback() {
            @Override
            public void done(ParseUser parseUser, com.parse.ParseException e) {
                int nParseErrorCode = 500;
                if(e == null) {
                    nParseErrorCode = 200;
                } else {
                    // Only OBJECT_NOT_FOUND gets its own status, 523; every other login error
                    // becomes 500.
                    switch(e.getCode()) {
                        case ParseException.OBJECT_NOT_FOUND:
                            nParseErrorCode = 523;
                            break;
                        default:
                            nParseErrorCode = 500;
                            break;
                    }
                }

                /////When error happens.
                if(200 != nParseErrorCode) {
                    HLLog.Log("RestoreAccountLogin Error login in code: " + nParseErrorCode);
                    NativeMain.OnRestoreAccountLoginCallback(nParseErrorCode,null,0);
                    return;
                }

                s_bLogin = true;
                NativeMain.OnRestoreAccountLoginCallback(nParseErrorCode,userName,parseUser.getInt(PARSE_USER_SEARCH_ID));
            }
        });
    }

    //Invite Related Functions.
    public static void EnterInviteCode(final int nSearchID) {
        if(!IsLoggedIn()) {
            HLLog.Log("Failed to enter invite code because not logged in!");
            NativeMain.OnEnterInviteCodeCallback(1017, nSearchID);
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code_id", nSearchID);

        ParseCloud.callFunctionInBackground("enterInviteCode", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, com.parse.ParseException e) {
                // The invite code is echoed back so the caller can tell which code the result
                // belongs to.
                NativeMain.OnEnterInviteCodeCallback(GetParseErrorCode(e), nSearchID);
            }
        });
    }

    public static void PersonaliseAccount(final String userName, final String szPassword) {
        if(!IsLoggedIn()) {
            HLLog.Log("Failed to personalise account because not logged in!");
            NativeMain.OnPersonaliseAccountCallback(1017);
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", userName);
        params.put("password", szPassword);

        ParseCloud.callFunctionInBackground("personaliseAccount", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, com.parse.ParseException e) {
                NativeMain.OnPersonaliseAccountCallback(GetParseErrorCode(e));
            }
        });
    }

    /****************************************
     * Other Functions.                     *
     ***************************************/
    public static void release() {
        // Logs out of Parse only when this session logged in, so a cached user is kept for the
        // next launch.
        if(s_bLogin) ParseUser.logOut();
        s_bLogin = false;
    }

    public static void Logout() {
        // Unlike release, always clears the current Parse user, even if this session never logged
        // in.
        ParseUser.logOut();
        s_bLogin = false;
    }

    public static boolean TryRollbackToGameID(int nGameID) {
        // Requests file 2 under the given game ID; true only means the download started, and the
        // data arrives through OnFileDownloadCallback, which accepts file 2 even when not logged
        // in.
        if(!AmazonManager.TryDownload(2, "file2.dat", nGameID)) {
            HLLog.Log("Error rollback!");
            return false;
        }

        return true;
    }

    public static int GetParseErrorCode(com.parse.ParseException e) {
        try {
            // Expects the exception message to be a JSON object with a "code" field; for example,
            // a message of {"code":42} gives 42. A null exception gives 200.
            return (e==null) ? 200 : new JSONObject(e.getMessage()).getInt("code");
        } catch (JSONException ex) {
            // Both a non-JSON message and a message without a "code" key end here as 517.
            return 517;
        }
    }

    private static JSONObject toJsonObject(ParseUser parseUser) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            // Missing string fields are null, and JSONObject.put with a null value removes the
            // key, so those keys are left out. Missing int fields appear as 0.
            obj.put(PARSE_USER_NAME, parseUser.getString(PARSE_USER_NAME));
            obj.put(PARSE_USER_SEARCH_ID, parseUser.getInt(PARSE_USER_SEARCH_ID));
            obj.put(PARSE_USER_SNS_TYPE, parseUser.getString(PARSE_USER_SNS_TYPE));
            obj.put(PARSE_USER_SNS_ID, parseUser.getString(PARSE_USER_SNS_ID));
            obj.put(PARSE_USER_SNS_IMG, parseUser.getString(PARSE_USER_SNS_IMG));
            obj.put(PARSE_USER_LOOKS, parseUser.getString(PARSE_USER_LOOKS));
            obj.put(PARSE_USER_POINTS, parseUser.getInt(PARSE_USER_POINTS));
            obj.put(PARSE_USER_COINS, parseUser.getInt(PARSE_USER_COINS));
            obj.put(PARSE_USER_ADS, parseUser.getInt(PARSE_USER_ADS));
            obj.put(PARSE_USER_DIAMONDS, parseUser.getInt(PARSE_USER_DIAMONDS));
            obj.put(PARSE_USER_LEVEL, parseUser.getInt(PARSE_USER_LEVEL));
            obj.put(PARSE_BINARY_VERSION, parseUser.getInt(PARSE_BINARY_VERSION));
        } catch (JSONException e) {
            e.printStackTrace();
            HLLog.Log("Unable to generate parse user json object. e=" + e.getMessage());
            // Callers get null instead of a partly filled object.
            return null;
        }
        return obj;
    }
}
