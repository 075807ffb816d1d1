/*
 * Publishes the name/value pairs of a JSON file to other apps through a read-only content
 * provider. parseAssetFileData reads and parses the whole file first, then swaps the result into
 * the static object under a lock. A query runs under the same lock while it copies rows into its
 * cursor, so it sees either the old set or the new one in full. Until a load succeeds, every query
 * returns an empty cursor.
 */
package com.melleno.selene;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shares the device's asset data (a JSON object of name/value pairs in the public shared folder,
 * file assetdata.json) with other apps, read only. The platform function parseAssetFileData
 * (re)loads the file; queries answer rows (name, value), all of them, or the one named by the
 * last path segment of the URI.
 */
public class AssetDataContentProvider extends ContentProvider
{
    public static final String ASSET_DATA_FILE = "assetdata.json";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_VALUE = "value";

    /**
     * Guards s_assetData for both the loader and query, which may run on different threads.
     */
    private static final Object s_assetDataSyncLock = new Object();
    /**
     * Starts empty and is only ever replaced whole, never changed in place, so a reader holding
     * the lock sees one consistent set.
     */
    private static JSONObject s_assetData = new JSONObject();

    /**
     * Returns false when the file is missing, keeping the previous data. It throws an Error when
     * the shared folder lookup returns an error string.
     */
    public static Boolean parseAssetFileData(JSONArray args) throws Exception
    {
        String sharedDir = CogAndroidHelper.getSharedDir();
        if (CogAndroidHelper.isErrorString(sharedDir))
            throw new Error(sharedDir);
        File file = new File(sharedDir, ASSET_DATA_FILE);
        if (!file.isFile())
        {
            CLogger.Log(300, 0, "AssetDataContentProvider::parseAssetFileData - No asset data file " + file.getPath());
            return false;
        }
        // Parsed outside the lock, so a malformed file throws here before s_assetData is touched,
        // and queries keep the last good set.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        synchronized (s_assetDataSyncLock)
        {
            s_assetData = data;
        }
        CLogger.Log(500, 0, "AssetDataContentProvider::parseAssetFileData - Loaded " + data.length() + " entries");
        return true;
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        CogAndroidHelper.initForContext(getContext(), CogAndroidHelper.ContextType.PROVIDER);

        String only = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[] { COLUMN_NAME, COLUMN_VALUE });
        synchronized (s_assetDataSyncLock)
        {
            Iterator<String> names = s_assetData.keys();
            while (names.hasNext())
            {
                String name = names.next();
                if (only == null || only.equals(name))
                    cursor.addRow(new Object[] { name, s_assetData.opt(name).toString() });
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        // The same directory type is reported whether the URI names one entry or none.
        return "vnd.android.cursor.dir/vnd." + uri.getAuthority();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
