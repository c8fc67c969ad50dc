package com.selritra.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selritra.common.Constant;
import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.c.TagJson;
import com.selritra.common.bean.c.WZDetailsJson;
import com.selritra.common.bean.json.BaseJson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Common's requests and replies against a loopback server, and CommonAdo's local checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonTest {
	private static final String DEFAULT_URL = Constant.SERVER_URL;
	private HttpServer server;
	private Context context;
	private String reply;
	private String lastRequest;
	private int requests;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		UserBean.SetToken(context, "tk1");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests++;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			in.transferTo(body);
			lastRequest = ex.getRequestMethod() + " " + ex.getRequestURI() + "\n" + body.toString("UTF-8");
			byte[] out = reply.getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		Constant.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/v115.php/";
	}

	@After
	public void tearDown() {
		server.stop(0);
		Constant.SERVER_URL = DEFAULT_URL;
	}

	@Test
	public void getFillsTheBeanWithTheReply() {
		reply = "{\"code\":0,\"page_cur\":1,\"msg_ld\":[{\"tag_id\":3,\"tag_name\":\"堵车\"}]}";
		TagJson json = new CommonAdo(context).GetTags(1, 10, "road", "");
		assertEquals(0, json.code);
		assertEquals(1, json.page_cur);
		assertEquals("堵车", json.msg_ld.get(0).tag_name);
		assertTrue(lastRequest, lastRequest.startsWith("GET /v115.php/taglib/getlist?"));
		assertTrue(lastRequest, lastRequest.contains("access_token=tk1") && lastRequest.contains("&type=road"));
	}

	@Test
	public void postAndMultipartCarryFieldsTokenAndFiles() throws Exception {
		reply = "{\"code\":3,\"msg_err\":\"已注册\"}";
		BaseJson json = Common.postJsonBean(context, "system/sendcode", "mn=13800000000&note=路况", new BaseJson());
		assertEquals(3, json.code);
		assertEquals("已注册", json.msg_err);
		assertTrue(lastRequest, lastRequest.startsWith("POST /v115.php/system/sendcode\n"));
		assertTrue(lastRequest, lastRequest.contains("access_token=tk1&mn=13800000000&note=%E8%B7%AF%E5%86%B5"));

		File f = new File(context.getCacheDir(), "a.jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write("JPEGDATA".getBytes());
		out.close();
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", "前方拥堵");
		reply = "{\"code\":0}";
		json = Common.postFileJsonBean(context, "trafficereport/addreport", params, Arrays.asList(f), new BaseJson(), "file");
		assertEquals(0, json.code);
		assertTrue(lastRequest, lastRequest.contains("name=\"content\"\r\n\r\n前方拥堵\r\n"));
		assertTrue(lastRequest, lastRequest.contains("name=\"access_token\"\r\n\r\ntk1\r\n"));
		assertTrue(lastRequest, lastRequest.contains("name=\"file\"; filename=\"a.jpg\"") && lastRequest.contains("JPEGDATA"));
	}

	@Test
	public void failedRequestsGiveNonZeroCodeAndMessage() throws Exception {
		reply = "<html>not json</html>";
		BaseJson json = Common.getJsonBean(context, "system/count", "", new BaseJson());
		assertTrue(json.code != 0);
		assertFalse(json.msg_err.isEmpty());

		ServerSocket s = new ServerSocket(0);
		int closedPort = s.getLocalPort();
		s.close();
		Constant.SERVER_URL = "http://127.0.0.1:" + closedPort + "/v115.php/";
		json = Common.getJsonBean(context, "system/count", "", new BaseJson());
		assertTrue(json.code != 0 && json.code != 401 && json.code != 404);
		assertEquals(Common.ERR_NET, json.msg_err);
		assertNull(Common.getSimpleJsonBean("{broken", new BaseJson()));
	}

	@Test
	public void wzDetailsWithoutPlateIsRefusedLocally() {
		WZDetailsJson json = new CommonAdo(context).GetWZDetails("BJ", "", "123", "456");
		assertEquals(1, json.code);
		assertEquals("必须填写车牌！", json.msg_err);
		assertEquals(0, requests);
	}
}
