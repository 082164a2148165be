package com.tormetro;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

import server.StubServer;

/**
 * Orders for tests, placed and moved on through the server replacement's HTTP API.
 */
public class TestOrders {

	/**
	 * Places an order of the given type ("0" buy, "1" take, "2" send) from 珠江新城 to 体育中心; pay type "1"
	 * (wallet) leaves it awaiting payment (state 0), "4" (cash) waiting for a rider (state 1).
	 */
	public static String place(StubServer server, String type, String payType) throws Exception {
		// Only a buy order ("0") sends a goods price. Take and send orders send the pickup
		// contact, category and weight instead.
		String fields = "type=" + type + "&pay_type=" + payType + "&desc=轻拿轻放&consignee_name=李四"
				+ "&consignee_phone=13700000002&consignee_address=天河体育中心&consignee_lat=23.1375"
				+ "&consignee_lon=113.3260&pickup_address=珠江新城&pickup_lat=23.1195&pickup_lon=113.3300"
				+ "&transport_id=2&distance=2500" + ("0".equals(type) ? "&goods_price=20"
						: "&pickup_name=张三&pickup_phone=13700000001&cate_id=1&weight_id=2");
		return new JSONObject(post(server, "/agency/confirmOrder", fields)).getJSONObject("result")
				.getString("order_id");
	}

	/** The rider's side: moves a paid order one state on (2 accepted, 3 delivering, 4 delivered). */
	public static void advance(StubServer server, String orderId, int times) throws Exception {
		// Each request moves the order exactly one state. From waiting for a rider (1), times = 3
		// reaches delivered (4).
		for (int i = 0; i < times; i++) {
			post(server, "/rider/advance", "order_id=" + orderId);
		}
	}

	private static String post(StubServer server, String path, String body) throws Exception {
		// The server listens on whatever port it was given, so the URL is built from getPort() on
		// every call.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getPort() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8")); // 表单值不含 & = %，不用再编码
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// With "\A" as delimiter, next() returns the whole body as one token. An empty body
			// makes it throw.
			return s.useDelimiter("\\A").next();
		}
	}
}
