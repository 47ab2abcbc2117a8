// Stand-in for the shop's API server, which can't be had here: the app's form API on
// in-memory state seeded from stubs/seed.json, plus the PNGs it links to.
package shop;

import com.sun.net.httpserver.*;
import java.awt.image.*;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;
import org.json.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
	static final String SHOP = "http://www.shop.example/", IMAGES = SHOP + "images/", STYLES[] = {"经典", "时尚", "休闲", "复古", "简约"},
			KINDS[] = {"纯棉T恤", "连帽卫衣", "牛仔裤", "帆布鞋", "双肩包"};
	JSONArray members, orders;
	JSONObject categories;
	Map<String, JSONObject> specials = new LinkedHashMap<>(), goods = new LinkedHashMap<>(), products = new HashMap<>();
	Map<String, Set<String>> specialGoods = new HashMap<>();
	Set<String> unmarketable = new HashSet<>();
	Map<String, Map<String, Integer>> carts = new HashMap<>();

	public static HttpServer start(int port) {
		try {
			ShopServer s = new ShopServer(new JSONObject(Files.readString(Path.of("stubs/seed.json"))));
			HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			h.createContext("/", x -> {
				try { s.handle(x); } catch (Exception e) { throw new IOException(e); }
			});
			h.start();
			return h;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] a) {
		System.out.println("shop stub on http://127.0.0.1:" + start(a.length > 0 ? Integer.parseInt(a[0]) : 8080).getAddress().getPort());
	}

	ShopServer(JSONObject s) throws Exception {
		members = s.getJSONArray("members");
		orders = s.getJSONArray("orders");
		categories = s.getJSONObject("categories");
		JSONArray a = s.getJSONArray("specials");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			JSONArray g = (JSONArray) o.remove("goods");
			Set<String> m = new HashSet<>();
			for (int j = 0; j < g.length(); j++) m.add(g.getString(j));
			specials.put(o.getString("special_id"), o);
			specialGoods.put(o.getString("special_id"), m);
		}
		a = s.getJSONArray("goods");
		for (int i = 0; i < a.length(); i++) {
			JSONArray r = a.getJSONArray(i);
			String id = r.getString(0), nm = STYLES[i / 5 % 5] + KINDS[i % 5];
			JSONObject d = s.getJSONObject("detail").optJSONObject(id), g = new JSONObject().put("goods_id", id).put("name", nm)
					.put("price", r.get(1)).put("store", "").put("image", IMAGES + "g" + id + ".png").put("url", SHOP + "goods/" + id + ".html");
			if (d == null)
				d = new JSONObject().put("intro", "<p>" + nm + "</p>").put("spec", new JSONArray()).put("products", new JSONArray()
						.put(new JSONObject().put("product_id", id + "1").put("properties", "").put("price", r.get(1)).put("store", r.getString(2))));
			for (String k : new String[] {"intro", "spec", "products"}) g.put(k, d.get(k));
			if (r.getInt(3) == 0) unmarketable.add(id);
			goods.put(id, g);
			JSONArray p = g.getJSONArray("products");
			for (int j = 0; j < p.length(); j++) products.put(p.getJSONObject(j).getString("product_id"), p.getJSONObject(j));
		}
	}

	synchronized void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath(), ct = "application/json; charset=utf-8";
		byte[] b;
		if (path.startsWith("/images/") && path.endsWith(".png")) {
			var im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int c = path.substring(8, path.length() - 4).hashCode();
			for (int i = 0; i < 48 * 48; i++) im.setRGB(i % 48, i / 48, c);
			var o = new ByteArrayOutputStream();
			ImageIO.write(im, "png", o);
			b = o.toByteArray();
			ct = "image/png";
		} else {
			var form = new HashMap<String, String>();
			for (String s : new String[] {exchange.getRequestURI().getRawQuery(), new String(exchange.getRequestBody().readAllBytes(), UTF_8)})
				for (String kv : s == null ? new String[0] : s.split("&")) {
					String[] p = kv.split("=", 2);
					if (p.length > 1) form.put(URLDecoder.decode(p[0], UTF_8), URLDecoder.decode(p[1], UTF_8));
				}
			JSONObject r;
			try {
				Object d = call(form, form.get("member_id"));
				r = new JSONObject().put("rsp", "succ").put("data", d);
			} catch (Exception e) {
				r = new JSONObject().put("rsp", "fail").put("res", "" + e.getMessage());
			}
			b = r.toString().getBytes(UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", ct);
		exchange.sendResponseHeaders(200, b.length);
		exchange.getResponseBody().write(b);
		exchange.close();
	}

	static Exception failure(String m) {
		return new Exception(m);
	}

	static int number(String s, int d) {
		return s == null ? d : Integer.parseInt(s);
	}

	JSONObject member(String k, String v) throws Exception {
		for (int i = 0; i < members.length(); i++) {
			JSONObject m = members.getJSONObject(i);
			if (m.getString(k).equals(v)) return m;
		}
		return null;
	}

	String orderCount(String mid) throws Exception {
		int n = 0;
		for (int i = 0; i < orders.length(); i++) if (orders.getJSONObject(i).optString("member_id").equals(mid)) n++;
		return "" + n;
	}

	Object call(Map<String, String> form, String mid) throws Exception {
		JSONObject product = products.get(form.get("product_id"));
		var cart = carts.computeIfAbsent("" + mid, k -> new HashMap<String, Integer>());
		switch (form.getOrDefault("method", "")) {
		case "mobileapi.passport.post_login": {
			JSONObject m = member("uname", form.get("uname"));
			if (m == null || !m.getString("password").equals(form.get("password"))) throw failure("用户名或密码错误");
			m = new JSONObject(m.toString());
			m.remove("password");
			return m.put("order_count", orderCount(m.getString("member_id")));
		}
		case "mobileapi.mymessage.paymsg":
			if (member("member_id", mid) == null) throw failure("会员不存在");
			return orderCount(mid);
		case "mobileapi.article.get_article_list": {
			JSONArray d = new JSONArray();
			for (String k : form.getOrDefault("ids", "").split(",")) {
				JSONArray l = categories.optJSONArray(k.trim());
				if (l == null) throw failure("分类不存在");
				for (int i = 0; i < l.length(); i++) {
					String id = l.getJSONObject(i).getString("article_id");
					l.getJSONObject(i).put("image", IMAGES + "a" + id + ".png").put("linkurl", SHOP + "article/" + id + ".html");
				}
				d.put(new JSONObject().put("article", l));
			}
			return d;
		}
		case "microshop.special.get_goods_sp": {
			int ps = number(form.get("page_size"), 20), s = Math.max(0, (number(form.get("page_no"), 1) - 1) * ps);
			var l = new ArrayList<>(goods.values());
			JSONArray d = new JSONArray();
			for (int i = s; i < Math.min(s + ps, l.size()); i++) {
				JSONObject g = l.get(i);
				String id = g.getString("goods_id"), img = IMAGES + "goods" + id + ".png";
				JSONArray ss = new JSONArray();
				for (JSONObject o : specials.values()) if (specialGoods.get(o.getString("special_id")).contains(id)) ss.put(o);
				d.put(new JSONObject().put("goods_id", id).put("marketable", !unmarketable.contains(id)).put("ipad_image_url", img)
						.put("goods", new JSONObject().put("name", g.getString("name")).put("img", img)).put("special_id", ss.length() > 0 ? ss : null));
			}
			return d;
		}
		case "microshop.special.edit_products": {
			String s = form.getOrDefault("special_id", "");
			if (!s.isEmpty() && !specials.containsKey(s)) throw failure("专题不存在");
			int n = 0;
			for (String id : form.getOrDefault("goods_id", "").split(",")) {
				boolean ch = false;
				if (!goods.containsKey(id = id.trim())) continue;
				if (!s.isEmpty()) ch = specialGoods.get(s).add(id);
				else for (Set<String> m : specialGoods.values()) ch |= m.remove(id);
				if (ch) n++;
			}
			return "" + n;
		}
		case "microshop.special.edit": {
			String nm = form.getOrDefault("special_name", "").trim();
			JSONObject o = specials.get(form.get("special_id"));
			if (nm.isEmpty()) throw failure("类名不能为空");
			if (o == null) throw failure("专题不存在");
			return o.put("special_name", nm);
		}
		case "mobileapi.goods.get_item": {
			JSONObject g = goods.get(form.get("goods_id"));
			if (g == null) throw failure("商品不存在");
			JSONArray l = g.getJSONArray("products");
			int st = 0;
			for (int i = 0; i < l.length(); i++) st += l.getJSONObject(i).getInt("store");
			return g.put("store", "" + st);
		}
		case "mobileapi.cart.add": {
			if (product == null) throw failure("货品不存在");
			int t = cart.getOrDefault(form.get("product_id"), 0) + number(form.get("num"), 1);
			if (t > product.getInt("store")) throw failure("库存不足");
			cart.put(form.get("product_id"), t);
		} // falls through to the count
		case "mobileapi.cart.get_cart_number":
			return "" + cart.values().stream().mapToInt(i -> i).sum();
		case "mobileapi.order.create": {
			if (product == null) throw failure("货品不存在");
			int n = number(form.get("num"), 1), st = product.getInt("store");
			if (n > st) throw failure("库存不足");
			product.put("store", "" + (st - n));
			cart.remove(form.get("product_id"));
			String id = "" + (2026121500001L + orders.length()), t = "" + new BigDecimal(product.getString("price")).multiply(new BigDecimal(n));
			orders.put(new JSONObject().put("order_id", id).put("member_id", mid).put("total", t));
			return new JSONObject().put("order_id", id).put("total", t);
		}
		default:
			throw failure("未知的接口");
		}
	}
}
