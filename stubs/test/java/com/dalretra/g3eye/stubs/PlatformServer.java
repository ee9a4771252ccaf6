package com.dalretra.g3eye.stubs;

/*
 * Stand-in for the operator's platform servers that the app reaches over HTTP at the fixed addresses in its code:
 * version and subscription check, start-up texts, SMS bind codes, usage records, the device registry and
 * authorisation service, the flux service, the device-ID to number service, the public camera list and its pictures,
 * the relay lookup, the carrier's number lookup, the line check service and the update package download.
 * One HTTP server on 127.0.0.1 (test class path only). The app's addresses stay as they are: useAsProxy() points the
 * JVM's http.proxyHost/http.proxyPort at this server, so every request arrives here with its absolute URI and is
 * dispatched by path and query. Answers are computed from the request and the state kept here.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;

import com.dalretra.g3eye.util.Tools;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PlatformServer {

	/** One device as the registry knows it: owner ("0" = none), authorisation mode and authorised numbers. */
	public static class Device {
		public String home = "0";
		public int authorizeMode = 0;
		public final Set<String> authorized = new LinkedHashSet<String>();
	}

	/** One entry of a user's device list, as the user saved it. */
	public static class Fav {
		public String name;
		public String password;
	}

	/** One public camera. */
	public static class Camera {
		public String name, url, lng, lat;
	}

	/** A number's data package: package prices ("20,50") and the MB left. */
	public static class Flux {
		public String packages;
		public int remainMB;
	}

	// ---- settable state ----
	/** Version code offered to clients; a client sending a lower <version> is offered the update. */
	public volatile int offerVersionCode = 0;
	public volatile String offerVersionName = "";
	/** status sent with an update: 2 optional, 3 forced. Clients already up to date get 1. */
	public volatile byte updateType = 2;
	public volatile String updateTips = "发现新版本，请升级。";
	public volatile String publishDate = "2013-01-01";
	/** retcode of the version check = subscription state (0 subscribed; 100, 213, 1001-1007, 1012 others). */
	public volatile int subscriptionRetcode = 0;
	public volatile int packageSize = 64 * 1024;

	public volatile String bizTitle = "业务介绍", bizContents = "远程查看家中实时视频。";
	public volatile String loginTitle = "登录说明", loginContents = "输入设备号码和密码登录设备。";
	public volatile String orderTitle = "订购说明", orderContents = "发送短信订购视频监控业务。";

	/** Number the carrier's gateway reports for this phone (null: not known). */
	public volatile String gatewayNumber = null;
	/** Result of the mutual check of the line check service (0 = OK). */
	public volatile int mutualResult = 0;
	/** Device numbers whose line is stopped for charges, and those whose data service (APN) is not opened. */
	public final Set<String> chargeStopped = Collections.synchronizedSet(new LinkedHashSet<String>());
	public final Set<String> apnClosed = Collections.synchronizedSet(new LinkedHashSet<String>());

	/** Relay servers, handed out in turn (APD/PLAYER, APD/DEVICE), and their port. */
	public final List<String> relays = Collections.synchronizedList(new ArrayList<String>(List.of("127.0.0.1")));
	public volatile int relayPort = 12594;
	private int relayTurn;

	public final Map<String, String> deviceIdToNumber = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	public final List<Camera> publicCameras = Collections.synchronizedList(new ArrayList<Camera>());
	public final Map<String, Flux> flux = Collections.synchronizedMap(new LinkedHashMap<String, Flux>());

	/** Registry: device number -> device; phone number -> (device number -> that user's entry). */
	public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	public final Map<String, Map<String, Fav>> userDevices = new LinkedHashMap<String, Map<String, Fav>>();

	/** Usage records received (spi/addcdr.do bodies) and every request line seen. */
	public final List<String> cdrs = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private final ExecutorService pool;
	private String oldProxyHost, oldProxyPort;
	private boolean proxying;

	private PlatformServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "platform-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
	}

	/** Starts the server on an ephemeral port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
	public static PlatformServer start() {
		try {
			PlatformServer s = new PlatformServer();
			s.server.start();
			s.useAsProxy();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Sets http.proxyHost/http.proxyPort to this server (http.nonProxyHosts stays, so loopback is not proxied). */
	public synchronized void useAsProxy() {
		if (!proxying) {
			oldProxyHost = System.getProperty("http.proxyHost");
			oldProxyPort = System.getProperty("http.proxyPort");
			proxying = true;
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	/** Stops the server and gives the proxy properties back their former values. */
	public synchronized void stop() {
		server.stop(0);
		pool.shutdownNow();
		if (proxying) {
			restore("http.proxyHost", oldProxyHost);
			restore("http.proxyPort", oldProxyPort);
			proxying = false;
		}
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	// ---- helpers for tests ----
	/** The bind code last sent by SMS to this number (null if none is pending). */
	public synchronized String smsCode(String number) {
		return smsCodes.get(number);
	}

	/** Puts a device in a user's list, as the app's "add" would. */
	public synchronized void addDevice(String phone, String deviceNumber, String password, String name) {
		Fav f = new Fav();
		f.name = name;
		f.password = password;
		userDevices.computeIfAbsent(phone, k -> new LinkedHashMap<String, Fav>()).put(deviceNumber, f);
		device(deviceNumber);
	}

	/** Sets a device's owner, authorisation mode and authorised numbers. */
	public synchronized void authorize(String deviceNumber, String owner, int mode, String... numbers) {
		Device d = device(deviceNumber);
		d.home = owner == null ? "0" : owner;
		d.authorizeMode = mode;
		d.authorized.clear();
		Collections.addAll(d.authorized, numbers);
	}

	public void addPublicCamera(String name, String url, String lng, String lat) {
		Camera c = new Camera();
		c.name = name;
		c.url = url;
		c.lng = lng;
		c.lat = lat;
		publicCameras.add(c);
	}

	public void setFlux(String number, String packages, int remainMB) {
		Flux f = new Flux();
		f.packages = packages;
		f.remainMB = remainMB;
		flux.put(number, f);
	}

	// ---- dispatch ----
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			String host = ex.getRequestHeaders().getFirst("Host");
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(ex.getRequestMethod() + " http://" + host + path + (query == null ? "" : "?" + query));
			Map<String, String> q = query(query);
			String type = "text/xml; charset=UTF-8";
			byte[] out;
			synchronized (this) {
				if (path.endsWith("/spi/checkupdatable.do")) {
					out = utf8(checkUpdate(body, host));
				} else if (path.endsWith("/client/textinfo.xml")) {
					out = utf8(textInfo());
				} else if (path.endsWith("/service/sendsms.do")) {
					out = utf8(smsPlatform(body));
				} else if (path.endsWith("/spi/addcdr.do")) {
					out = utf8(addCdr(body));
				} else if (path.endsWith("/spi/getcallmobileinfo.do")) {
					out = utf8("<response><retcode>0</retcode><list><interface><type>0</type>"
							+ "<value>spi/getmobile.do?get_mode=1</value><times>1</times><interval>0</interval>"
							+ "</interface></list></response>");
				} else if (path.endsWith("/spi/getmobile.do")) {
					out = utf8(gatewayNumber == null ? "<response><retcode>1</retcode></response>"
							: "<response><retcode>0</retcode><uid>" + escapeXml(gatewayNumber) + "</uid></response>");
				} else if (path.endsWith("/APD/PLAYER") || path.endsWith("/APD/DEVICE")) {
					out = utf8(relay());
				} else if (path.endsWith("/APD/MUTUAL")) {
					out = utf8("<Mutual><Result>" + mutualResult + "</Result><Describe>"
							+ (mutualResult == 0 ? "验证通过" : "验证失败") + "</Describe></Mutual>");
				} else if (path.endsWith("/G3StatusAction")) {
					out = utf8(lineStatus(query, q));
				} else if (path.endsWith("Action")) {
					out = utf8(mobileAction(q));
				} else if (path.endsWith("/Gprs")) {
					out = utf8(flux(q.get("mobile")));
				} else if (path.endsWith("/configService/process/get")) {
					out = utf8(deviceNumber(q.get("DeviceID")));
				} else if (path.endsWith(PUBLIC_LIST_PATH)) {
					out = utf8(publicList(host));
				} else if (path.matches(".*/client/pic/\\d+\\.png")) {
					out = picture(Integer.parseInt(path.replaceAll(".*/(\\d+)\\.png", "$1")));
					type = "image/png";
				} else if (path.matches(".*/client/G3Eye_[^/]*\\.apk")) {
					out = updatePackage(path);
					type = "application/vnd.android.package-archive";
				} else {
					out = null;
				}
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, out.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(out);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** Path of the public camera list (net.PublicVideo gives its address). */
	public static final String PUBLIC_LIST_PATH = "/client/pubvideo.xml";

	// ---- version check, texts, update package ----
	private String checkUpdate(String body, String host) {
		int version;
		try {
			version = Integer.parseInt(tag(body, "version").trim());
		} catch (RuntimeException e) {
			version = 0;
		}
		StringBuilder sb = new StringBuilder("<response><retcode>").append(subscriptionRetcode).append("</retcode>");
		if (version < offerVersionCode) {
			sb.append("<status>").append(updateType).append("</status>")
					.append("<newversion>").append(escapeXml(offerVersionName)).append("</newversion>")
					.append("<downloadurl>").append(escapeXml("http://" + host + "/client/G3Eye_" + offerVersionCode + ".apk"))
					.append("</downloadurl>")
					.append("<updateTips>").append(escapeXml(updateTips)).append("</updateTips>")
					.append("<publishdate>").append(escapeXml(publishDate)).append("</publishdate>");
		} else {
			sb.append("<status>1</status>");
		}
		return sb.append("</response>").toString();
	}

	private String textInfo() {
		return "<textinfo>" + titled("bizinfo", bizTitle, bizContents) + titled("logininfo", loginTitle, loginContents)
				+ titled("orderinfo", orderTitle, orderContents) + "</textinfo>";
	}

	private static String titled(String name, String title, String contents) {
		return "<" + name + "><title>" + escapeXml(title) + "</title><contents>" + escapeXml(contents) + "</contents></" + name + ">";
	}

	/** Bytes of the offered package: packageSize bytes made from its name. */
	private byte[] updatePackage(String path) {
		byte[] seed = utf8(path);
		byte[] b = new byte[packageSize];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (seed[i % seed.length] + i / seed.length);
		}
		return b;
	}

	// ---- SMS bind codes ----
	private String smsPlatform(String body) {
		String action = tag(body, "actiontype");
		String msisdn = tag(body, "msisdn");
		String code = tag(body, "randcode");
		int ret;
		if (msisdn == null || !msisdn.matches("\\d{11}")) {
			ret = 100;
		} else if ("getRandCode".equals(action)) {
			String c = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(msisdn, c);
			System.out.println("[SMS to " + msisdn + "] 您的绑定验证码是 " + c);
			ret = 0;
		} else if ("checkRandCode".equals(action)) {
			String sent = smsCodes.get(msisdn);
			if (sent == null) {
				ret = 1;
			} else if (sent.equals(code)) {
				smsCodes.remove(msisdn);
				ret = 0;
			} else {
				ret = 100;
			}
		} else {
			ret = 100;
		}
		return "<SmsPlatformResponse><retcode>" + ret + "</retcode></SmsPlatformResponse>";
	}

	// ---- usage records ----
	private String addCdr(String body) {
		String rec = body.trim();
		int fields = rec.split(",", -1).length;
		boolean ok = fields == 11 || fields == 13;
		if (ok) {
			cdrs.add(rec);
		}
		return "<response><retcode>" + (ok ? 0 : 100) + "</retcode></response>";
	}

	// ---- device registry / authorisation (…MobileAction?methodAciont=…) ----
	private String mobileAction(Map<String, String> q) {
		String m = q.get("methodAciont");
		if ("getDeviceList4Mobile".equals(m)) {
			return deviceList(dec(q.get("account")));
		} else if ("updateDevices4Mobile".equals(m)) {
			return updateDevices(q.get("devices"), q.get("operType"));
		} else if ("getAuthorizeMsgByMobile".equals(m)) {
			String num = dec(q.get("deviceCode"));
			if (num == null) {
				return message(2, "参数错误");
			}
			Device d = devices.get(num);
			if (d == null) {
				d = new Device();
			}
			return "<message><result>0</result><desc>成功</desc>" + authorizeXml(num, d) + "</message>";
		} else if ("synAuthorizeMsg".equals(m)) {
			String home = q.get("terminalHome"), num = q.get("terminalNum");
			if (empty(home) || empty(num)) {
				return message(2, "参数错误");
			}
			Device d = device(num);
			if (!"0".equals(d.home) && !d.home.equals(home)) {
				return message(1, "您不是该设备的主人");
			}
			d.home = home;
			d.authorizeMode = "1".equals(q.get("authorizeMode")) ? 1 : 0;
			d.authorized.clear();
			for (String n : String.valueOf(q.get("authorizeNum")).split(",")) {
				if (!n.isEmpty() && !"0".equals(n) && !"null".equals(n)) {
					d.authorized.add(n);
				}
			}
			return message(0, "保存成功");
		} else if ("delAuthorizeMsg".equals(m)) {
			String num = q.get("terminalNum");
			if (empty(num)) {
				return message(2, "参数错误");
			}
			Device d = device(num);
			d.home = "0";
			d.authorizeMode = 0;
			d.authorized.clear();
			return message(0, "授权信息已清除");
		}
		return message(2, "未知操作");
	}

	private String deviceList(String phone) {
		if (phone == null) {
			return message(2, "参数错误");
		}
		StringBuilder sb = new StringBuilder("<message><result>0</result><desc>成功</desc><devices>");
		Map<String, Fav> mine = userDevices.get(phone);
		if (mine != null) {
			for (Map.Entry<String, Fav> e : mine.entrySet()) {
				Fav f = e.getValue();
				sb.append("<device><deviceCode>").append(escapeXml(enc(e.getKey()))).append("</deviceCode>")
						.append("<deviceName>").append(escapeXml(empty(f.name) ? e.getKey() : f.name)).append("</deviceName>")
						.append("<devicePassword>").append(escapeXml(enc(f.password == null ? "" : f.password)))
						.append("</devicePassword>")
						.append(authorizeXml(e.getKey(), device(e.getKey()))).append("</device>");
			}
		}
		return sb.append("</devices></message>").toString();
	}

	/** deviceHome, authorizeMode, authorizeNum ("0" = none) and favorites (numbers that keep the device). */
	private String authorizeXml(String num, Device d) {
		StringBuilder fans = new StringBuilder();
		for (Map.Entry<String, Map<String, Fav>> u : userDevices.entrySet()) {
			if (u.getValue().containsKey(num)) {
				fans.append(fans.length() > 0 ? "," : "").append(u.getKey());
			}
		}
		return "<deviceHome>" + escapeXml(d.home) + "</deviceHome><authorizeMode>" + d.authorizeMode + "</authorizeMode>"
				+ "<authorizeNum>" + escapeXml(d.authorized.isEmpty() ? "0" : String.join(",", d.authorized)) + "</authorizeNum>"
				+ "<favorites>" + escapeXml(fans.toString()) + "</favorites>";
	}

	/** devices = enc(phone),enc(imsi),deviceNumber,password,urlencoded name; operType add/edit/del. */
	private String updateDevices(String devicesParam, String operType) {
		String[] p = devicesParam == null ? new String[0] : devicesParam.split(",", 5);
		String phone = p.length > 0 ? dec(p[0]) : null;
		if (p.length < 3 || phone == null || empty(p[2])) {
			return message(2, "参数错误");
		}
		String num = p[2];
		String password = p.length > 3 ? p[3] : "";
		String name = p.length > 4 ? URLDecoder.decode(p[4], StandardCharsets.UTF_8) : "";
		Map<String, Fav> mine = userDevices.computeIfAbsent(phone, k -> new LinkedHashMap<String, Fav>());
		if ("add".equals(operType)) {
			addDevice(phone, num, password, name);
			return message(0, "添加成功");
		} else if ("edit".equals(operType) || "del".equals(operType)) {
			if (!mine.containsKey(num)) {
				return message(1, "设备不存在");
			}
			if ("del".equals(operType)) {
				mine.remove(num);
				return message(0, "删除成功");
			}
			addDevice(phone, num, password, name);
			return message(0, "修改成功");
		}
		return message(2, "未知操作类型");
	}

	private Device device(String num) {
		return devices.computeIfAbsent(num, k -> new Device());
	}

	private static String message(int result, String desc) {
		return "<message><result>" + result + "</result><desc>" + escapeXml(desc) + "</desc></message>";
	}

	// ---- line check service (G3StatusAction?<op>&...) ----
	private String lineStatus(String rawQuery, Map<String, String> q) {
		String op = rawQuery == null ? "" : rawQuery.split("&", 2)[0];
		String r;
		if ("queryOpenServiceByNumber".equals(op)) {
			r = apnClosed.contains(dec(q.get("mobilePhone"))) ? "0" : "1";
		} else if ("queryChargeByMobilePhone".equals(op)) {
			r = chargeStopped.contains(dec(q.get("mobilePhone"))) ? "1" : "0";
		} else if ("subscriberServiceByEyeNumber".equals(op)) {
			String num = dec(q.get("eyeNumber"));
			r = num == null ? "1" : "0";
			apnClosed.remove(num);
		} else {
			r = "-1";
		}
		return "<response><resultString>" + r + "</resultString></response>";
	}

	// ---- relay lookup: <cell> with ProxyServerIP, ProxyServerPort, Result (0 = found), Describe ----
	private String relay() {
		if (relays.isEmpty()) {
			return "<cell><ProxyServerIP></ProxyServerIP><ProxyServerPort></ProxyServerPort><Result>1</Result>"
					+ "<Describe>无可用代理</Describe></cell>";
		}
		String ip = relays.get(relayTurn++ % relays.size());
		return "<cell><ProxyServerIP>" + escapeXml(ip) + "</ProxyServerIP><ProxyServerPort>" + relayPort
				+ "</ProxyServerPort><Result>0</Result><Describe>成功</Describe></cell>";
	}

	// ---- flux, device-ID lookup, public cameras ----
	private String flux(String number) {
		Flux f = number == null ? null : flux.get(number);
		if (f == null) {
			return "<result><res>fail</res></result>";
		}
		int total = 0;
		for (String price : f.packages.split(",")) {
			total += "20".equals(price.trim()) ? 1024 : "50".equals(price.trim()) ? 6144 : "80".equals(price.trim()) ? 12288 : 0;
		}
		return "<result><res>success</res><gprsdinnertype>" + escapeXml(f.packages) + "</gprsdinnertype><gprsalldinnerflu>"
				+ total + "</gprsalldinnerflu><gprsreminderflu>" + f.remainMB + "</gprsreminderflu></result>";
	}

	private String deviceNumber(String id) {
		String num = id == null ? null : deviceIdToNumber.get(id);
		if (num == null && id != null && id.startsWith("00000")) {
			num = deviceIdToNumber.get(id.substring(5));
		}
		String head = "<Device Usage=\"gHomeDeviceID\" DeviceID=\"" + escapeXml(String.valueOf(id)) + "\"";
		return num == null ? head + "/>" : head + " Phone=\"" + escapeXml(num) + "\"/>";
	}

	private String publicList(String host) {
		StringBuilder sb = new StringBuilder("<channels>");
		synchronized (publicCameras) {
			for (int i = 0; i < publicCameras.size(); i++) {
				Camera c = publicCameras.get(i);
				sb.append("<prog><name>").append(escapeXml(c.name)).append("</name><url>").append(escapeXml(c.url))
						.append("</url><purl>").append(escapeXml("http://" + host + "/client/pic/" + i + ".png"))
						.append("</purl><longitude>").append(escapeXml(c.lng)).append("</longitude><latitude>").append(escapeXml(c.lat))
						.append("</latitude></prog>");
			}
		}
		return sb.append("</channels>").toString();
	}

	/** A small solid picture for public camera i, its colour taken from the camera's name. */
	private byte[] picture(int i) {
		if (i >= publicCameras.size()) {
			return null;
		}
		BufferedImage img = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((publicCameras.get(i).name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bos);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bos.toByteArray();
	}

	// ---- shared key: the app's own util.Tools ----
	private static String dec(String s) {
		if (empty(s)) {
			return null;
		}
		try {
			return Tools.getInstance().decryptString(s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String enc(String s) {
		return Tools.getInstance().encryptString(s);
	}

	// ---- small helpers ----
	/** Raw query into a map. Values stay raw: the app puts numbers and util.Tools output in URLs unencoded. */
	private static Map<String, String> query(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String part : raw.split("&")) {
				int eq = part.indexOf('=');
				String k = eq < 0 ? part : part.substring(0, eq);
				String v = eq < 0 ? "" : part.substring(eq + 1);
				m.put(k, v);
			}
		}
		return m;
	}

	private static String tag(String xml, String name) {
		Matcher mt = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return mt.find() ? mt.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&") : null;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String escapeXml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
