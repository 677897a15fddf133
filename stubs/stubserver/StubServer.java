/*
 * Stand-in for the app's .NET SOAP web service (users.asmx, item.asmx, orders.asmx on port 518 of the
 * hosts *.example), which cannot be had: a small working HTTPS server on com.sun.net.httpserver (its
 * TLS key is the one that javax.net.ssl.keyStore names) with ONE in-memory store. It answers every
 * host and path (the hosts file stubs/hosts points them all at 127.0.0.1), dispatches on the SOAP
 * body's first element (local name), reads each parameter by name, checks `sign`, and
 * answers JSON text inside <xResponse><xResult>. It also serves generated
 * PNG images for every GET (e.g. /imgages/...), uploaded images under their own names, the page
 * /h5/about.htm, and GET /notify?tn=<tn> (the bank's payment notice: marks that order paid).
 *
 * Payload encoding (jz.jzdb.utils.EncryptionUtils): encrypt = Base64 of the UTF-8 text, encryptNoBase
 * = the text unchanged, sign = encrypt("YOUR_SIGN_KEY").
 *
 * Seeded accounts (log in with user name, phone or e-mail):
 *   1001 seller01  / 123456, pay password 123456, 13800000001, seller01@example.com (the seller)
 *   1002 buyer002  / 123456, pay password 123456, 13800000002, buyer02@example.com  (the buyer)
 *   1003 newuser03 / 123456, no pay password,     13800000003, no e-mail
 * Orders 1600000000000001..08 (seller 1001, buyer 1002): 未付款, 已付款, 已发货, 交易完成, 申请退款, 取消退款,
 * 订单关闭, 未付款 (price lowered). Red-packet event 1 is
 * running (1002 has already won it), event 2 starts in a day, event 3 is used up.
 * Verification codes are random 6 digits, printed to System.out and readable with lastCode(account).
 * failNext(method) makes the next call of that web method fail with a SOAP fault (for tests).
 *
 * Start: StubServer.start() (idempotent; a port already bound counts as running) or main().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubServer implements HttpHandler {

	public static final int PORT = 518;
	static final String IMG = "https://images.example:518/imgages/";
	static final String SIGN_KEY = "YOUR_SIGN_KEY";
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final Gson GSON = new Gson();
	private static boolean started;

	// ------------------------------------------------------------------ start / helpers for tests

	public static synchronized void start() {
		if (started) {
			return;
		}
		final Exception[] failure = new Exception[1];
		// Started from a daemon thread, so the server's dispatcher thread is a daemon too and does
		// not keep a test JVM alive.
		Thread starter = new Thread(new Runnable() {
			public void run() {
				try {
					HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
					server.setHttpsConfigurator(new HttpsConfigurator(tls()));
					server.createContext("/", new StubServer());
					server.start();
					System.out.println("[stubserver] listening on 127.0.0.1:" + PORT);
				} catch (BindException alreadyRunning) {
					// another copy (e.g. loaded by a second Robolectric sandbox) serves the port
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) {
			throw new IllegalStateException("stub server failed to start", failure[0]);
		}
		started = true;
	}

	/** TLS with the key of the keystore that javax.net.ssl.keyStore names (the build makes target/stub-tls.p12). */
	static SSLContext tls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		return tls;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/**
	 * The last code issued for a phone or e-mail and not yet used, or null. Codes are kept in the
	 * JVM's system properties so that a copy of this class in another class loader reads them too.
	 */
	public static String lastCode(String account) {
		return System.getProperty("stubserver.code." + account);
	}

	/**
	 * Test hook: the next call of the web method fails as a broken backend's does, with a SOAP fault
	 * (HTTP 500). Kept in a system property, like the codes, for a copy of this class in another class
	 * loader.
	 */
	public static void failNext(String method) {
		System.setProperty("stubserver.fail", method);
	}

	// ------------------------------------------------------------------ store

	static class User {
		int userId;
		String userName, userMobile, userEmail, userNickName, userSex, userPortrait, userIsThrough = "未认证";
		String userLogTime, logTime, xx_count = "0", yhj_count = "0", jf_count = "0", realName, idCard;
		double ye_count, zd_count;
		transient String password, payPassword;
	}

	static class Product {
		int id, userId, categoryId, click, number = 1;
		String title, detail, imgList = "", area, isNew, inquiry = "否", tradeType, status = "正常", times;
		double price, marketPrice, freightPrice;
	}

	static class Comment {
		int itemId, userId;
		String type, detail, area, grade, reply, times;
	}

	static class Address {
		String id;
		int userId;
		String userName, mobile, telephone = "", code = "", area;
		boolean def;
	}

	static class Card {
		int bankId, userId;
		String bankAccount, openBank, bankType, bankIcon, userName, idCard, def;
	}

	static class Order {
		long orderId;
		int id, selluserId, buyuserId, number = 1;
		String title, img, orderState, address, payType = "银联", deliveryType, orderRemark = "", queryId = "", payId = "";
		String orderTime, payTime = "", sendGoodsTime = "", clinchTime = "", transportMode = "", logisticsCompany = "",
				waybill = "";
		double price, freightPrice, totalPrice, payPrice;
	}

	static class Bill {
		int userId;
		double price, total;
		String tradeTime, status, kind;
	}

	static class Campaign {
		int id, m_count, n_count, total, number;
		String remark;
		long start;
	}

	static class RedKey {
		String key;
		int userId, campaignId;
		double price;
		boolean opened;
	}

	static class RedPacket {
		int userId;
		double price;
		String userNickName, tradeTime;
	}

	static final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	static final Map<Integer, Product> products = new LinkedHashMap<Integer, Product>();
	static final List<Comment> comments = new ArrayList<Comment>();
	static final List<int[]> favorites = new ArrayList<int[]>(); // {userId, itemId}
	static final List<Address> addresses = new ArrayList<Address>();
	static final List<Card> cards = new ArrayList<Card>();
	static final List<Order> orders = new ArrayList<Order>();
	static final List<Bill> bills = new ArrayList<Bill>();
	static final List<Campaign> campaigns = new ArrayList<Campaign>();
	static final Map<String, RedKey> redKeys = new LinkedHashMap<String, RedKey>();
	static final List<RedPacket> redPackets = new ArrayList<RedPacket>();
	static final JsonArray categories = new JsonArray(), brands = new JsonArray(), menu = new JsonArray(), banners = new JsonArray();
	static final Map<String, String> codes = new HashMap<String, String>();
	static final Map<String, Integer> resetTokens = new HashMap<String, Integer>();
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static final List<String> feedbacks = new ArrayList<String>();
	static final List<JsonObject> evaluations = new ArrayList<JsonObject>();
	static final Random random = new Random();
	static int nextUserId = 1004, nextProductId, nextAddressId = 4, nextCardId = 5;
	static long nextOrderId = 1600000000000009L, tnCounter;

	// ------------------------------------------------------------------ HTTP and SOAP

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				if (path.endsWith("/h5/about.htm")) {
					send(ex, 200, "text/html; charset=utf-8", ABOUT.getBytes(UTF8));
				} else if (path.equals("/notify")) {
					String q = ex.getRequestURI().getQuery();
					send(ex, 200, "text/plain", notifyPaid(q == null ? "" : q.replace("tn=", "")).getBytes(UTF8));
				} else {
					String name = path.substring(path.lastIndexOf('/') + 1);
					byte[] stored;
					synchronized (StubServer.class) {
						stored = files.get(name);
					}
					send(ex, 200, stored != null ? "image/jpeg" : "image/png", stored != null ? stored : png(path.hashCode()));
				}
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			String method = null, result;
			Map<String, String> args = new HashMap<String, String>();
			try {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
				Element call = firstElement(firstNamed(env, "Body"));
				method = call.getLocalName();
				for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						args.put(n.getLocalName(), n.getTextContent());
					}
				}
				synchronized (StubServer.class) {
					if (method.equals(System.getProperty("stubserver.fail"))) {
						System.clearProperty("stubserver.fail");
						throw new IllegalStateException(method + " failed as failNext asked");
					}
					result = SIGN_KEY.equals(dec(get(args, "sign"))) ? call(method, args) : status("签名错误");
				}
			} catch (Exception e) {
				System.out.println("[stubserver] " + method + " failed: " + e);
				e.printStackTrace(System.out);
				send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
						+ xml(String.valueOf(e)) + "</faultstring></soap:Fault>"));
				return;
			}
			send(ex, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"http://tempuri.org/\"><"
					+ method + "Result>" + xml(result) + "</" + method + "Result></" + method + "Response>"));
		} finally {
			ex.close();
		}
	}

	static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(UTF8);
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	static Element firstNamed(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element " + localName);
	}

	static Element firstElement(Element parent) {
		return firstNamed(parent, null);
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** A small solid-colour PNG, the colour taken from the path. */
	static byte[] png(int seed) throws IOException {
		int w = 64, h = 64;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (0x60 | (seed >> 16));
				raw[i++] = (byte) (0x60 | (seed >> 8));
				raw[i++] = (byte) (0x60 | seed);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(idat);
		z.write(raw);
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", idat.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF8));
		crc.update(data);
		d.writeInt(data.length);
		d.write(type.getBytes(UTF8));
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	static final String ABOUT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>关于我们</title></head><body>"
			+ "<h2>关于我们</h2><p>二手闲置交易平台：同城闲置买卖、担保交易、红包活动。</p>"
			+ "<p>客服邮箱：service@example.com</p></body></html>";

	// ------------------------------------------------------------------ codec and JSON helpers

	/** Undoes EncryptionUtils.encrypt (Base64 of UTF-8); text that is not Base64 is taken as it is. */
	static String dec(String s) {
		try {
			return new String(Base64.getDecoder().decode(s.replaceAll("\\s", "")), UTF8);
		} catch (IllegalArgumentException plain) {
			return s;
		}
	}

	static String get(Map<String, String> m, String key) {
		String v = m.get(key);
		return v == null ? "" : v;
	}

	/** "a=1&b=2" (split on the first '=' of each pair; a pair without '=' maps to ""). */
	static Map<String, String> query(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				m.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
			}
		}
		return m;
	}

	static int toInt(String s) {
		s = s.trim();
		return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
	}

	static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(millis));
	}

	static String now() {
		return time(System.currentTimeMillis());
	}

	static String hoursAgo(double hours) {
		return time(System.currentTimeMillis() - (long) (hours * 3600000));
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	static String arr(JsonElement... items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a.toString();
	}

	static String status(String method) {
		return arr(obj("method", method));
	}

	static final String OK = "SUCCESS";

	static <T> JsonArray page(List<T> list, Map<String, String> args, Converter<? super T> conv) {
		int page = Math.max(1, toInt(get(args, "page"))), size = toInt(get(args, "size"));
		size = size <= 0 ? 20 : size;
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
			a.add(conv.json(list.get(i)));
		}
		return a;
	}

	interface Converter<T> {
		JsonElement json(T item);
	}

	static final Converter<Object> PLAIN = new Converter<Object>() {
		public JsonElement json(Object item) {
			return GSON.toJsonTree(item);
		}
	};

	// ------------------------------------------------------------------ dispatch

	static String call(String m, Map<String, String> a) throws Exception {
		if (m.equals("userLogin")) return userLogin(dec(get(a, "key")));
		if (m.equals("userMobileLogin")) return userMobileLogin(dec(get(a, "param")));
		if (m.equals("getVerificationCode") || m.equals("verificationCode")) return issueCode(get(a, "accounts").trim());
		if (m.equals("userReg")) return userReg(get(a, "accounts").trim(), get(a, "strCode").trim());
		if (m.equals("userRegPerfect")) return userRegPerfect(dec(get(a, "key")));
		if (m.equals("accountsCode")) return accountsCode(get(a, "accounts").trim());
		if (m.equals("codeVerification")) return codeVerification(dec(get(a, "param")));
		if (m.equals("userPwdEdit")) return userPwdEdit(query(dec(get(a, "param"))));
		if (m.equals("userEditPwd")) return userEditPwd(query(dec(get(a, "param"))));
		if (m.equals("home") || m.equals("productHome")) return home(toInt(dec(get(a, "user"))));
		if (m.equals("edit")) return edit(query(dec(get(a, "param"))));
		if (m.equals("portrait")) return portrait(get(a, "img"));
		if (m.equals("createAddress")) return createAddress(a);
		if (m.equals("addresstList")) return addresstList(a);
		if (m.equals("binding")) return binding(dec(get(a, "param")));
		if (m.equals("bindingList")) return bindingList(a);
		if (m.equals("instruct")) return instruct(dec(get(a, "param")));
		if (m.equals("manage")) return manage(a);
		if (m.equals("feedback")) return feedback(a);
		if (m.equals("productList")) return productList(a);
		if (m.equals("detail")) return detail(toInt(get(a, "id")), toInt(get(a, "user")));
		if (m.equals("messageList")) return messageList(a);
		if (m.equals("message")) return message(a);
		if (m.equals("favorite")) return favorite(toInt(get(a, "itemId")), toInt(get(a, "user")), Boolean.parseBoolean(get(a, "flag").trim()));
		if (m.equals("pushBrand")) return brands.toString();
		if (m.equals("homeCategory")) return menu.toString();
		if (m.equals("LoadData")) return banners.toString();
		if (m.equals("queryCategory")) return categories.toString();
		if (m.equals("promulgate")) return promulgate(a);
		if (m.equals("detailByid")) return detailByid(dec(get(a, "param")));
		if (m.equals("deleteProduct")) return deleteProduct(toInt(get(a, "id")), toInt(get(a, "user")));
		if (m.equals("snatchDetail")) return snatchDetail(dec(get(a, "param")));
		if (m.equals("snatch")) return snatch(dec(get(a, "param")));
		if (m.equals("wallet")) return wallet(get(a, "param").trim());
		if (m.equals("manageHB")) return manageHB(a);
		if (m.equals("createOrder")) return createOrder(a);
		if (m.equals("ordersList")) return ordersList(a);
		if (m.equals("orderDetail")) return orderDetail(dec(get(a, "param")));
		if (m.equals("orderPriceAdjust")) return orderPriceAdjust(dec(get(a, "param")));
		if (m.equals("orderSend")) return orderSend(query(dec(get(a, "param"))));
		if (m.equals("orderConfirm") || m.equals("orderRefund") || m.equals("orderCancelRefund")) return buyerAction(m, dec(get(a, "param")));
		if (m.equals("orderRejectRefund")) return orderRejectRefund(dec(get(a, "param")));
		if (m.equals("state")) return state(get(a, "param"));
		if (m.equals("againPayTn")) return againPayTn(dec(get(a, "key")));
		if (m.equals("evaluate")) return evaluate(a);
		throw new IllegalArgumentException("unknown method " + m);
	}

	// ------------------------------------------------------------------ accounts

	static User findUser(String account) {
		for (User u : users.values()) {
			if (account.equals(u.userName) || account.equals(u.userMobile) || account.equals(u.userEmail)) {
				return u;
			}
		}
		return null;
	}

	static JsonObject userJson(User u) {
		JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
		int p = 0, s = 0, b = 0, r = 0, deals = 0, sold = 0, yhk = 0;
		for (Product x : products.values()) p += x.userId == u.userId ? 1 : 0;
		for (Order x : orders) {
			s += x.selluserId == u.userId ? 1 : 0;
			b += x.buyuserId == u.userId ? 1 : 0;
			boolean done = x.orderState.equals("交易完成");
			sold += done && x.selluserId == u.userId ? 1 : 0;
			deals += done && (x.selluserId == u.userId || x.buyuserId == u.userId) ? 1 : 0;
		}
		for (int[] f : favorites) r += f[0] == u.userId ? 1 : 0;
		for (Card c : cards) yhk += c.userId == u.userId ? 1 : 0;
		o.addProperty("paypwd", u.payPassword == null ? 0 : 1);
		o.addProperty("p_count", p);
		o.addProperty("s_count", s);
		o.addProperty("b_count", b);
		o.addProperty("r_count", r);
		o.addProperty("o_count", sold);
		o.addProperty("cj_count", deals);
		o.addProperty("yhk_count", String.valueOf(yhk));
		return o;
	}

	/**
	 * A user's chat (IM) password: a random secret that only the login reply hands on. Kept in the
	 * JVM's system properties, as the codes are, so that every copy of this class knows the same one.
	 */
	public static String imPwd(int userId) {
		System.getProperties().putIfAbsent("stubserver.im." + userId, UUID.randomUUID().toString());
		return System.getProperty("stubserver.im." + userId);
	}

	static String login(User u) {
		u.userLogTime = u.logTime = now();
		JsonObject o = userJson(u);
		o.addProperty("imPwd", imPwd(u.userId));
		return arr(o);
	}

	static String userLogin(String key) {
		String[] parts = key.split("≡");
		User u = findUser(parts[0].trim());
		if (u == null) {
			return status("账号不存在");
		}
		return parts.length > 1 && parts[1].equals(u.password) ? login(u) : status("账号或密码错误");
	}

	static String issueCode(String account) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(account, code);
		System.setProperty("stubserver.code." + account, code);
		System.out.println("[stubserver] verification code for " + account + ": " + code);
		return status(OK);
	}

	static void useCode(String account) {
		codes.remove(account);
		System.clearProperty("stubserver.code." + account);
	}

	/** time(19) + code + phone */
	static String userMobileLogin(String s) {
		String rest = s.substring(19);
		for (Map.Entry<String, String> c : codes.entrySet()) {
			if (rest.equals(c.getValue() + c.getKey())) {
				User u = findUser(c.getKey());
				if (u == null) {
					return status("该手机号未注册");
				}
				useCode(c.getKey());
				return login(u);
			}
		}
		return status("验证码错误");
	}

	static String userReg(String account, String code) {
		if (findUser(account) != null) {
			return status("账号已存在");
		}
		if (!code.equals(codes.get(account))) {
			return status("验证码错误");
		}
		useCode(account);
		User u = new User();
		u.userId = nextUserId++;
		if (account.contains("@")) {
			u.userEmail = account;
		} else {
			u.userMobile = account;
		}
		u.userNickName = "用户" + u.userId;
		u.userSex = "保密";
		u.userPortrait = IMG + "default_portrait.png";
		u.logTime = u.userLogTime = now();
		users.put(u.userId, u);
		return arr(userJson(u));
	}

	/** uid(20) + time(19) + password */
	static String userRegPerfect(String s) {
		User u = users.get(toInt(s.substring(0, 20)));
		if (u == null) {
			return status("用户不存在");
		}
		u.password = s.substring(39);
		return status(OK);
	}

	static String accountsCode(String account) {
		User u = findUser(account);
		if (u == null) {
			return status("无此账号");
		}
		return arr(obj("userEmail", u.userEmail == null ? "" : u.userEmail, "userMobile", u.userMobile == null ? ""
				: u.userMobile, "userId", u.userId));
	}

	/** code + uid(20) + phone (or e-mail) */
	static String codeVerification(String s) {
		for (Map.Entry<String, String> c : codes.entrySet()) {
			String account = c.getKey(), code = c.getValue();
			if (s.length() == code.length() + 20 + account.length() && s.startsWith(code) && s.endsWith(account)) {
				User u = users.get(toInt(s.substring(code.length(), code.length() + 20)));
				if (u != null && (account.equals(u.userMobile) || account.equals(u.userEmail))) {
					useCode(account);
					String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
					resetTokens.put(token, u.userId);
					return arr(obj("code", token));
				}
			}
		}
		return status("验证码错误");
	}

	static String userPwdEdit(Map<String, String> q) {
		Integer uid = resetTokens.remove(get(q, "code"));
		if (uid == null) {
			return status("验证已失效，请重新获取验证码");
		}
		users.get(uid).password = get(q, "pwd");
		return status(OK);
	}

	static String userEditPwd(Map<String, String> q) {
		User u = users.get(toInt(get(q, "user")));
		if (u == null) {
			return status("用户不存在");
		}
		if (get(q, "type").equals("PAY")) {
			if (u.payPassword != null && !u.payPassword.equals(get(q, "trade"))) {
				return status("EORR");
			}
			u.payPassword = get(q, "pwd");
		} else {
			if (!get(q, "trade").equals(u.password)) {
				return status("EORR");
			}
			u.password = get(q, "pwd");
		}
		return status(OK);
	}

	static String home(int uid) {
		User u = users.get(uid);
		return u == null ? status("用户不存在") : arr(userJson(u));
	}

	static final String EDITABLE = " userName userMobile userEmail userNickName userSex realName idCard ";

	/** table=users|userBase&userId=<id>&<field>=<value>[&code=<code>] */
	static String edit(Map<String, String> q) throws Exception {
		User u = users.get(toInt(get(q, "userId")));
		if (u == null) {
			return status("用户不存在");
		}
		for (String key : new String[] { "userName", "userMobile", "userEmail" }) {
			User other = q.containsKey(key) ? findUser(q.get(key)) : null;
			if (other != null && other != u) {
				return status("该账号已被使用");
			}
		}
		String account = q.containsKey("userMobile") ? q.get("userMobile") : q.get("userEmail");
		if (account != null) {
			if (!get(q, "code").equals(codes.get(account))) {
				return status("验证码错误");
			}
			useCode(account);
		}
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (EDITABLE.contains(" " + e.getKey() + " ")) {
				User.class.getDeclaredField(e.getKey()).set(u, e.getValue());
			} else if (!e.getKey().matches("table|userId|code")) {
				return status("不能修改" + e.getKey());
			}
		}
		if (q.containsKey("idCard")) {
			u.userIsThrough = "审核通过";
		}
		return status(OK);
	}

	/** uid(20) + Base64 image (with line breaks) */
	static String portrait(String img) {
		User u = users.get(toInt(img.substring(0, Math.min(20, img.length()))));
		byte[] data = u == null ? new byte[0] : Base64.getMimeDecoder().decode(img.substring(20));
		if (data.length == 0) {
			return status("EORR");
		}
		String name = "portrait_" + u.userId + "_" + System.currentTimeMillis() + ".jpg";
		files.put(name, data);
		u.userPortrait = IMG + name;
		return status(u.userPortrait);
	}

	static String feedback(Map<String, String> a) {
		feedbacks.add(get(a, "user") + ": " + get(a, "content"));
		System.setProperty("stubserver.feedback", get(a, "user") + ": " + get(a, "content"));
		System.out.println("[stubserver] feedback from " + get(a, "user") + ": " + get(a, "content"));
		return status(OK);
	}

	/** The last feedback received, as "<user>: <content>" (kept like the codes, for every class loader). */
	public static String lastFeedback() {
		return System.getProperty("stubserver.feedback");
	}

	// ------------------------------------------------------------------ addresses

	static String createAddress(Map<String, String> a) {
		int uid = toInt(get(a, "user"));
		if (!users.containsKey(uid)) {
			return status("请先登录");
		}
		Address ad = null;
		String key = String.valueOf(toInt(get(a, "key")));
		if (key.equals("0")) {
			ad = new Address();
			ad.id = String.valueOf(nextAddressId++);
			ad.userId = uid;
			addresses.add(ad);
		} else {
			for (Address x : addresses) {
				ad = x.id.equals(key) && x.userId == uid ? x : ad;
			}
			if (ad == null) {
				return status("地址不存在");
			}
		}
		ad.userName = get(a, "userName");
		ad.area = get(a, "area");
		ad.code = get(a, "code");
		ad.mobile = get(a, "phone");
		ad.telephone = get(a, "Telephone");
		ad.def = Boolean.parseBoolean(get(a, "def").trim());
		for (Address x : addresses) {
			x.def = x.userId == uid && ad.def ? x == ad : x.def;
		}
		return status(OK);
	}

	/** key = time(19) + uid(20); the default address first */
	static String addresstList(Map<String, String> a) {
		int uid = toInt(dec(get(a, "key")).substring(19, 39));
		List<Address> list = new ArrayList<Address>();
		for (Address x : addresses) {
			if (x.userId == uid) {
				list.add(x.def ? 0 : list.size(), x);
			}
		}
		return page(list, a, PLAIN).toString();
	}

	// ------------------------------------------------------------------ bank cards, bills, withdrawal

	static final String[][] BINS = { { "6222", "工商银行", "借记卡", "bank_icbc.png" }, { "6225", "招商银行", "信用卡", "bank_cmb.png" },
			{ "6217", "建设银行", "借记卡", "bank_ccb.png" }, { "", "中国银行", "借记卡", "bank_boc.png" } };

	static String[] bin(String cardNo) {
		for (String[] b : BINS) {
			if (cardNo.startsWith(b[0])) {
				return b;
			}
		}
		return null;
	}

	/** "<cardNo>" looks the card up; "<cardNo>≡userId=..&userName=..&card=.." binds it */
	static String binding(String s) {
		int sep = s.indexOf('≡');
		String cardNo = (sep < 0 ? s : s.substring(0, sep)).trim();
		if (!cardNo.matches("\\d{15,19}")) {
			return status("银行卡号有误");
		}
		String[] b = bin(cardNo);
		if (sep < 0) {
			return obj("BankAccount", cardNo, "OpenBank", b[1], "BankType", b[2], "BankIcon", IMG + b[3]).toString();
		}
		Map<String, String> q = query(s.substring(sep + 1));
		int uid = toInt(get(q, "userId"));
		if (!users.containsKey(uid)) {
			return status("请先登录");
		}
		boolean first = true;
		for (Card c : cards) {
			if (c.userId == uid && c.bankAccount.equals(cardNo)) {
				return status("该银行卡已绑定");
			}
			first &= c.userId != uid;
		}
		cards.add(card(nextCardId++, uid, cardNo, get(q, "userName"), get(q, "card"), first));
		return status(OK);
	}

	static Card card(int id, int uid, String no, String name, String idCard, boolean def) {
		String[] b = bin(no);
		Card c = new Card();
		c.bankId = id;
		c.userId = uid;
		c.bankAccount = no;
		c.openBank = b[1];
		c.bankType = b[2];
		c.bankIcon = IMG + b[3];
		c.userName = name;
		c.idCard = idCard;
		c.def = def ? "默认" : "";
		return c;
	}

	/** key = time(19) + uid(20) */
	static String bindingList(Map<String, String> a) {
		int uid = toInt(dec(get(a, "key")).substring(19, 39));
		List<Card> list = new ArrayList<Card>();
		for (Card c : cards) {
			if (c.userId == uid) {
				list.add(c);
			}
		}
		return page(list, a, PLAIN).toString();
	}

	static void bill(User u, double price, String status, String kind, String time) {
		Bill b = new Bill();
		b.userId = u.userId;
		b.price = round2(price);
		b.total = u.ye_count;
		b.status = status;
		b.kind = kind;
		b.tradeTime = time;
		bills.add(b);
	}

	static void credit(User u, double price, String status) {
		u.ye_count = round2(u.ye_count + price);
		bill(u, price, status, "income", now());
	}

	/** param = uid(20) + time(19) + all|income|defray; newest first */
	static String manage(Map<String, String> a) {
		String s = dec(get(a, "param"));
		int uid = toInt(s.substring(0, 20));
		String kind = s.substring(39).trim();
		List<Bill> list = new ArrayList<Bill>();
		for (Bill b : bills) {
			if (b.userId == uid && (kind.equals("all") || kind.equals(b.kind))) {
				list.add(0, b);
			}
		}
		return page(list, a, PLAIN).toString();
	}

	/** time(19) + uid(20) + amount(20) + bankId(20) + speed(1) + pay password */
	static String instruct(String s) {
		User u = users.get(toInt(s.substring(19, 39)));
		double amount = Double.parseDouble(s.substring(39, 59));
		int bankId = toInt(s.substring(59, 79));
		if (u == null) {
			return status("请先登录");
		}
		if (u.payPassword == null) {
			return status("请先设置支付密码");
		}
		if (!u.payPassword.equals(s.substring(80))) {
			return status("支付密码错误");
		}
		Card card = null;
		for (Card c : cards) {
			card = c.bankId == bankId && c.userId == u.userId ? c : card;
		}
		if (card == null) {
			return status("请选择银行卡");
		}
		if (amount <= 0 || amount > u.ye_count) {
			return status("余额不足");
		}
		u.ye_count = round2(u.ye_count - amount);
		bill(u, amount, "提现", "defray", now());
		return status(OK);
	}

	// ------------------------------------------------------------------ products

	static int parentOf(int categoryId) {
		for (JsonElement c : categories) {
			if (c.getAsJsonObject().get("categoryId").getAsInt() == categoryId) {
				return c.getAsJsonObject().get("categoryParentId").getAsInt();
			}
		}
		return 0;
	}

	static String categoryName(int categoryId) {
		for (JsonElement c : categories) {
			if (c.getAsJsonObject().get("categoryId").getAsInt() == categoryId) {
				return c.getAsJsonObject().get("categoryName").getAsString();
			}
		}
		return "";
	}

	static boolean isFavorite(int uid, int itemId) {
		for (int[] f : favorites) {
			if (f[0] == uid && f[1] == itemId) {
				return true;
			}
		}
		return false;
	}

	/** The product with its category, seller and counts; favorite = 0/1 for viewer > 0, else the count. */
	static JsonObject productJson(Product p, int viewer) {
		JsonObject o = GSON.toJsonTree(p).getAsJsonObject();
		JsonObject seller = userJson(users.get(p.userId));
		int reviews = 0, favorite = 0;
		for (Comment c : comments) reviews += c.itemId == p.id ? 1 : 0;
		for (int[] f : favorites) favorite += f[1] == p.id ? 1 : 0;
		o.addProperty("categoryName", categoryName(p.categoryId));
		o.addProperty("reviews", reviews);
		o.addProperty("favorite", viewer > 0 ? (isFavorite(viewer, p.id) ? 1 : 0) : favorite);
		for (String k : new String[] { "userNickName", "userPortrait", "p_count", "o_count" }) {
			o.add(k, seller.get(k));
		}
		return o;
	}

	static final Converter<Product> PRODUCT = new Converter<Product>() {
		public JsonElement json(Product p) {
			return productJson(p, 0);
		}
	};

	/**
	 * param: "" | "favorite" | q=<text> (in the title, detail or category name) | categoryId=<n> | area=<a>&categoryId=<n>&sort=<id|area|price&sortType=..>;
	 * userId > 0 lists that user's products (all states), else the public ones (status 正常).
	 */
	static String productList(Map<String, String> a) {
		int uid = toInt(get(a, "userId"));
		String param = get(a, "param").trim();
		List<Product> list = new ArrayList<Product>();
		if (param.equals("favorite")) {
			for (int i = favorites.size() - 1; i >= 0; i--) {
				if (favorites.get(i)[0] == uid && products.containsKey(favorites.get(i)[1])) {
					list.add(products.get(favorites.get(i)[1]));
				}
			}
			return page(list, a, PRODUCT).toString();
		}
		Map<String, String> q = query(param);
		int cat = toInt(get(q, "categoryId"));
		String area = get(q, "area").trim();
		String[] places = area.isEmpty() || area.equals("定位失败") ? new String[0] : area.split("\\s+");
		String text = get(q, "q").trim();
		for (Product p : products.values()) {
			if ((uid > 0 ? p.userId == uid : p.status.equals("正常"))
					&& (cat == 0 || p.categoryId == cat || parentOf(p.categoryId) == cat)
					&& inArea(p.area, places)
					&& (p.title.contains(text) || p.detail.contains(text) || categoryName(p.categoryId).contains(text))) {
				list.add(p);
			}
		}
		final String sort = get(q, "sort"), desc = get(q, "sortType");
		Collections.sort(list, new Comparator<Product>() {
			public int compare(Product x, Product y) {
				if (sort.equals("price")) {
					return desc.equals("true") ? Double.compare(y.price, x.price) : Double.compare(x.price, y.price);
				}
				if (sort.equals("area")) {
					return x.area.compareTo(y.area);
				}
				return sort.equals("id") ? y.id - x.id : y.times.compareTo(x.times);
			}
		});
		return page(list, a, PRODUCT).toString();
	}

	/** Each place named (省/市 left off) occurs in the product's area. */
	static boolean inArea(String productArea, String[] places) {
		for (String place : places) {
			if (!productArea.contains(place.replaceAll("[省市]$", ""))) {
				return false;
			}
		}
		return true;
	}

	static String detail(int id, int viewer) {
		Product p = products.get(id);
		if (p == null) {
			return status("商品不存在");
		}
		p.click++;
		JsonObject o = productJson(p, viewer);
		o.addProperty("favorite", viewer > 0 ? o.get("favorite").getAsInt() : 0);
		return arr(o);
	}

	static String messageList(Map<String, String> a) {
		int itemId = toInt(get(a, "itemId"));
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.itemId == itemId) {
				list.add(0, c);
			}
		}
		JsonArray items = page(list, a, new Converter<Comment>() {
			public JsonElement json(Comment c) {
				JsonObject u = userJson(users.get(c.userId));
				JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
				o.add("userNickName", u.get("userNickName"));
				o.add("userPortrait", u.get("userPortrait"));
				o.add("u_count", u.get("cj_count"));
				return o;
			}
		});
		return arr(obj("rowCount", list.size(), "items", items));
	}

	static String message(Map<String, String> a) {
		int uid = toInt(get(a, "user"));
		if (!users.containsKey(uid)) {
			return status("请先登录");
		}
		if (!products.containsKey(toInt(get(a, "itemId")))) {
			return status("商品不存在");
		}
		comments.add(comment(toInt(get(a, "itemId")), uid, get(a, "msg"), now()));
		Comment c = comments.get(comments.size() - 1);
		c.type = get(a, "type");
		c.area = get(a, "area");
		c.grade = get(a, "grade");
		c.reply = get(a, "reply");
		return status(OK);
	}

	static Comment comment(int itemId, int uid, String text, String time) {
		Comment c = new Comment();
		c.itemId = itemId;
		c.userId = uid;
		c.detail = text;
		c.type = "留言";
		c.times = time;
		return c;
	}

	static String favorite(int itemId, int uid, boolean add) {
		if (!users.containsKey(uid)) {
			return status("请先登录");
		}
		if (!products.containsKey(itemId)) {
			return status("商品不存在");
		}
		for (Iterator<int[]> it = favorites.iterator(); it.hasNext();) {
			int[] f = it.next();
			if (f[0] == uid && f[1] == itemId) {
				it.remove();
			}
		}
		if (add) {
			favorites.add(new int[] { uid, itemId });
		}
		return status(OK);
	}

	/** Creates (id 0) or updates a product; img = Base64 images each followed by ';' */
	static String promulgate(Map<String, String> a) {
		int uid = toInt(get(a, "user")), id = toInt(get(a, "id"));
		if (!users.containsKey(uid)) {
			return status("请先登录");
		}
		Product p = id == 0 ? new Product() : products.get(id);
		if (p == null || (id != 0 && p.userId != uid)) {
			return status("商品不存在");
		}
		if (id == 0) {
			p.id = nextProductId++;
			p.userId = uid;
			p.times = now();
		}
		StringBuilder imgs = new StringBuilder();
		int k = 0;
		for (String part : get(a, "img").split(";")) {
			if (!part.trim().isEmpty()) {
				String name = "p" + p.id + "_" + (++k) + "_" + System.currentTimeMillis() + ".jpg";
				files.put(name, Base64.getMimeDecoder().decode(part));
				imgs.append(imgs.length() > 0 ? ";" : "").append(IMG).append(name);
			}
		}
		p.imgList = k > 0 ? imgs.toString() : p.imgList;
		p.categoryId = toInt(get(a, "categoryId"));
		p.title = get(a, "title");
		p.price = Double.parseDouble(get(a, "price"));
		p.marketPrice = Double.parseDouble(get(a, "marketPrice"));
		p.freightPrice = Double.parseDouble(get(a, "freight"));
		p.area = get(a, "area");
		p.number = toInt(get(a, "number"));
		p.isNew = get(a, "news");
		p.inquiry = get(a, "inquiry");
		p.detail = get(a, "detail");
		p.tradeType = get(a, "trade");
		p.status = "正常";
		products.put(p.id, p);
		return status(OK);
	}

	/** time(19) + productId(20) + uid(20); a list of one product */
	static String detailByid(String s) {
		Product p = products.get(toInt(s.substring(19, 39)));
		return p == null ? "[]" : arr(productJson(p, 0));
	}

	static String deleteProduct(int id, int uid) {
		Product p = products.get(id);
		if (p == null || p.userId != uid) {
			return status("商品不存在");
		}
		products.remove(id);
		return status(OK);
	}

	// ------------------------------------------------------------------ red packets

	static Campaign campaign(int id) {
		for (Campaign c : campaigns) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** time(19) + uid(20) + campaignId(20) */
	static String snatchDetail(String s) {
		Campaign c = campaign(toInt(s.substring(39)));
		if (c == null) {
			return status("活动已结束");
		}
		long wait = Math.max(0, (c.start - System.currentTimeMillis() + 999) / 1000);
		return arr(obj("id", String.valueOf(c.id), "m_count", c.m_count, "n_count", c.n_count, "number", c.number,
				"total", c.total, "t_count", String.valueOf(wait), "remark", c.remark));
	}

	/** uid(20) + amount in cents(20) + time(19) + campaignId; one packet per user and event */
	static String snatch(String s) {
		User u = users.get(toInt(s.substring(0, 20)));
		Campaign c = campaign(toInt(s.substring(59)));
		if (u == null) {
			return status("请先登录");
		}
		if (c == null || c.number <= 0) {
			return status("红包已经被抢完了");
		}
		if (c.start > System.currentTimeMillis()) {
			return status("活动还没有开始");
		}
		for (RedKey k : redKeys.values()) {
			if (k.userId == u.userId && k.campaignId == c.id) {
				return status("您已经抢过这个红包了");
			}
		}
		int cents = Math.max(c.n_count, Math.min(c.m_count, toInt(s.substring(20, 40))));
		RedKey k = redKey(u.userId, c, cents / 100.0);
		c.number--;
		return arr(obj("method", "", "key", k.key));
	}

	static RedKey redKey(int uid, Campaign c, double price) {
		RedKey k = new RedKey();
		k.key = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		k.userId = uid;
		k.campaignId = c.id;
		k.price = price;
		redKeys.put(k.key, k);
		return k;
	}

	/** Opens a won packet: credits the balance, writes the packet and a bill. */
	static String wallet(String key) {
		RedKey k = redKeys.get(key);
		if (k == null || k.opened) {
			return status(k == null ? "红包不存在" : "红包已经领取过了");
		}
		k.opened = true;
		User u = users.get(k.userId);
		Campaign c = campaign(k.campaignId);
		credit(u, k.price, "红包");
		redPackets.add(redPacket(u.userId, k.price, c.remark, now()));
		return arr(obj("method", "", "price", k.price, "number", c.number, "userNickName", u.userNickName, "userPortrait",
				u.userPortrait, "userSex", u.userSex, "times", now(), "remark", c.remark, "itemId", c.id, "states", 1));
	}

	static RedPacket redPacket(int uid, double price, String from, String time) {
		RedPacket r = new RedPacket();
		r.userId = uid;
		r.price = price;
		r.userNickName = from;
		r.tradeTime = time;
		return r;
	}

	/** param = time(19) + uid(20) + "0" (page 1: list&summary) | "1" (list only) */
	static String manageHB(Map<String, String> a) {
		String s = dec(get(a, "param"));
		User u = users.get(toInt(s.substring(19, 39)));
		List<RedPacket> list = new ArrayList<RedPacket>();
		double sum = 0;
		for (RedPacket r : redPackets) {
			if (u != null && r.userId == u.userId) {
				list.add(0, r);
				sum += r.price;
			}
		}
		String rows = page(list, a, PLAIN).toString();
		if (!s.substring(39).trim().equals("0") || u == null) {
			return rows;
		}
		return rows + "&" + arr(obj("userPortrait", u.userPortrait, "userNickName", u.userNickName, "userSex", u.userSex,
				"number", list.size(), "total", round2(sum)));
	}

	// ------------------------------------------------------------------ orders

	static Order order(long orderId) {
		for (Order o : orders) {
			if (o.orderId == orderId) {
				return o;
			}
		}
		return null;
	}

	/** The order whose id starts the text (order ids are not padded). */
	static Order orderAt(String s) {
		for (Order o : orders) {
			if (s.startsWith(String.valueOf(o.orderId))) {
				return o;
			}
		}
		return null;
	}

	static String newTn() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", ++tnCounter);
	}

	static String createOrder(Map<String, String> a) {
		User buyer = users.get(toInt(get(a, "buyId")));
		Product p = products.get(toInt(get(a, "id")));
		int n = Math.max(1, toInt(get(a, "sum")));
		if (buyer == null) {
			return status("请先登录");
		}
		if (p == null || !p.status.equals("正常") || p.number < n) {
			return status("商品已下架或已售出");
		}
		if (p.userId == buyer.userId) {
			return status("不能购买自己的商品");
		}
		Address ad = null;
		for (Address x : addresses) {
			ad = x.id.equals(get(a, "area").trim()) && x.userId == buyer.userId ? x : ad;
		}
		if (ad == null) {
			return status("请选择收货地址");
		}
		Order o = order(nextOrderId++, p, buyer.userId, "未付款", ad.area + "," + ad.userName + "," + ad.mobile, 0);
		o.number = n;
		o.totalPrice = o.payPrice = round2(p.price * n + p.freightPrice);
		o.payType = get(a, "payType");
		o.deliveryType = get(a, "deliveryType");
		o.orderRemark = get(a, "remark");
		o.queryId = newTn();
		p.number -= n;
		p.status = p.number > 0 ? p.status : "已售出";
		return arr(obj("method", OK, "tn", o.queryId));
	}

	static Order order(long id, Product p, int buyer, String state, String address, double hoursAgo) {
		Order o = new Order();
		o.orderId = id;
		o.id = p.id;
		o.selluserId = p.userId;
		o.buyuserId = buyer;
		o.title = p.title;
		o.img = p.imgList;
		o.price = p.price;
		o.freightPrice = p.freightPrice;
		o.totalPrice = o.payPrice = round2(p.price + p.freightPrice);
		o.orderState = state;
		o.address = address;
		o.deliveryType = p.tradeType;
		o.orderTime = hoursAgo(hoursAgo);
		orders.add(o);
		return o;
	}

	/** param raw: sort=orderId&buy=<uid> | sort=orderId&sell=<uid>; newest first */
	static String ordersList(Map<String, String> a) {
		Map<String, String> q = query(get(a, "param"));
		int buy = toInt(get(q, "buy")), sell = toInt(get(q, "sell"));
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders) {
			if ((buy > 0 && o.buyuserId == buy) || (sell > 0 && o.selluserId == sell)) {
				list.add(o);
			}
		}
		Collections.sort(list, new Comparator<Order>() {
			public int compare(Order x, Order y) {
				return Long.compare(y.orderId, x.orderId);
			}
		});
		return page(list, a, PLAIN).toString();
	}

	/** orderId + uid(20) + BUYUSER|SELLUSER; adds the other party's card */
	static String orderDetail(String s) {
		Order o = orderAt(s);
		if (o == null) {
			return status("订单不存在");
		}
		boolean buyerView = s.endsWith("BUYUSER");
		JsonObject other = userJson(users.get(buyerView ? o.selluserId : o.buyuserId));
		JsonObject j = GSON.toJsonTree(o).getAsJsonObject();
		for (String k : new String[] { "userNickName", "userPortrait", "p_count", "o_count" }) {
			j.add(k, other.get(k));
		}
		return arr(j);
	}

	/** orderId + seller(20) + product(20) + price(20) + freight */
	static String orderPriceAdjust(String s) {
		Order o = orderAt(s);
		if (o == null) {
			return status("订单不存在");
		}
		String r = s.substring(String.valueOf(o.orderId).length());
		if (toInt(r.substring(0, 20)) != o.selluserId) {
			return status("无权修改该订单");
		}
		if (!o.orderState.equals("未付款")) {
			return status("订单已付款，不能改价");
		}
		o.freightPrice = Double.parseDouble(r.substring(60));
		o.payPrice = round2(Double.parseDouble(r.substring(40, 60)) + o.freightPrice);
		return status(OK);
	}

	/** [corp=..&number=..&]order=<orderId>&userId=<seller(20)> */
	static String orderSend(Map<String, String> q) {
		Order o = order(Long.parseLong(get(q, "order").trim()));
		if (o == null) {
			return status("订单不存在");
		}
		if (toInt(get(q, "userId")) != o.selluserId) {
			return status("无权操作该订单");
		}
		if (!o.orderState.equals("已付款") && !o.orderState.equals("取消退款")) {
			return status("订单当前状态不能发货");
		}
		o.orderState = "已发货";
		o.sendGoodsTime = now();
		o.transportMode = q.containsKey("corp") ? "快递" : "见面交易";
		o.logisticsCompany = get(q, "corp");
		o.waybill = get(q, "number");
		return status(OK);
	}

	/**
	 * orderId + seller(20) + buyer(20) + pay password (the buyer's). orderConfirm: 已发货 (or 取消退款 after
	 * shipping) → 交易完成, the seller is paid; orderRefund: 已付款/已发货/取消退款 → 申请退款; orderCancelRefund:
	 * 申请退款 → 取消退款. orderRefund on an order in 申请退款 is the seller's consent: the order closes and the
	 * buyer gets the money back (no password).
	 */
	static String buyerAction(String m, String s) {
		Order o = orderAt(s);
		if (o == null) {
			return status("订单不存在");
		}
		String r = s.substring(String.valueOf(o.orderId).length());
		String st = o.orderState;
		if (m.equals("orderRefund") && st.equals("申请退款")) {
			if (toInt(r.substring(0, 20)) != o.selluserId) {
				return status("无权操作该订单");
			}
			o.orderState = "订单关闭";
			credit(users.get(o.buyuserId), o.payPrice, "退款");
			return status(OK);
		}
		User buyer = users.get(toInt(r.substring(20, 40)));
		if (buyer == null || buyer.userId != o.buyuserId) {
			return status("无权操作该订单");
		}
		if (buyer.payPassword == null) {
			return status("请先设置支付密码");
		}
		if (!buyer.payPassword.equals(r.substring(40))) {
			return status("支付密码错误");
		}
		if (m.equals("orderConfirm") && (st.equals("已发货") || (st.equals("取消退款") && !o.sendGoodsTime.isEmpty()))) {
			o.orderState = "交易完成";
			o.clinchTime = now();
			User seller = users.get(o.selluserId);
			seller.zd_count = round2(seller.zd_count + o.payPrice);
			credit(seller, o.payPrice, "交易收入");
		} else if (m.equals("orderRefund") && (st.equals("已付款") || st.equals("已发货") || st.equals("取消退款"))) {
			o.orderState = "申请退款";
		} else if (m.equals("orderCancelRefund") && st.equals("申请退款")) {
			o.orderState = "取消退款";
		} else {
			return status("订单当前状态不能进行该操作");
		}
		return status(OK);
	}

	/** orderId + seller(20) + buyer(20): the seller refuses the refund, 申请退款 → 取消退款 */
	static String orderRejectRefund(String s) {
		Order o = orderAt(s);
		if (o == null) {
			return status("订单不存在");
		}
		if (toInt(s.substring(String.valueOf(o.orderId).length()).substring(0, 20)) != o.selluserId) {
			return status("无权操作该订单");
		}
		if (!o.orderState.equals("申请退款")) {
			return status("订单当前状态不能进行该操作");
		}
		o.orderState = "取消退款";
		return status(OK);
	}

	/** orderId + uid, not padded; answers the stored state */
	static String state(String s) {
		Order o = orderAt(s.trim());
		return status(o == null ? "订单不存在" : o.orderState);
	}

	/** uid(20) + orderId(20) + time(19) */
	static String againPayTn(String s) {
		Order o = order(Long.parseLong(s.substring(20, 40)));
		if (o == null || o.buyuserId != toInt(s.substring(0, 20))) {
			return status("订单不存在");
		}
		if (!o.orderState.equals("未付款")) {
			return status("订单已付款");
		}
		o.queryId = newTn();
		return arr(obj("method", OK, "tn", o.queryId));
	}

	/** GET /notify?tn=..: the payment for that tn went through. */
	static synchronized String notifyPaid(String tn) {
		for (Order o : orders) {
			if (o.queryId.equals(tn) && o.orderState.equals("未付款")) {
				o.orderState = "已付款";
				o.payTime = now();
				o.payId = "P" + tn;
				return OK;
			}
		}
		return "订单不存在";
	}

	/** order, user, grade (好评|差评), content: rates a finished deal */
	static String evaluate(Map<String, String> a) {
		Order o = order(Long.parseLong(get(a, "order").trim()));
		int uid = toInt(get(a, "user"));
		if (o == null || (o.buyuserId != uid && o.selluserId != uid)) {
			return status("订单不存在");
		}
		if (!o.orderState.equals("交易完成")) {
			return status("交易完成后才能评价");
		}
		evaluations.add(obj("orderId", o.orderId, "userId", uid, "grade", get(a, "grade"), "content", get(a, "content"),
				"times", now()));
		return status(OK);
	}

	// ------------------------------------------------------------------ seed

	/** User id, nickname and chat password of each seeded user, who signed up to IM long ago (JMessageClient holds them). */
	public static final List<String[]> imAccounts = new ArrayList<String[]>();

	static User user(int id, String name, String mobile, String email, String nick, String sex) {
		imAccounts.add(new String[] { id + "", nick, imPwd(id) });
		User u = new User();
		u.userId = id;
		u.userName = name;
		u.userMobile = mobile;
		u.userEmail = email;
		u.userNickName = nick;
		u.userSex = sex;
		u.userPortrait = IMG + "u" + id + ".jpg";
		u.password = "123456";
		u.payPassword = "123456";
		u.logTime = u.userLogTime = hoursAgo(id % 7 + 1);
		users.put(id, u);
		return u;
	}

	static final String CATEGORIES = "数码影音:0,服饰鞋包:0,家居生活:0,美妆饰品:0,摄像机:1,相机:1,数码3c:1,耳机音箱:1,居家生活:3,家具:3,"
			+ "厨具:3,家纺:3,运动户外:0,图书音像:0,母婴玩具:0,其他闲置:0,化妆品:4,珠宝饰品:4,手表:4,箱包:2,男装:2,女装:2,鞋靴:2,"
			+ "健身器材:13,自行车:13,户外装备:13,图书:14,音像:14,连衣裙:2,童装:15,玩具:15,母婴用品:15,其他:16,家用电器:0,电视:34,"
			+ "冰箱:34,洗衣机:34,空调:34,小家电:34,手机通讯:0,手机配件:40,手机:40,对讲机:40,电脑办公:0,打印机:44,显示器:44,"
			+ "电脑配件:44,网络设备:44,办公用品:44,笔记本:44,平板:44,电脑";

	static final String PRODUCTS = "42:iPhone 13 128G 午夜色:2999,42:华为 Mate 40 Pro 8+256G:2599,42:小米 12S Ultra 白色:2399,"
			+ "50:联想小新 Pro14 i5 16G:3699,50:MacBook Air M1 8+256G:4299,52:戴尔 OptiPlex 台式主机 i7:1999,"
			+ "52:组装电脑 R5 5600 RX6600:2800,7:大疆 Osmo Pocket 2:1299,7:Kindle Paperwhite 4:499,5:索尼 FDR-AX60 4K 摄像机:3999,"
			+ "5:佳能 HF R806 家用摄像机:999,9:北欧风落地灯:168,9:宜家三层收纳柜:99,29:ONLY 碎花连衣裙 M码:159,"
			+ "29:真丝吊带连衣裙 S码:268,18:周大福 足金吊坠:1580,18:925银项链手链套装:88,22:羊毛大衣 女款 L码:399,"
			+ "22:针织开衫 米白色:89,24:家用折叠跑步机:1299,24:哑铃 20kg 一对:150,6:佳能 EOS 200D 套机:2600,"
			+ "8:索尼 WH-1000XM4 降噪耳机:1399,10:实木餐桌 一桌四椅:800,11:九阳破壁机:299,17:兰蔻小黑瓶 50ml:560,"
			+ "19:卡西欧 G-Shock 手表:499,20:新秀丽 20寸登机箱:450,21:优衣库羽绒服 男 XL:299,23:耐克 Air Max 42码:399,"
			+ "25:捷安特 ATX 山地车:1500,26:双人帐篷 带天幕:220,27:三体 全集三册:60,31:乐高城市系列 警察局:350,"
			+ "35:小米电视 4A 55寸:1299,39:戴森 V8 吸尘器:1599,41:Anker 充电宝 20000mAh:99,45:惠普激光打印机 M1136:699,"
			+ "46:戴尔 U2720Q 4K 显示器:2999,51:iPad Air 4 64G:2899,47:罗技 G502 鼠标:199,36:海尔双门冰箱 190L:699,"
			+ "28:周杰伦 黑胶唱片:280,30:儿童羽绒服 120码:89,32:婴儿推车 可坐可躺:399,33:民谣吉他 41寸:380,"
			+ "43:摩托罗拉对讲机 一对:260,48:TP-LINK AX3000 路由器:199,49:得力办公文件柜:150";

	static final String[] AREAS = { "广东省 深圳市 南山区", "广东省 深圳市 福田区", "北京市 朝阳区", "广东省 深圳市 宝安区", "上海市 浦东新区" };

	static void seed() {
		String[] cats = CATEGORIES.split(",");
		for (int i = 0; i < cats.length; i++) {
			String[] c = (cats[i].contains(":") ? cats[i] : cats[i] + ":44").split(":");
			categories.add(obj("categoryId", i + 1, "categoryName", c[0], "categoryParentId", Integer.parseInt(c[1])));
		}
		int[] menuIds = { 42, 50, 7, 22, 9, 18, 24, 0 };
		for (int i = 0; i < menuIds.length; i++) {
			menu.add(obj("id", menuIds[i], "name", i == 7 ? "全部分类" : categoryName(menuIds[i]), "icon", "imgages/menu_" + (i + 1) + ".png"));
		}
		String[] brandRows = { "42:苹果:iPhone 闲置专区", "50:联想:笔记本特卖", "5:索尼:摄像机", "29:ONLY:连衣裙", "18:周大福:珠宝饰品",
				"52:戴尔:台式电脑" };
		for (int i = 0; i < brandRows.length; i++) {
			String[] b = brandRows[i].split(":");
			brands.add(obj("id", Integer.parseInt(b[0]), "name", b[1], "abstracts", b[2], "icon", "imgages/brand_" + (i + 1) + ".png"));
		}
		banners.add(obj("img", IMG + "banner1.jpg", "id", "1"));
		banners.add(obj("img", IMG + "banner2.jpg", "url", "https://app.example:518/h5/about.htm"));
		banners.add(obj("img", IMG + "banner3.jpg", "id", "2"));

		User seller = user(1001, "seller01", "13800000001", "seller01@example.com", "老张的小铺", "男");
		User buyer = user(1002, "buyer002", "13800000002", "buyer02@example.com", "小李", "女");
		User fresh = user(1003, "newuser03", "13800000003", null, "新用户", "保密");
		fresh.payPassword = null;
		seller.userIsThrough = buyer.userIsThrough = "审核通过";
		seller.zd_count = 1385.5;
		seller.jf_count = "120";
		seller.yhj_count = "2";
		buyer.jf_count = "30";

		String[] rows = PRODUCTS.split(",");
		for (int i = 0; i < rows.length; i++) {
			String[] r = rows[i].split(":");
			Product p = new Product();
			p.id = i + 1;
			p.userId = p.id % 9 == 0 ? 1002 : 1001;
			p.categoryId = Integer.parseInt(r[0]);
			p.title = r[1];
			p.price = Double.parseDouble(r[2]);
			p.marketPrice = round2(p.price * 1.6);
			p.detail = p.title + "，自用闲置，功能完好，" + (p.id % 2 == 0 ? "全新未拆封" : "九成新无磕碰") + "，支持验货。";
			p.isNew = p.id % 2 == 0 ? "全新" : "九成新";
			p.tradeType = p.id % 3 == 0 ? "当面交易" : "线上交易";
			p.freightPrice = p.id % 3 == 0 ? 0 : 10;
			p.area = AREAS[p.id % 5];
			p.number = 1 + p.id % 3;
			p.click = 10 + p.id * 7 % 90;
			p.times = hoursAgo(p.id * 14);
			p.status = p.id == 44 ? "已售出" : "正常";
			for (int k = 1; k <= 1 + p.id % 5; k++) {
				p.imgList += (k > 1 ? ";" : "") + IMG + "p" + p.id + "_" + k + ".jpg";
			}
			products.put(p.id, p);
		}
		nextProductId = rows.length + 1;
		comments.add(comment(1, 1002, "成色怎么样？能便宜点吗", hoursAgo(30)));
		comments.add(comment(1, 1003, "还在吗？同城可以自提吗", hoursAgo(20)));
		comments.add(comment(1, 1002, "已拍，请尽快发货", hoursAgo(10)));
		comments.add(comment(2, 1003, "电池健康多少？", hoursAgo(5)));
		favorites.add(new int[] { 1002, 1 });
		favorites.add(new int[] { 1002, 2 });
		favorites.add(new int[] { 1002, 3 });

		String[][] ads = { { "1", "1002", "李四", "13800000002", "广东省 深圳市 南山区 科技园科苑路1号", "true" },
				{ "2", "1002", "李四", "13800000002", "广东省 深圳市 福田区 华强北路100号", "false" },
				{ "3", "1001", "张三", "13800000001", "广东省 深圳市 南山区 蛇口海上世界2号", "true" } };
		for (String[] r : ads) {
			Address ad = new Address();
			ad.id = r[0];
			ad.userId = Integer.parseInt(r[1]);
			ad.userName = r[2];
			ad.mobile = r[3];
			ad.area = r[4];
			ad.def = Boolean.parseBoolean(r[5]);
			addresses.add(ad);
		}
		cards.add(card(1, 1001, "6222020200112233445", "张三", "440301198001011234", true));
		cards.add(card(2, 1001, "6225880211223344", "张三", "440301198001011234", false));
		cards.add(card(3, 1002, "6222021234567890123", "李四", "440301199002021234", true));
		cards.add(card(4, 1002, "6225881234567890", "李四", "440301199002021234", false));

		String addr = "广东省 深圳市 南山区 科技园科苑路1号,李四,13800000002";
		String[] states = { "未付款", "已付款", "已发货", "交易完成", "申请退款", "取消退款", "订单关闭", "未付款" };
		for (int i = 0; i < states.length; i++) {
			Order o = order(1600000000000001L + i, products.get(i + 1), 1002, states[i], addr, 200 - i * 20);
			if (i > 0 && i < 7) {
				o.payTime = hoursAgo(199 - i * 20);
				o.payId = "P" + o.orderId;
				o.queryId = "T" + o.orderId;
			}
			if (i >= 2 && i <= 6 && i != 4) {
				o.sendGoodsTime = hoursAgo(190 - i * 20);
				o.transportMode = "快递";
				o.logisticsCompany = "顺丰速运";
				o.waybill = "SF10" + (23456780 + i);
			}
			if (i == 3) {
				o.clinchTime = hoursAgo(120);
			}
			if (i == 7) {
				o.payPrice = round2(o.totalPrice - 20);
			}
		}

		// {user, amount (- = out), kind, hours ago, red-packet event}, oldest first; the balances end at
		// 1288.50 (1001) and 300.00 (1002)
		Object[][] money = { { 1002, 1.88, "红包", 720.0, 3 }, { 1002, 292.92, "退款", 700.0, 0 }, { 1001, 800.0, "交易收入", 600.0, 0 },
				{ 1001, 3.0, "红包", 480.0, 3 }, { 1001, 399.0, "交易收入", 400.0, 0 }, { 1001, 186.5, "交易收入", 300.0, 0 },
				{ 1001, -100.0, "提现", 200.0, 0 }, { 1002, 5.2, "红包", 24.0, 1 } };
		long hour = 3600000L, t = System.currentTimeMillis();
		campaigns.add(campaign(1, "百万红包等你来", 100, 80, t - 48 * hour));
		campaigns.add(campaign(2, "周末红包雨", 50, 50, t + 24 * hour));
		campaigns.add(campaign(3, "新年红包", 20, 0, t - 40 * 24 * hour));
		for (Object[] m : money) {
			User u = users.get(m[0]);
			double v = (Double) m[1];
			u.ye_count = round2(u.ye_count + v);
			bill(u, Math.abs(v), (String) m[2], v < 0 ? "defray" : "income", hoursAgo((Double) m[3]));
			if ((Integer) m[4] > 0) {
				Campaign c = campaign((Integer) m[4]);
				redKey(u.userId, c, v).opened = true;
				redPackets.add(redPacket(u.userId, v, c.remark, hoursAgo((Double) m[3])));
			}
		}
	}

	static Campaign campaign(int id, String remark, int total, int number, long start) {
		Campaign c = new Campaign();
		c.id = id;
		c.remark = remark;
		c.m_count = 520;
		c.n_count = 100;
		c.total = total;
		c.number = number;
		c.start = start;
		return c;
	}

	static {
		seed();
	}
}
