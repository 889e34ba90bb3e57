/*
 * Holds the whole image as one String in the file field, for the path that getApiUrl returns;
 * nothing here checks its prefix or size.
 */
package com.brimerex.webservice;

/**
 * Uploads an image given as a data URL (data:image/jpeg;base64,...).
 */
public class OtherBase64UploadRequest extends BaseRequest {

	private String file;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	@Override
	public String getApiUrl() {
		return "/other/base64/upload";
	}
}
