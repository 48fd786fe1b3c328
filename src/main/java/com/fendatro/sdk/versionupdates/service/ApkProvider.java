/*
 * Serves files by name. uriFor puts only the package name and the file's name into the address,
 * and openFile maps the last path segment back to that name in the app's files directory, opened
 * read-only whatever mode is asked for. A file passed to uriFor must therefore sit directly in
 * getFilesDir. The query, insert, delete and update calls do nothing.
 */
package com.fendatro.sdk.versionupdates.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the package installer read the downloaded package (content://PACKAGE.apk/NAME), which a
 * file: address may not hand out.
 */
public class ApkProvider extends ContentProvider {

    static Uri uriFor(android.content.Context context, File file) {
        // The authority is the package name plus ".apk", and it must match the authority the
        // provider is registered under.
        return Uri.parse("content://" + context.getPackageName() + ".apk/" + file.getName());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getLastPathSegment()),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
