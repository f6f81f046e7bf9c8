package cz.valsaro.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    /**
     * Properties
     */
	private static final String PROPERTY_PUSH_ID = "pushId";
	
	/**
	 * Shared SharedPreferences file
	 */
	static final String PREF_NAME = "GcmRegistration";
    
    /**
     * Callculate next push id
     * @param cntx
     */
	public static int generateNextPushId(Context cntx){
		//sharedPrefs
    	SharedPreferences prefs = cntx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        //next push id
		int nextPushId = prefs.getInt(PROPERTY_PUSH_ID, 0);
        // The first call returns 1. When the counter reaches Integer.MAX_VALUE the modulo turns it
        // into 0, so ids stay within 0..MAX_VALUE-1.
        nextPushId++;
        nextPushId = nextPushId % Integer.MAX_VALUE;
		//save it
		prefs.edit()
			.putInt(PROPERTY_PUSH_ID, nextPushId)
			.apply();
        
        return nextPushId;
	}
    
}
