package com.bravalio.app.Network;

/**
 * The API refused an uploaded file.
 */
public class UploadException extends Exception {
	private static final long serialVersionUID = 1L;

	public UploadException(String message) {
		super(message);
	}
}
