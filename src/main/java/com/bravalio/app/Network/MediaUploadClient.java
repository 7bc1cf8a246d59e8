/*
 * Uploads one local file in a single blocking HTTP POST and turns the JSON reply into either the
 * file's remote URL or an UploadException. The request goes to the upload path of whatever server
 * NetworkConfig names at call time, with the media type and the URL-encoded file name in the
 * query. A fresh client is built and closed on each call, so calls share no connections. Because
 * the network call blocks, it has to run off the main thread.
 */
package com.bravalio.app.Network;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a local file's bytes to the API and returns the remote URL it answers.
 */
public class MediaUploadClient {
	public String uploadFile(Uri uri, int type) throws ClientProtocolException, IOException, UploadException {
		// Only the URI's path is used, so the URI must point to a file on the local file system.
		File file = new File(uri.getPath());
		// The file name is URL-encoded; for example, a name with a space becomes "my+photo.jpg" in
		// the query.
		HttpPost post = new HttpPost(NetworkConfig.getServerAddress() + "/api/upload/file.do?type=" + type
				+ "&name=" + NetworkConfig.encode(file.getName()));
		// The body is the raw file bytes, not a multipart form.
		post.setEntity(new FileEntity(file));
		// A plain connection manager: the default one loads TLS classes that clash with the
		// platform's older copies of org.apache.http.
		CloseableHttpClient client = HttpClients.createMinimal(new BasicHttpClientConnectionManager(RegistryBuilder
				.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()));
		try {
			HttpResponse response = client.execute(post);
			// The whole body is read as UTF-8 text before parsing.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			JSONObject json = new JSONObject(body);
			// Only a result of exactly "1" counts as success; a missing field gives "", which
			// fails, and the API's message, possibly empty, becomes the exception text.
			if (!"1".equals(json.optString("result"))) {
				throw new UploadException(json.optString("message"));
			}
			// getString throws if "url" is missing, and that JSONException is turned into an
			// UploadException just below.
			return json.getString("url");
		} catch (JSONException e) {
			// A body that is not JSON, or a reply without a url, ends up here.
			throw new UploadException(e.getMessage());
		} finally {
			// Runs on success and on every failure, so the connection manager made for this call
			// is always released.
			client.close();
		}
	}
}
