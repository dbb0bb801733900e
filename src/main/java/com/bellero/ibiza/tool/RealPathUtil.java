package com.bellero.ibiza.tool;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path of a picture the album hands back as a Uri.
 */
public class RealPathUtil {

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getRealPathFromURI_API19(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// "image:123" from the documents provider: look the id up among the pictures
			String id = DocumentsContract.getDocumentId(uri);
			String[] split = id.split(":");
			return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media._ID + "=?", new String[]{split[split.length - 1]});
		}
		return getRealPathFromURI_API11to18(context, uri);
	}

	public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
		return getRealPathFromURI_BelowAPI11(context, uri);
	}

	public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return query(context, uri, null, null);
	}

	private static String query(Context context, Uri uri, String selection, String[] args) {
		String[] column = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, column, selection, args, null);
		String path = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(column[0]));
			}
			cursor.close();
		}
		return path;
	}
}
