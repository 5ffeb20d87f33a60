package com.brilenia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.brilenia.db.BrileniaCPHelper.Uris;
import com.brilenia.model.Profile;
import com.brilenia.util.DBUtil;

public class ProfileDao {
    /**
     * Every method reads a Context stored by init, so init must run before any other call, or the
     * calls throw NullPointerException.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Saves the Profile instance into SQLite database and returns the local
     * index id of the saved profile object.
     *
     * @param profile Profile object to save into SQLite database
     * @return local database index id of the saved profile object, 0 if not saved successfully
     */
    public static int saveProfile(Profile profile) {
        ContentValues values = DBUtil.getContentValues(profile);
        Uri uri = mContext.getContentResolver().insert(Uris.URI_PROFILE_TABLE, values);

        // Stays 0 when insert returns null; parseInt throws if the returned Uri does not end in a
        // number.
        int localIndexId = 0;
        if (uri != null) {
            localIndexId = Integer.parseInt(uri.getLastPathSegment());
        }
        return localIndexId;
    }

    /**
     * Updates an existing profile object into SQLite database.
     *
     * @param profile Profile instance to update it in SQLite database
     */
    public static void updateProfile(Profile profile) {
        ContentValues values = DBUtil.getContentValues(profile);
        mContext.getContentResolver().update(Uris.URI_PROFILE_TABLE, values, null, null);
    }

}
