/*
 * Resolves a picked Uri to a file path, checking in a fixed order. File Uris return their own
 * path. Document Uris are handled according to their provider authority. Any other content Uri is
 * looked up directly. The downloads branch, the media branch and plain content Uris all end in
 * getDataColumn, which asks the content resolver for the _data column. Unknown schemes or
 * providers give null.
 */
package com.selritra.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked Uri: file://, content:// with a _data column, and the
 * document Uris of Android 4.4+ (external storage, downloads, media).
 */
public class GetPathFromUri4kitkat {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// A document id has the form "type:rest". For example, "primary:DCIM/a.jpg" gives the
			// primary storage path plus "/DCIM/a.jpg", while "ABCD-1234:x.jpg" gives
			// "/storage/ABCD-1234/x.jpg".
			String[] split = docId.split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				String root = "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + split[0];
				return root + "/" + (split.length > 1 ? split[1] : "");
			}
			if ("com.android.providers.downloads.documents".equals(authority)) {
				Uri u;
				try {
					// Download ids must be numeric; any other id yields null instead of throwing.
					u = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				} catch (NumberFormatException e) {
					return null;
				}
				return getDataColumn(context, u, null, null);
			}
			if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
				// Any type other than video or audio is looked up in the images table, matched by
				// _id.
				Uri base = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
								: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return getDataColumn(context, base, "_id=?", new String[] { split[1] });
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			// Any failure, including a missing _data column, returns null, and the cursor is
			// closed in every case.
			cursor = context.getContentResolver().query(uri, new String[] { "_data" }, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
