/*
 * Does a blocking GET with a fresh client each time. The caller gets the body stream together with
 * the client's connection manager. The caller must shut that manager down after reading, since it
 * is shut down here only when there is no body.
 */
package com.melrerex.xiaoshengchu.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetUtil {

	/**
	 * The body of a GET answer and the connection manager to shut down after reading it.
	 */
	public static class Response {
		private InputStream inputStream;
		private ClientConnectionManager clientConnectionManager;

		Response(InputStream inputStream, ClientConnectionManager clientConnectionManager) {
			this.inputStream = inputStream;
			this.clientConnectionManager = clientConnectionManager;
		}

		public InputStream getInputStream() {
			return inputStream;
		}

		public ClientConnectionManager getClientConnectionManager() {
			return clientConnectionManager;
		}
	}

	/**
	 * GETs the URL; null when the answer has no body.
	 */
	public static Response get(String url) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpEntity entity = client.execute(new HttpGet(url)).getEntity();
		if (entity == null) {
			// With no body there is nothing to read, so the connection is released before
			// returning null.
			client.getConnectionManager().shutdown();
			return null;
		}
		// The stream stays open. Its connection lives until the caller shuts down the returned
		// manager.
		return new Response(entity.getContent(), client.getConnectionManager());
	}
}
