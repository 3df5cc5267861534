/*
 * Stand-in for the payment gateway the fast-payment plug-in talks to (version file, merchant check,
 * SMS codes, card signing and payment, bank lists, withdrawal), for the shop host the demo screens
 * call (http://shop.example/index.php: member login and ads), and for the image and package files
 * the code fetches. One HTTP server on 127.0.0.1 at the proxy port: every request the app makes
 * arrives here as a proxy request with its absolute URI and is answered by host and path from the
 * data file (stubs/gateway-data.json) and the state kept in memory.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class GatewayServer {

	/** Private half (PKCS#8, Base64) of the key pair whose public half is in Encrypt_RSA_Drive. */
	static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMxGIcA7rhPIx03gS2h/nmsadbFXXKDamyEwJ6LmzdRgqJEkOblqqJFBPX2PtDemKVKcPjriG4/IFpVV1Lgw32ddujN+QxuUieibWZyJvLvMTmpoHWSOs4NtV12YdsRThJn4ZorxRJkk8vwxdCWhT/2I8tLXguQFBV+fr1ZccGf1AgMBAAECgYEAtc0JBsRWtmbv8oBXvKYwANRowK+m0cYdYJkx/Yp6z7RC8gISmdGyOqycpF48H3bzugEyZUeNDhce+kOMcW2VtRqneLv/O2qSh3sA4/SgByP1Uy+nRgsx5ZnoFMIZNo7BsxVWKzpuoo+XuepFsSTxR4xMh2J7pPOwMV7pehELsUECQQDwbcXU5NnH82F3ZOg+LEM0LeJLwndkLbdMpDT2bjkjwTVSqQQBIETN/maFGuKKudten/992mFAe6uSFh3uZrgxAkEA2YDsj2F7LZTxdnolCe0bewwu9MSx7fDdXUiD3gcDcBaH/OWeWvnwp5S5wo8ZxpXeMskIZo2aokffKpEgitb/BQJBAM0ATFaiay8aTljHKV8ZzpOHLBT802APuuMWgDI++WmLLDQ2+LsdEI20BSYpLlCq+GlOc0KUGagpyrjdMtg7rYECQBYR6O8bmx4i8OVuu3doYdN4hwM7OjrEqBGhHBBZcdXb02yr+AePOQYoJzlAwALQjj1k/L87OyegV1rAYybzbekCQDz1xsdVPuD3Mp4NNiOjoS9UZk541laFmLlcMRoqVuRIehLqsr8i1H0r3kJ0FCUcY0ySvXjcbLDMVPdrMVn4UDM=";

	private static HttpServer server;
	private static ExecutorService pool;
	private static PrivateKey privateKey;
	private static JSONObject data;
	private static final SecureRandom random = new SecureRandom();
	/** mobile -> last SMS code sent to it */
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	/** orderId -> payment record */
	private static final Map<String, JSONObject> payments = new HashMap<String, JSONObject>();
	private static final List<JSONObject> withdrawals = new ArrayList<JSONObject>();
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		int port = Integer.getInteger("http.proxyPort", 18765);
		try {
			load();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", GatewayServer::handle);
			pool = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "gateway");
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(pool);
			server.start();
		} catch (Exception e) {
			server = null;
			throw new IllegalStateException("gateway stand-in cannot start on 127.0.0.1:" + port, e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	/** Reloads the data file and forgets SMS codes, payments, withdrawals and new accounts. */
	public static synchronized void reset() {
		try {
			load();
		} catch (Exception e) {
			throw new IllegalStateException("gateway data cannot be loaded", e);
		}
	}

	public static synchronized JSONObject data() {
		return data;
	}

	public static synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	public static void main(String[] args) {
		start();
		System.out.println("[gateway] listening on 127.0.0.1:" + server.getAddress().getPort()
				+ " (use it as HTTP proxy), data " + dataFile());
		// the server's dispatcher thread keeps the JVM running
	}

	private static String dataFile() {
		return System.getProperty("gateway.data", "stubs/gateway-data.json");
	}

	private static void load() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile())), "UTF-8"));
		smsCodes.clear();
		payments.clear();
		withdrawals.clear();
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String authority = uri.getRawAuthority() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
			String host = authority == null ? "" : authority.replaceFirst(":\\d+$", "");
			String scheme = uri.getScheme() != null ? uri.getScheme() : "http";
			String path = uri.getPath() == null ? "" : uri.getPath();
			Map<String, String> p = form(uri.getRawQuery());
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				p.putAll(form(new String(readAll(ex.getRequestBody()), "UTF-8")));
			}
			System.out.println("[gateway] " + ex.getRequestMethod() + " " + uri);
			String lower = path.toLowerCase();
			if (lower.matches(".*\\.(png|jpg|jpeg|gif)")) {
				send(ex, 200, "image/png", image(path));
				return;
			}
			if (lower.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk(path));
				return;
			}
			Object answer;
			synchronized (GatewayServer.class) {
				answer = route(scheme + "://" + authority, host, path, p);
			}
			if (answer instanceof JSONObject) {
				send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes("UTF-8"));
			} else if (answer != null) {
				send(ex, 200, "text/xml;charset=UTF-8", answer.toString().getBytes("UTF-8"));
			} else {
				send(ex, 404, "text/plain;charset=UTF-8", ("no such page: " + path).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!key.isEmpty()) {
				map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return map;
	}

	/** Answers a JSONObject, a String (XML) or null for an unknown page. */
	private static Object route(String origin, String host, String path, Map<String, String> p) throws Exception {
		if (host.equalsIgnoreCase("shop.example")) {
			return path.endsWith("/index.php") ? shop(p) : null;
		}
		String[] pages = {"versionupdate/fastpayP2P_version.xml", "page/fastpay/appRoute.action", "page/fastpay/sendsms.action",
				"p2p/appFastpayAction.action", "p2p/appOldFastpayAction.action", "page/fastpay/getbankFastPays.do",
				"page/fastpay/getbankList.do", "page/financial/getMerchantUrl.action", "p2p/appDrawMac.action", "p2p/appDrawToBank.action"};
		for (String page : pages) {
			if (!path.endsWith("/" + page)) {
				continue;
			}
			String base = origin + path.substring(0, path.length() - page.length());
			switch (page) {
				case "versionupdate/fastpayP2P_version.xml": return version(base);
				case "page/fastpay/appRoute.action": return appRoute(p, base);
				case "page/fastpay/sendsms.action": return sendSms(p);
				case "p2p/appFastpayAction.action": return pay(p, true);
				case "p2p/appOldFastpayAction.action": return pay(p, false);
				case "page/fastpay/getbankFastPays.do": return boundCards(p);
				case "page/fastpay/getbankList.do": return result("0000", "查询成功").put("data", data.getJSONArray("banks"));
				case "page/financial/getMerchantUrl.action": return merchantUrl(p, base);
				case "p2p/appDrawMac.action": return drawAccounts(p);
				default: return draw(p);
			}
		}
		return null;
	}

	// ---- gateway pages ----

	private static String version(String base) {
		JSONObject v = data.optJSONObject("version");
		String url = v.optString("url", "");
		if (url.isEmpty()) {
			url = base + "versionupdate/fastpayP2P.apk";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<info>\n\t<version>" + xml(v.optString("version", ""))
				+ "</version>\n\t<url>" + xml(url) + "</url>\n\t<updatetype>" + xml(v.optString("updatetype", "")) + "</updatetype>\n</info>\n";
	}

	private static JSONObject appRoute(Map<String, String> p, String base) throws Exception {
		for (String field : new String[] {"merchantId", "orderId", "amount", "identify"}) {
			if (get(p, field).isEmpty()) {
				return result("0001", "缺少参数" + field);
			}
		}
		if (!data.getJSONObject("merchants").has(get(p, "merchantId"))) {
			return result("0002", "商户号不存在");
		}
		JSONObject user = user(get(p, "identify"));
		boolean hasCards = user != null && user.getJSONArray("cards").length() > 0;
		JSONObject r = result("0000", "验证成功");
		r.put("fastpayflag", hasCards ? "0" : "1");
		r.put("data", hasCards ? cards(user) : data.getJSONArray("banks"));
		r.put("auth", user != null ? "0" : "1");
		r.put("account", user == null || !user.has("payPassword") ? "1" : "0");
		r.put("payUrl", base);
		return r;
	}

	private static JSONObject sendSms(Map<String, String> p) throws Exception {
		String mobile = get(p, "mobile");
		if (mobile.isEmpty()) {
			return result("0011", "手机号码不能为空");
		}
		if (!mobile.matches("\\d{11}")) {
			return result("0012", "手机号码格式错误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("[gateway] SMS code " + code + " to " + mobile);
		return result("0000", "短信发送成功").put("oldUserFlag", user(get(p, "identify")) != null ? "1" : "0");
	}

	/** sign: appFastpayAction (sign the card if needed, then pay); else appOldFastpayAction (bound card only). */
	private static JSONObject pay(Map<String, String> p, boolean sign) throws Exception {
		String orderId = get(p, "orderId");
		String mobile = get(p, "mobilePhoneNum");
		String cardNo = get(p, "cardNum");
		String idNum = get(p, "idNum");
		if (!data.getJSONObject("merchants").has(get(p, "merchantId"))) {
			return rsp("10", "商户号不存在");
		}
		if (orderId.isEmpty()) {
			return rsp("11", "订单号不能为空");
		}
		if (payments.containsKey(orderId)) {
			return rsp("12", "该订单已支付，请勿重复支付");
		}
		String sent = smsCodes.get(mobile);
		if (sent == null) {
			return rsp("20", "请先获取短信验证码");
		}
		if (!sent.equals(get(p, "veriCode"))) {
			return rsp("21", "短信验证码错误");
		}
		JSONObject user = user(idNum);
		if (!sign && user == null) {
			return rsp("50", "用户不存在");
		}
		JSONObject owner = cardOwner(cardNo);
		JSONObject card;
		String holder;
		if (owner != null) {
			if (owner != user) {
				return sign ? rsp("33", "该银行卡已被其他用户绑定") : rsp("51", "该银行卡未与您的账户绑定");
			}
			card = find(user.getJSONArray("cards"), "cardNo", cardNo);
			holder = user.getString("name");
		} else if (sign) {
			card = find(data.getJSONArray("registry"), "cardNo", cardNo);
			if (card == null) {
				return rsp("30", "银行卡号不存在");
			}
			holder = card.getString("name");
		} else {
			return rsp("51", "该银行卡未与您的账户绑定");
		}
		if (!get(p, "bankCode").isEmpty() && !get(p, "bankCode").equals(card.getString("bankCode"))) {
			return rsp("35", "所选银行与银行卡不符");
		}
		if ((sign || p.containsKey("name")) && !holder.equals(get(p, "name"))) {
			return rsp("31", "持卡人姓名与银行预留信息不符");
		}
		if (!mobile.equals(card.getString("mobile"))) {
			return rsp("32", "手机号码与银行预留手机号不符");
		}
		String idCode = card.getString("idCode");
		if (!id18(idCode).equals(id18(idNum))) {
			return rsp("34", "证件号码与持卡人信息不符");
		}
		if (sign || p.containsKey("bankIdNum")) {
			String bankIdNum = get(p, "bankIdNum").toUpperCase();
			if (!bankIdNum.equals(idCode)) {
				return bankIdNum.equals(otherForm(idCode)) ? rsp("66", "证件号码格式不符") : rsp("34", "证件号码与银行预留信息不符");
			}
		}
		String password = user == null ? null : user.optString("payPassword", null);
		String newPassword = null;
		if (password == null) {
			if (!sign) {
				return rsp("41", "请先设置支付密码");
			}
			newPassword = password(p.get("payPass"));
			if (newPassword.isEmpty()) {
				return rsp("41", "支付密码不能为空");
			}
			if (!newPassword.equals(password(p.get("payDupPass")))) {
				return rsp("42", "两次输入的支付密码不一致");
			}
		} else if (!password.equals(password(p.get("payPwd")))) {
			return rsp("40", "支付密码错误");
		}
		BigDecimal amount = amount(get(p, "amount"));
		if (amount == null) {
			return rsp("13", "交易金额格式错误");
		}
		if (user == null) {
			user = new JSONObject().put("userId", newUserId()).put("name", holder).put("mobile", mobile).put("balance", "0.00")
					.put("cards", new JSONArray()).put("drawAccounts", new JSONArray());
			data.getJSONObject("users").put(id18(idNum), user);
			System.out.println("[gateway] new user " + user.getString("userId") + " for " + idNum);
		}
		if (newPassword != null) {
			user.put("payPassword", newPassword);
		}
		if (owner == null) {
			JSONArray registry = data.getJSONArray("registry");
			for (int i = 0; i < registry.length(); i++) {
				if (registry.getJSONObject(i) == card) {
					registry.remove(i);
					break;
				}
			}
			user.getJSONArray("cards").put(new JSONObject().put("cardNo", cardNo).put("bankName", card.getString("bankName"))
					.put("bankCode", card.getString("bankCode")).put("mobile", card.getString("mobile")).put("idCode", idCode));
			System.out.println("[gateway] card " + cardNo + " bound to " + user.getString("userId"));
		}
		payments.put(orderId, new JSONObject().put("orderId", orderId).put("merchantId", get(p, "merchantId"))
				.put("userId", user.getString("userId")).put("cardNo", cardNo).put("amount", amount.toPlainString()));
		smsCodes.remove(mobile);
		System.out.println("[gateway] order " + orderId + " paid " + amount.toPlainString() + " by " + user.getString("userId"));
		return rsp("0000", "交易成功").put("userId", user.getString("userId"));
	}

	private static JSONObject boundCards(Map<String, String> p) throws Exception {
		String id = get(p, "identify").isEmpty() ? get(p, "idNum") : get(p, "identify");
		JSONObject user = user(id);
		if (user == null) {
			return result("0003", "用户不存在");
		}
		return result("0000", "查询成功").put("data", cards(user));
	}

	private static JSONObject merchantUrl(Map<String, String> p, String base) throws Exception {
		if (get(p, "merchantId").isEmpty()) {
			return result("0001", "缺少参数merchantId");
		}
		if (!data.getJSONObject("merchants").has(get(p, "merchantId"))) {
			return result("0002", "商户号不存在");
		}
		return result("0000", "获取成功").put("drawUrl", base);
	}

	private static JSONObject drawAccounts(Map<String, String> p) throws Exception {
		if (!data.getJSONObject("merchants").has(get(p, "merchantId"))) {
			return rsp("10", "商户号不存在");
		}
		JSONObject user = userById(get(p, "userId"));
		if (user == null) {
			return rsp("50", "用户不存在");
		}
		JSONArray list = new JSONArray();
		JSONArray accounts = user.getJSONArray("drawAccounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.getJSONObject(i);
			list.put(new JSONObject().put("bankName", a.getString("bankName")).put("bankDesc", a.optString("bankDesc", ""))
					.put("id", a.getString("id")).put("accountId", a.getString("accountId")).put("accountName", a.getString("accountName")));
		}
		return rsp("0000", "查询成功").put("userId", user.getString("userId")).put("fastList", list);
	}

	private static JSONObject draw(Map<String, String> p) throws Exception {
		if (!data.getJSONObject("merchants").has(get(p, "merchantId"))) {
			return rsp("10", "商户号不存在");
		}
		JSONObject user = userById(get(p, "userId"));
		if (user == null) {
			return rsp("50", "用户不存在");
		}
		if (!user.has("payPassword")) {
			return rsp("41", "请先设置支付密码");
		}
		if (!user.getString("payPassword").equals(password(p.get("payPass")))) {
			return rsp("40", "支付密码错误");
		}
		JSONObject account = find(user.getJSONArray("drawAccounts"), "id", get(p, "fastId"));
		if (account == null) {
			return rsp("52", "提现账户不存在");
		}
		BigDecimal amount = amount(get(p, "amount"));
		if (amount == null) {
			return rsp("13", "提现金额格式错误");
		}
		BigDecimal balance = new BigDecimal(user.getString("balance"));
		if (amount.compareTo(balance) > 0) {
			return rsp("60", "余额不足");
		}
		balance = balance.subtract(amount).setScale(2, RoundingMode.HALF_UP);
		user.put("balance", balance.toPlainString());
		withdrawals.add(new JSONObject().put("userId", user.getString("userId")).put("fastId", account.getString("id"))
				.put("orderId", get(p, "orderId")).put("amount", amount.toPlainString()));
		System.out.println("[gateway] " + user.getString("userId") + " withdrew " + amount.toPlainString() + " to "
				+ account.getString("accountId") + ", balance " + balance.toPlainString());
		return rsp("0000", "提现成功").put("userId", user.getString("userId")).put("balance", balance.toPlainString());
	}

	// ---- shop host ----

	private static JSONObject shop(Map<String, String> p) throws Exception {
		JSONObject shop = data.getJSONObject("shop");
		String action = get(p, "app") + "." + get(p, "act");
		if (action.equals("appMember.login")) {
			JSONObject member = find(shop.getJSONArray("members"), "user_name", get(p, "user_name"));
			if (member != null && member.getString("password").equals(get(p, "password"))) {
				return new JSONObject().put("returnCode", "0000").put("message", "登录成功")
						.put("session_id", UUID.randomUUID().toString().replace("-", ""));
			}
			return new JSONObject().put("returnCode", "0001").put("message", "用户名或密码错误").put("session_id", "");
		}
		if (action.equals("appAd.getAds")) {
			int count;
			try {
				count = Integer.parseInt(get(p, "count"));
			} catch (NumberFormatException e) {
				count = 0;
			}
			JSONArray ads = shop.getJSONArray("ads");
			JSONArray result = new JSONArray();
			for (int i = 0; i < ads.length() && result.length() < count; i++) {
				JSONObject ad = ads.getJSONObject(i);
				if (ad.getString("position").equals(get(p, "position"))) {
					result.put(ad);
				}
			}
			return new JSONObject().put("result", result);
		}
		return null;
	}

	// ---- files ----

	/** A 16x16 PNG in one colour taken from the path. */
	private static byte[] image(String path) throws IOException {
		synchronized (images) {
			byte[] png = images.get(path);
			if (png == null) {
				BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
				int rgb = path.hashCode() & 0xFFFFFF;
				for (int y = 0; y < 16; y++) {
					for (int x = 0; x < 16; x++) {
						img.setRGB(x, y, rgb);
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				png = out.toByteArray();
				images.put(path, png);
			}
			return png;
		}
	}

	/** A small zip archive naming the package it stands for. */
	private static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write(("Manifest-Version: 1.0\nPackage: " + path.substring(path.lastIndexOf('/') + 1) + "\nVersion: "
				+ data().optJSONObject("version").optString("version", "") + "\n").getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	// ---- helpers ----

	private static JSONObject result(String code, String message) throws Exception {
		return new JSONObject().put("resultCode", code).put("resultMessage", message);
	}

	private static JSONObject rsp(String code, String message) throws Exception {
		return new JSONObject().put("rspCode", code).put("rspMsg", message).put("userId", "");
	}

	private static String get(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value.trim();
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static JSONObject find(JSONArray array, String key, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).optString(key, "").equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	/** The user by ID-card number, in either its 15- or 18-digit form. */
	private static JSONObject user(String id) throws Exception {
		return id.isEmpty() ? null : data.getJSONObject("users").optJSONObject(id18(id));
	}

	private static JSONObject userById(String userId) throws Exception {
		JSONObject users = data.getJSONObject("users");
		for (Iterator<String> it = users.keys(); it.hasNext();) {
			JSONObject user = users.getJSONObject(it.next());
			if (!userId.isEmpty() && user.getString("userId").equals(userId)) {
				return user;
			}
		}
		return null;
	}

	private static JSONObject cardOwner(String cardNo) throws Exception {
		JSONObject users = data.getJSONObject("users");
		for (Iterator<String> it = users.keys(); it.hasNext();) {
			JSONObject user = users.getJSONObject(it.next());
			if (find(user.getJSONArray("cards"), "cardNo", cardNo) != null) {
				return user;
			}
		}
		return null;
	}

	private static String newUserId() throws Exception {
		int n = 10001;
		while (userById("U" + n) != null) {
			n++;
		}
		return "U" + n;
	}

	/** The user's bound cards as the pay pages list them. */
	private static JSONArray cards(JSONObject user) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray cards = user.getJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			JSONObject c = cards.getJSONObject(i);
			list.put(new JSONObject().put("accountId", c.getString("cardNo")).put("accountName", user.getString("name"))
					.put("bankName", c.getString("bankName")).put("mobile", c.getString("mobile"))
					.put("bankSeq", c.getString("bankCode")).put("idCode", c.getString("idCode")));
		}
		return list;
	}

	/** A positive amount with at most 2 decimals, else null. */
	private static BigDecimal amount(String text) {
		try {
			BigDecimal amount = new BigDecimal(text);
			return amount.signum() > 0 && amount.stripTrailingZeros().scale() <= 2 ? amount.setScale(2) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The password in an encrypted field: RSA-decrypted, the 6-character random prefix dropped; "" if it can't be read. */
	private static String password(String field) {
		if (field == null || field.trim().isEmpty()) {
			return "";
		}
		try {
			if (privateKey == null) {
				privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
			}
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			String text = new String(cipher.doFinal(Base64.getMimeDecoder().decode(field.trim().replace(' ', '+'))), "UTF-8");
			return text.length() > 6 ? text.substring(6) : "";
		} catch (Exception e) {
			return "";
		}
	}

	// ---- ID-card numbers: 18 digits = 15-digit form with "19" after the 6th digit plus a MOD 11-2 check character ----

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	private static char checkChar(String first17) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * WEIGHTS[i];
		}
		return "10X98765432".charAt(sum % 11);
	}

	/** The number in its 18-digit form (a 15-digit number is widened; anything else is kept). */
	private static String id18(String id) {
		id = id.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			String first17 = id.substring(0, 6) + "19" + id.substring(6);
			return first17 + checkChar(first17);
		}
		return id;
	}

	/** The same person's number in its other form (15 <-> 18 digits), or null. */
	private static String otherForm(String id) {
		id = id.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			return id18(id);
		}
		if (id.matches("\\d{17}[0-9X]")) {
			return id.substring(0, 6) + id.substring(8, 17);
		}
		return null;
	}
}
