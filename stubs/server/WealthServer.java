// 新闻赚钱 后端服务器替身 (the app's backend server replacement): in-memory state seeded from data.txt, JDK only.
// The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort); requests are answered by path alone.
// Run: java stubs/server/WealthServer.java [port] [versionCode]
package wealthserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.*;

public class WealthServer {
	static final String NEWS = "http://www.news.example/";
	static final String JSON = "application/json; charset=UTF-8", HTML = "text/html; charset=UTF-8", TEXT = "text/plain; charset=UTF-8";
	static final String TEACH = "<html><head><meta charset=\"utf-8\"><title>新手教程</title></head><body><h2>新手教程</h2>"
			+ "<p>1. 用手机号注册并登录。</p><p>2. 在“首页”或“赚钱”里挑选文章阅读，文章页下方显示分享可得的奖励。</p>"
			+ "<p>3. 点击“分享”把文章分享给好友，分享成功后奖励计入余额，可在“我的收入”中查看。</p>"
			+ "<p>4. 邀请好友注册，好友就成为您的粉丝。</p><p>5. 余额满20元即可申请提现到微信或支付宝。</p></body></html>";

	static class Article {
		String id, ch, time, read, title;
		BigDecimal money;
	}

	static class User {
		String id, phone, md5, realname, headimage = "", intro, sex, day, inviter;
		BigDecimal balance;
		// keeps/foots/recs: {aid, day}; income: {title, time, money}; cash: {time, state, money, payway, alipay, realname, weixin}
		List<String[]> keeps = new ArrayList<>(), foots = new ArrayList<>(), recs = new ArrayList<>(), income = new ArrayList<>(), cash = new ArrayList<>();
	}

	private final HttpServer server;
	private final Map<String, String> channels = new LinkedHashMap<>(), codes = new HashMap<>();
	private final List<Article> articles = new ArrayList<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<String[]> advices = new ArrayList<>();
	private final Random random = new Random();
	private volatile int versionCode = 1;
	private int nextId = 1;

	private WealthServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static WealthServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		WealthServer s = new WealthServer(port);
		// Every start reloads the seed file, so what the API changes lives only in memory and is
		// gone after stop; each test's fresh server starts from the same data.
		s.load(System.getProperty("wealth.data", "stubs/server/data.txt"));
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public static void main(String[] args) throws IOException {
		WealthServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		if (args.length > 1) s.setVersionCode(Integer.parseInt(args[1]));
		System.out.println("WealthServer listening on port " + s.port());
	}

	private void load(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", -1);
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (f[0].equals("channel")) channels.put(f[1], f[2]);
			if (f[0].equals("article")) {
				Article a = new Article();
				a.id = f[1]; a.ch = f[2]; a.time = f[3]; a.read = f[4]; a.money = new BigDecimal(f[5]); a.title = f[6];
				articles.add(a);
			}
			if (f[0].equals("user")) {
				User u = new User();
				u.id = f[1]; u.phone = f[2]; u.md5 = md5(f[3]); u.realname = f[4]; u.sex = f[5]; u.intro = f[6];
				u.day = f[7]; u.inviter = f[8]; u.balance = new BigDecimal(f[9]);
				users.put(u.id, u);
				nextId = Math.max(nextId, Integer.parseInt(u.id) + 1);
			}
			if (f[0].equals("income")) {
				Article a = article(f[2]);
				users.get(f[1]).income.add(new String[] { a.title, f[3], fmt(a.money) });
			}
		}
		// 新的在前
		articles.sort(Comparator.comparing((Article a) -> a.time).thenComparing(a -> Integer.parseInt(a.id)).reversed());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = JSON;
		int status = 200;
		byte[] out;
		try {
			Map<String, String> p = params(ex);
			String json = api(path, p);
			Article a = article(path.startsWith("/pic/") ? path.replaceAll("\\D", "") : p.get("id"));
			if (json != null) {
				out = utf8(json);
			} else if (path.equals("/article.php") && a != null) {
				type = HTML;
				out = utf8("<html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body><h2>" + a.title + "</h2><p>"
						+ channels.get(a.ch) + " " + a.time + " 阅读 " + a.read + "</p><p>" + a.title + "。这里是文章正文，读完分享给好友即可获得奖励。</p></body></html>");
			} else if (path.matches("/pic/\\d+\\.png") && a != null) {
				type = "image/png";
				out = png(Integer.parseInt(a.id));
			} else if (path.equals("/newsphone.php")) {
				type = HTML;
				out = utf8(TEACH);
			} else if (path.equals("/toutiao/xkversion.txt")) {
				type = "text/xml; charset=GBK";
				out = ("<?xml version=\"1.0\" encoding=\"GBK\"?><update><VERSIONCODE>" + versionCode + "</VERSIONCODE><FILENAME>wealth.apk</FILENAME>"
						+ "<LOADURL>http://www.appserver.example/toutiao/wealth.apk</LOADURL><CONTENT>新版本：修复已知问题，提升阅读体验</CONTENT></update>").getBytes("GBK");
			} else if (path.equals("/toutiao/wealth.apk")) {
				type = "application/vnd.android.package-archive";
				out = utf8("PK placeholder package, version " + versionCode);
			} else {
				status = 404;
				type = TEXT;
				out = utf8("not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			type = TEXT;
			out = utf8("error");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	// 接口；返回null表示不是接口路径
	private synchronized String api(String path, Map<String, String> p) {
		String uid = g(p, "uid"), aid = g(p, "aid"), phone = g(p, "phone");
		User u = users.get(uid), v = null;
		for (User x : users.values()) if (x.phone.equals(phone)) v = x;
		Article a = article(aid);
		switch (path) {
		case "/user/login":
			if (v == null || !v.md5.equals(g(p, "password"))) return obj("state", "0", "message", "账号或密码错误");
			return obj("state", "1", "id", v.id, "realname", v.realname, "headimage", v.headimage, "introduction", v.intro, "sex", v.sex);
		case "/user/sms":
		case "/user/forget":
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			// The code is printed to standard output rather than sent by text message;
			// WealthTestBase.smsCode reads it back from the captured output.
			System.out.println("SMS code for " + phone + ": " + code);
			return msg("1", "验证码已发送");
		case "/user/register":
			if (v != null) return msg("0", "该手机号已注册");
			if (!code(phone, g(p, "code"))) return msg("0", "验证码错误");
			v = new User();
			v.id = String.valueOf(nextId++); v.phone = phone; v.md5 = md5(g(p, "password")); v.realname = phone;
			v.intro = ""; v.sex = ""; v.day = LocalDate.now().toString(); v.inviter = ""; v.balance = BigDecimal.ZERO;
			users.put(v.id, v);
			return msg("1", "注册成功");
		case "/user/reset":
			if (v == null) return msg("0", "该手机号未注册");
			if (!code(phone, g(p, "code"))) return msg("0", "验证码错误");
			v.md5 = md5(g(p, "password"));
			return msg("1", "密码重置成功");
		case "/user/changepass":
			if (u == null || !u.md5.equals(g(p, "oldpass"))) return msg("0", "原密码错误");
			u.md5 = md5(g(p, "newpass"));
			return msg("1", "密码修改成功");
		case "/user/advice":
			advices.add(new String[] { uid, g(p, "content") });
			return msg("1", "感谢您的宝贵意见");
		case "/user/save":
			if (u == null) return msg("0", "用户不存在");
			u.headimage = or(g(p, "headimage"), u.headimage);
			u.intro = or(g(p, "content"), u.intro);
			u.sex = or(g(p, "sex"), u.sex);
			u.realname = or(g(p, "name"), u.realname);
			return msg("1", "保存成功");
		case "/keep/add":
			if (u == null || a == null) return obj("state", "0");
			if (find(u.keeps, aid) == null) u.keeps.add(0, new String[] { aid, LocalDate.now().toString() });
			return obj("state", "1");
		case "/keep/cancel":
			if (u == null) return obj("state", "0");
			u.keeps.remove(find(u.keeps, aid));
			return obj("state", "1");
		case "/keep/state":
			return obj("state", u != null && find(u.keeps, aid) != null ? "1" : "0");
		case "/foot/add":
		case "/recommend/add":
			if (u == null || a == null) return obj("state", "0");
			List<String[]> l = path.startsWith("/foot") ? u.foots : u.recs;
			l.remove(find(l, aid));
			l.add(0, new String[] { aid, LocalDate.now().toString() });
			if (l == u.recs && a.money.signum() > 0) {
				u.income.add(0, new String[] { a.title, String.valueOf(System.currentTimeMillis() / 1000), fmt(a.money) });
				u.balance = u.balance.add(a.money);
			}
			return obj("state", "1");
		case "/keep/list":
		case "/foot/list":
		case "/recommend/list":
			List<String> rows = new ArrayList<>();
			if (u != null) for (String[] r : path.startsWith("/keep") ? u.keeps : path.startsWith("/foot") ? u.foots : u.recs) {
				Article b = article(r[0]);
				rows.add(obj("aid", b.id, "day", r[1], "title", b.title, "picurl", pic(b), "articleUrl", url(b), "money", fmt(b.money)));
			}
			return arr(rows, p);
		case "/article/home":
		case "/article/earn":
			rows = new ArrayList<>();
			for (Article b : articles)
				if (path.endsWith("earn") ? b.money.signum() > 0 : b.ch.equals(g(p, "channel")))
					rows.add(obj("id", b.id, "Wealth_Title", b.title, "Wealth_Time", b.time, "Wealth_Read", b.read, "Wealth_picUrl", pic(b),
							"Wealth_ArticleUrl", url(b), "money", fmt(b.money)));
			return arr(rows, p);
		case "/user/income":
			rows = new ArrayList<>();
			if (u != null) for (String[] r : u.income) rows.add(obj("uid", uid, "title", r[0], "time", r[1], "money", r[2]));
			return "{\"total_money\":" + q(fmt(income(u)), false) + ",\"data\":" + arr(rows, p) + "}";
		case "/user/rank":
			List<User> rank = new ArrayList<>(users.values());
			rank.sort(Comparator.comparing((User x) -> x.balance).reversed().thenComparing(x -> Integer.parseInt(x.id)));
			rows = new ArrayList<>();
			for (User x : rank) rows.add(obj("uid", x.id, "phone", x.phone, "money", fmt(x.balance)));
			return "{\"num\":" + q(rank.indexOf(u) + 1, false) + ",\"data\":" + arr(rows, p) + "}";
		case "/user/fans":
			rows = new ArrayList<>();
			for (User x : users.values())
				if (u != null && x.inviter.equals(uid)) rows.add(0, obj("uid", x.id, "day", x.day, "phone", x.phone, "money", fmt(income(x))));
			return "{\"num\":" + q(rows.size(), false) + ",\"data\":" + arr(rows, p) + "}";
		case "/cash/apply":
			if (u == null) return msg("0", "用户不存在");
			BigDecimal m;
			try {
				m = new BigDecimal(g(p, "amount"));
			} catch (NumberFormatException e) {
				return msg("0", "提现金额有误");
			}
			if (m.signum() <= 0) return msg("0", "提现金额有误");
			if (u.balance.compareTo(m) < 0) return msg("0", "余额不足，无法提现");
			u.balance = u.balance.subtract(m);
			// The application is stored with state "0", and the server sets no other state, so a
			// request stays pending here.
			u.cash.add(0, new String[] { String.valueOf(System.currentTimeMillis() / 1000), "0", fmt(m), g(p, "payway"), g(p, "alipay"), g(p, "realname"), g(p, "weixin") });
			return msg("1", "提现申请已提交，请等待审核");
		case "/cash/record":
			rows = new ArrayList<>();
			if (u != null) for (String[] r : u.cash) rows.add(obj("time", r[0], "state", r[1], "money", r[2], "payway", r[3]));
			return "{\"money\":" + q(fmt(u == null ? BigDecimal.ZERO : u.balance), false) + ",\"data\":" + arr(rows, p) + "}";
		default:
			return null;
		}
	}

	private boolean code(String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone))) return false;
		codes.remove(phone);
		return true;
	}

	private Article article(String id) {
		for (Article a : articles) if (a.id.equals(id)) return a;
		return null;
	}

	private static BigDecimal income(User u) {
		BigDecimal t = BigDecimal.ZERO;
		if (u != null) for (String[] r : u.income) t = t.add(new BigDecimal(r[2]));
		return t;
	}

	private static String[] find(List<String[]> l, String aid) {
		for (String[] r : l) if (r[0].equals(aid)) return r;
		return null;
	}

	private static String pic(Article a) {
		return NEWS + "pic/" + a.id + ".png";
	}

	private static String url(Article a) {
		return NEWS + "article.php?id=" + a.id;
	}

	private static byte[] png(int id) throws IOException {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		// The picture is one flat colour whose hue comes from the article id, e.g. id 3 gives hue
		// 0.39, in place of a real photo.
		int rgb = Color.HSBtoRGB((id * 0.13f) % 1f, 0.5f, 0.85f);
		for (int x = 0; x < 120; x++) for (int y = 0; y < 90; y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : ((query == null ? "" : query) + "&" + body).split("&")) {
			int i = s.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(s.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(s.substring(i + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	private static String g(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	private static String or(String s, String old) {
		return s.isEmpty() ? old : s;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String fmt(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	// rows start..end-1
	static String arr(List<String> l, Map<String, String> p) {
		int s = Math.max(0, num(g(p, "start"))), e = Math.min(l.size(), num(g(p, "end")));
		return "[" + (s < e ? String.join(",", l.subList(s, e)) : "") + "]";
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String obj(String... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) sb.append(i > 0 ? "," : "").append(q(kv[i], false)).append(':').append(q(kv[i + 1], false));
		return sb.append('}').toString();
	}

	// {"state","message"}，消息里的非ASCII字符写成 \\uXXXX 文本，由 app 的 ChangeCodeUtils 还原
	static String msg(String state, String message) {
		return "{\"state\":" + q(state, false) + ",\"message\":" + q(message, true) + "}";
	}

	// JSON字符串；u为true时非ASCII字符输出为转义文本 \\uXXXX
	static String q(Object o, boolean u) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : String.valueOf(o).toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else if (u && c > 0x7e) sb.append(String.format("\\\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}
}
