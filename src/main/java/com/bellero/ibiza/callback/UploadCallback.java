/*
 * Callbacks for upload progress and for a finished or failed upload.
 */
package com.bellero.ibiza.callback;

public interface UploadCallback {
	void onProgress(float progress);
	void onFinish(String msg);
	void onFaild(String msg);
}
