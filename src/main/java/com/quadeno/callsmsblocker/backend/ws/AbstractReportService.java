/*
 * Posts a JSON body built by a subclass. report takes a PostInfo from preparePostInfo and stops on
 * null. It sends the body as UTF-8 with a JSON content type and calls onSuccess only on status
 * 200. Exceptions go to onFailure, and other statuses call neither.
 */
package com.quadeno.callsmsblocker.backend.ws;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class AbstractReportService {

	private HttpClient httpClient = new DefaultHttpClient();

    public abstract PostInfo preparePostInfo();
	
	public void report() {
		// This runs outside the try, so its exceptions reach the caller, not onFailure.
		PostInfo postInfo = preparePostInfo();
        if (postInfo == null) {
            return;
        }

		HttpPost post = new HttpPost(postInfo.url);
		post.setHeader("Content-Type", "application/json");

		try {
			StringEntity entity = new StringEntity(postInfo.body, "UTF-8");
			post.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(post);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				onSuccess(postInfo);
			}
		} catch (Exception e) {
			onFailure(e);
		}
	}

    public abstract void onSuccess(PostInfo postInfo);

    public abstract void onFailure(Exception ex);
}
