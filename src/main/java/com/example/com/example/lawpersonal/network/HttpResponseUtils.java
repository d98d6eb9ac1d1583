/*
 * Posts a UTF-8 form body and stores the whole response text in a static field of AccountActivity
 * for the caller to read. The call blocks for the network round trip, so it has to run off the
 * main thread. Errors are only printed, which leaves that field unchanged.
 */
package com.example.com.example.lawpersonal.network;

import com.example.com.example.lawpersonal.activity.AccountActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上传头像：以表单提交 uid 和 Base64 编码的 JPEG，服务器的回答放在 AccountActivity.result 中
 */
public class HttpResponseUtils {

	public static void setImgByStr(String uid, String imgStr) {
		HttpURLConnection conn = null;
		try {
			// Both values are URL-encoded because Base64 text can contain '+', '/' and '=', which
			// would otherwise be read as form syntax.
			String body = "por=115&uid=" + URLEncoder.encode(uid, "UTF-8") + "&img=" + URLEncoder.encode(imgStr, "UTF-8");
			conn = (HttpURLConnection) new URL("http://app.lawsite.example/app_v1.0/").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			// readLine drops line breaks, so a multi-line response is joined into one line.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			AccountActivity.result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// disconnect runs in finally, so the connection is released on success and on failure
			// alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
