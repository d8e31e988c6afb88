// Part of the stand-in for the lorvalio program's server, which can't be had: the endpoints. Every
// answer is built from the data file (LorvalioData) and from what the program has sent before,
// kept in memory here: tokens and logins, SMS and picture codes, locked and sold seats, orders
// and their states, refunds, addresses, comments and likes, wants, card binding, opening,
// recharge, renewal and upgrade, coupon and voucher binding, user details.
// Envelope, as APIRequest.handleResult reads it: {"code": "200" | error code, "msg": text,
// "data": model | list | text | number, "total": n}.
package server.lorvalio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class LorvalioService {

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A refused request: answered with its code and message in the envelope. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Call c);
    }

    /** One request: where it went, its parameters, and the session its token names. */
    final class Call {
        String host;
        String path;
        JsonObject p;
        String token;

        String s(String key) {
            return str(p.get(key));
        }

        int i(String key, int def) {
            String v = s(key);
            try {
                return v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Member member() {
            String id = tokens.get(token);
            return id == null || id.isEmpty() ? null : members.get(id);
        }

        Member need() {
            Member m = member();
            if (m == null) {
                throw new Fail("1060000", "您还没有登录，请登录");
            }
            return m;
        }
    }

    static final class Member {
        String id;
        String mobile;
        String nickName;
        String avatar;
        boolean male;
        long birthday;
        String levelNo;
        String levelName;
        int growth;
        int nextGrowth;
        int points;
        final Map<String, String> thirdIds = new HashMap<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final Set<Long> wantSee = new HashSet<>();
        final Set<String> receivedRules = new HashSet<>();
    }

    static final class Card {
        String cardNo;
        JsonObject product;
        String ownerId;
        long balance; // fen
        String cdkey;
        String password;
        long expiredTime;
        String level;
    }

    static final class Coupon {
        String code;
        String name;
        int typeId;
        int useObject; // 1 ticket, 2 goods, 3 other
        double amount; // yuan
        long start;
        long end;
        String ownerId;
        String usedBy; // bill code that used it
        String merchantName;
    }

    static final class Session {
        long id;
        JsonObject cinema;
        JsonObject film;
        JsonObject hall;
        long start;
        long end;
        double price;
        double serviceFee;
        double vipAdd;
        String dimensional;
        String language;
        final Set<String> seeded = new HashSet<>();
    }

    static final class Line {
        String code;
        String name;
        int num;
        long unit; // fen
    }

    static final class Order {
        String billCode;
        String memberId;
        String phone;
        int typeId; // 1 ticket, 2 goods, 3 ticket+goods, 4 open card, 5 recharge, 6 renew, 8 card bag, 10 upgrade
        int status; // 1 locked, 3 confirmed, 2 paid, 6 cancelled, 8 refunded
        String cinemaCode;
        Session session;
        final List<JsonObject> seats = new ArrayList<>();
        final List<Line> goods = new ArrayList<>();
        long created;
        long lockUntil;
        long ticketOri; // fen
        long ticketCoupon;
        long goodsOri;
        long goodsCoupon;
        long deliveryFee;
        long serviceFee;
        String activityKey = "0";
        String cardNum = "";
        final List<String> couponCodes = new ArrayList<>();
        String getCode;
        String payWay;
        String payCard;
        JsonObject delivery;
        String cardBagCode;
        String cardNo; // card opened, recharged, renewed or upgraded
        JsonObject cardProduct;
        String consumePassword;

        long total() {
            return Math.max(0, ticketOri - ticketCoupon) + Math.max(0, goodsOri - goodsCoupon) + deliveryFee;
        }
    }

    private final LorvalioData data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> member id ("" = none)
    private final Map<String, String> ltokens = new HashMap<>(); // long-term token -> member id
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> smsSent = new HashMap<>(); // mobile -> code
    private final Map<String, String> imgCodes = new HashMap<>(); // token -> picture code
    private final Map<Long, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<Long, Set<String>> likes = new HashMap<>();
    private final Map<Long, Set<String>> reports = new HashMap<>();
    private final Map<Long, Integer> extraVotes = new HashMap<>();
    private final Map<String, JsonObject> shares = new HashMap<>();
    private final Map<String, Integer> shareAdds = new HashMap<>();
    private final Random random = new Random();
    private final long today;
    private long seq = 1000;

    LorvalioService(LorvalioData data) {
        this.data = data;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today = c.getTimeInMillis();
        loadState();
        routes();
    }

    // ------------------------------------------------------------------ state from the data file

    private void loadState() {
        for (JsonElement e : data.array("users")) {
            JsonObject u = e.getAsJsonObject();
            Member m = new Member();
            m.id = str(u.get("memberID"));
            m.mobile = str(u.get("mobile"));
            m.nickName = str(u.get("nickName"));
            m.avatar = str(u.get("avatar"));
            m.male = u.has("male") && u.get("male").getAsBoolean();
            m.birthday = u.has("birthday") ? u.get("birthday").getAsLong() : 0;
            m.levelNo = str(u.get("levelNo"));
            m.levelName = str(u.get("levelName"));
            m.growth = intOf(u.get("growthValue"));
            m.nextGrowth = intOf(u.get("nextLevelGrowthValue"));
            m.points = intOf(u.get("points"));
            if (u.has("thirdIds")) {
                for (String k : u.getAsJsonObject("thirdIds").keySet()) {
                    m.thirdIds.put(k, str(u.getAsJsonObject("thirdIds").get(k)));
                }
            }
            members.put(m.id, m);
            for (JsonElement ce : arr(u, "cards")) {
                JsonObject co = ce.getAsJsonObject();
                Card card = cardFrom(co);
                card.ownerId = m.id;
                card.password = str(co.get("password"));
                card.expiredTime = today + 86400000L * intOf(co.get("expiredOffsetDays"));
            }
            for (JsonElement ce : arr(u, "coupons")) {
                couponFrom(ce.getAsJsonObject()).ownerId = m.id;
            }
            for (JsonElement ae : arr(u, "addresses")) {
                JsonObject a = ae.getAsJsonObject().deepCopy();
                a.addProperty("id", ++seq);
                m.addresses.add(a);
            }
        }
        for (JsonElement ce : data.array("unboundCards")) {
            Card card = cardFrom(ce.getAsJsonObject());
            card.cdkey = str(ce.getAsJsonObject().get("cdkey"));
            card.expiredTime = today + 365L * 86400000L;
        }
        for (JsonElement ve : data.array("unboundVouchers")) {
            couponFrom(ve.getAsJsonObject());
        }
        for (JsonElement ce : data.array("comments")) {
            JsonObject o = ce.getAsJsonObject().deepCopy();
            o.addProperty("created", System.currentTimeMillis() + 60000L * intOf(o.get("createOffsetMinutes")));
            comments.add(o);
        }
        // sessions: one per schedule entry, day and time
        JsonArray schedule = data.array("schedule");
        for (int si = 0; si < schedule.size(); si++) {
            JsonObject s = schedule.get(si).getAsJsonObject();
            JsonObject cinema = data.find("cinemas", "unifiedCode", str(s.get("cinema")));
            JsonObject film = data.find("films", "id", str(s.get("film")));
            if (cinema == null || film == null) {
                continue;
            }
            JsonObject hall = null;
            for (JsonElement he : arr(cinema, "halls")) {
                if (str(he.getAsJsonObject().get("hallId")).equals(str(s.get("hall")))) {
                    hall = he.getAsJsonObject();
                }
            }
            if (hall == null) {
                continue;
            }
            JsonArray times = arr(s, "times");
            for (JsonElement de : arr(s, "days")) {
                int day = de.getAsInt();
                for (int ti = 0; ti < times.size(); ti++) {
                    Session session = new Session();
                    session.id = 1000000L * (si + 1) + day * 100L + ti;
                    session.cinema = cinema;
                    session.film = film;
                    session.hall = hall;
                    String[] hm = times.get(ti).getAsString().split(":");
                    session.start = today + day * 86400000L + Integer.parseInt(hm[0]) * 3600000L + Integer.parseInt(hm[1]) * 60000L;
                    session.end = session.start + intOf(film.get("filmLength")) * 60000L;
                    session.price = s.get("price").getAsDouble();
                    session.serviceFee = s.has("serviceFee") ? s.get("serviceFee").getAsDouble() : 0;
                    session.vipAdd = s.has("vipAdd") ? s.get("vipAdd").getAsDouble() : 0;
                    session.dimensional = str(s.get("dimensional"));
                    session.language = str(s.get("language"));
                    JsonObject sold = s.has("sold") ? s.getAsJsonObject("sold") : new JsonObject();
                    if (sold.has(String.valueOf(day))) {
                        for (JsonElement x : sold.getAsJsonArray(String.valueOf(day))) {
                            String[] rc = x.getAsString().split("-");
                            session.seeded.add(seatCode(Integer.parseInt(rc[0]), Integer.parseInt(rc[1])));
                        }
                    }
                    sessions.put(session.id, session);
                }
            }
        }
    }

    private Card cardFrom(JsonObject co) {
        Card card = new Card();
        card.cardNo = str(co.get("cardNo"));
        card.product = data.find("cardProducts", "id", str(co.get("productId")));
        card.balance = co.has("balance") ? co.get("balance").getAsLong() : 0;
        card.level = card.product == null ? "" : str(card.product.get("cardLevel"));
        cards.put(card.cardNo, card);
        return card;
    }

    private Coupon couponFrom(JsonObject o) {
        Coupon c = new Coupon();
        c.code = str(o.get("code"));
        c.name = str(o.get("name"));
        c.typeId = intOf(o.get("typeId"));
        c.useObject = intOf(o.get("useObject"));
        c.amount = o.has("amount") ? o.get("amount").getAsDouble() : 0;
        c.start = today + 86400000L * intOf(o.get("startOffsetDays"));
        c.end = today + 86400000L * intOf(o.get("endOffsetDays")) + 86399000L;
        c.merchantName = str(o.get("merchantName"));
        coupons.put(c.code, c);
        return c;
    }

    // ------------------------------------------------------------------ dispatch

    synchronized Reply serve(String host, String path, JsonObject params) {
        if (host.startsWith("media.") || host.startsWith("static.")) {
            return image(path);
        }
        if (path.endsWith("/imgcode/get")) {
            String code = imgCodes.get(str(params.get("k")));
            return code == null ? json(404, envelope("1001", "验证码不存在", null, -1)) : codeImage(code);
        }
        if (path.endsWith("/share/image") || path.endsWith("/rule/shareImage")) {
            // share posters that WebViewActivity and RuleDetailActivity load as pictures
            if (!tokens.containsKey(str(params.get("k")))) {
                return json(200, envelope("1060001", "token已过期", null, -1));
            }
            String subject = path.endsWith("/shareImage") ? str(params.get("activityCode")) : str(params.get("informationId"));
            if (path.endsWith("/shareImage") ? data.find("rules", "activityCode", subject) == null : subject.isEmpty()) {
                return json(404, envelope("1001", "分享内容不存在", null, -1));
            }
            return image("share/" + subject);
        }
        Handler h = routes.get(path);
        if (h == null) {
            return json(404, envelope("404", "接口不存在: " + path, null, -1));
        }
        Call c = new Call();
        c.host = host;
        c.path = path;
        c.p = params;
        c.token = str(params.get("k"));
        try {
            if (!path.endsWith("/token/add") && !tokens.containsKey(c.token)) {
                throw new Fail("1060001", "token已过期");
            }
            expireLocks();
            Object result = h.handle(c);
            if (result instanceof Page) {
                Page page = (Page) result;
                return json(200, envelope("200", "成功", page.items, page.total));
            }
            return json(200, envelope("200", "成功", toJson(result), -1));
        } catch (Fail f) {
            return json(200, envelope(f.code, f.getMessage(), null, -1));
        }
    }

    /** A list answer with its total count. */
    static final class Page {
        final JsonArray items;
        final int total;

        Page(JsonArray items, int total) {
            this.items = items;
            this.total = total;
        }
    }

    private static JsonElement toJson(Object o) {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        if (o instanceof JsonElement) {
            return (JsonElement) o;
        }
        if (o instanceof Number) {
            return new JsonPrimitive((Number) o);
        }
        if (o instanceof Boolean) {
            return new JsonPrimitive((Boolean) o);
        }
        return new JsonPrimitive(o.toString());
    }

    private static JsonObject envelope(String code, String msg, JsonElement data, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        if (total >= 0) {
            o.addProperty("total", total);
        }
        return o;
    }

    private static Reply json(int status, JsonObject body) {
        return new Reply(status, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A small generated PNG, its colour taken from the path, so different pictures look different. */
    private static Reply image(String path) {
        if (path.endsWith(".mp4") || path.endsWith(".html")) {
            return new Reply(404, "text/plain", new byte[0]);
        }
        if (path.endsWith(".apk")) {
            // an install package to download: 64 KB of bytes drawn from the path
            byte[] apk = new byte[64 * 1024];
            new Random(path.hashCode()).nextBytes(apk);
            return new Reply(200, "application/vnd.android.package-archive", apk);
        }
        int hash = path.hashCode();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(80 + (hash & 0x7f), 80 + ((hash >> 8) & 0x7f), 80 + ((hash >> 16) & 0x7f)));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillRect(8, 40, 48, 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** The picture code drawn as text; a machine without fonts gets the plain picture instead. */
    private static Reply codeImage(String code) {
        try {
            BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(235, 240, 250));
            g.fillRect(0, 0, 120, 44);
            g.setColor(new Color(30, 60, 140));
            g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 26));
            g.drawString(code, 16, 32);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new Reply(200, "image/png", out.toByteArray());
        } catch (Throwable t) {
            return image("imgcode/" + code);
        }
    }

    private void on(Handler h, String... paths) {
        for (String p : paths) {
            routes.put(p, h);
        }
    }

    private void routes() {
        // token and login
        on(this::tokenAdd, "/app-web/v1/token/add", "/token/add");
        on(c -> System.currentTimeMillis(), "/token/heart", "/app-web/v1/token/heart");
        on(this::silenceLogin, "/app-web/v1/user/slogin");
        on(this::sendSms, "/user/sendLoginSms", "/app-web/v1/user/sendLoginSms", "/user/sendBindSms",
                "/app-web/v1/user/sendBindSms", "/user/sendRegSms", "/user/sendPwdSms");
        on(this::reflushCode, "/imgcode/reflushCode");
        on(this::fastLogin, "/app-web/v1/user/fastlogin");
        on(this::register, "/user/register");
        on(this::thirdLogin, "/app-web/v1/user/login3rd");
        on(this::thirdRegister, "/user/register3rd", "/app-web/v1/user/register3rd");
        on(this::thirdBinding, "/app-web/v1/user/binding3rd");
        on(c -> userModel(c.need(), null), "/user/check3rd", "/app-web/v1/user/check3rd");
        on(c -> userModel(c.need(), null), "/app-web/v1/user/getUserInfo");
        on(this::logout, "/app-web/v1/user/logout");
        on(this::resetPwd, "/user/resetpwd");
        on(this::levelDetail, "/user/levelDetail", "/app-web/v1/user/levelDetail");
        on(this::encryptedPhone, "/user/getEncryptedPhone");
        on(this::uploadAvatar, "/uploadFile/file", "/app-web/v1/uploadFile/file");
        on(this::updateMember, "/user/updateMemberInfo", "/app-web/v1/user/updateMemberInfo");
        // cinemas, films, sessions, seats
        on(this::cityList, "/cbticket/cbase/cityAndCinemaList", "/app-web/v1/web/cinema/cbticket/cbase/cityAndCinemaList");
        on(this::cinemaDetail, "/cbticket/cbase/getCinemaDetail", "/app-web/v1/web/cinema/cbticket/cbase/getCinemaDetail");
        on(this::hitFilms, "/cbticket/cticket/getHitFilm", "/app-web/v1/web/cinema/cbticket/cticket/getHitFilm");
        on(this::upcomingFilms, "/cbticket/cticket/getUpcomingFilm", "/app-web/v1/web/cinema/cbticket/cticket/getUpcomingFilm");
        on(this::vote, "/cbticket/cfilm/vote", "/app-web/v1/web/film/wangSee");
        on(this::filmDetail, "/cbticket/cbase/getFilmDetail", "/app-web/v1/web/film/getFilmDetail");
        on(this::sessionList, "/cbticket/cticket/getHitFilmAndFilmSession", "/app-web/v1/web/film/getHitFilmAndFilmSession");
        on(this::seatMap, "/cbticket/cticket/getSessionSeat", "/app-web/v1/web/cinema/cbticket/cticket/getSessionSeat");
        on(this::notices, "/capp/app/notice/list", "/app-web/v1/capp/app/notice/list");
        on(this::wantSeeList, "/film/getHitFilm");
        on(this::hasSeenList, "/film/getUpcomingFilm");
        // comments
        on(this::commentList, "/capp/cmt/list", "/app-web/v1/capp/cmt/list");
        on(this::firstLevelComments, "/cmt/firstLevelComment");
        on(this::replies, "/cmt/getReplys");
        on(this::comment, "/capp/cmt/comment", "/app-web/v1/capp/cmt/comment", "/cmt/addComment");
        on(this::like, "/capp/cmt/likeFilm", "/app-web/v1/capp/cmt/likeFilm");
        on(this::report, "/capp/cmt/reportComment", "/app-web/v1/capp/cmt/reportComment");
        // ticket orders
        on(this::hasNotPay, "/trade/order/hasNotPayOrder", "/app-web/v1/web/order/hasNotPayOrder");
        on(this::cancelNotPay, "/trade/order/cancelNotPayOrder", "/app-web/v1/web/order/cancelNotPayOrder");
        on(this::createTicketOrder, "/trade/order/ticket", "/app-web/v1/web/order/trade/order/ticket");
        on(this::orderDetail, "/trade/order/queryOrderDetail", "/trade/order/queryMyOrderDetail",
                "/app-web/v1/web/order/queryMyOrderDetail");
        on(this::priceCalculate, "/trade/order/newPriceCalculate", "/app-web/v1/web/order/newPriceCalculate",
                "/trade/order/priceCalculate");
        on(this::equityList, "/trade/order/getPrice");
        on(this::goodsPriceCalculate, "/trade/order/newGoodsPriceCalculate", "/app-web/v1/web/order/newGoodsPriceCalculate");
        on(this::orderCoupons, "/trade/order/couponList", "/app-web/v1/web/order/couponList", "/trade/order/getCheckVoucher");
        on(this::confirm, "/trade/order/confirm");
        on(this::confirmTicket, "/app-web/v1/web/order/confirmOrder");
        on(this::confirmGoods, "/app-web/v1/web/order/buyGoods");
        on(this::realBuy, "/trade/order/realBuy", "/app-web/v1/web/order/realBuy");
        on(this::matchVoucher, "/trade/order/matchVoucher", "/app-web/v1/web/order/matchVoucher");
        on(this::matchSellVoucher, "/trade/order/merMatchVoucher", "/app-web/v1/web/order/trade/order/merMatchVoucher");
        on(this::cancelOrder, "/trade/order/cancel", "/app-web/v1/web/order/cancel");
        on(this::returnOrder, "/trade/order/returnorder", "/app-web/v1/web/order/returnorder");
        on(this::orderList, "/app-web/v1/web/order/queryorderlist", "/trade/order/queryorderlist");
        on(this::pay, "/pay/routePay/routePay", "/app-web/v1/web/order/confirmPay");
        on(this::cardBagIsPay, "/cardBag/isPay", "/app-web/cardBag/isPay");
        // goods and card bags
        on(this::goodsList, "/cretail/goods/queryGoods", "/app-web/merchandise/query");
        on(this::goodsDetail, "/cretail/goods/getGoodsDetail", "/app-web/merchandise/detailByCode");
        on(this::goodsShare, "/cretail/goods/share", "/app-web/cretail/goods/share");
        on(c -> deliveryConfig(), "/cretail/goods/delivery");
        on(this::cardHolders, "/cretail/card/getCardHolder", "/app-web/cretail/card/getCardHolder");
        on(this::cardHolderDetail, "/cretail/card/getCardHolderDetail", "/cretail/card/getCardHolderDetailV2",
                "/app-web/cretail/card/getCardHolderDetailV2");
        on(this::buyCardHolder, "/trade/order/buyCardHolder", "/app-web/v1/web/order/buyCardHolder");
        // member cards
        on(this::userCards, "/app-web/v1/user/cards", "/user/cards");
        on(this::cardsByType, "/user/cardsByType", "/app-web/v1/user/cardsByType");
        on(this::bindCard, "/app-web/v1/web/card/bindCard", "/card/bindCard");
        on(this::cardProducts, "/card/queryCardProducts", "/app-web/v1/web/card/queryCardProducts", "/order/queryrecharges");
        on(this::cardProductInfo, "/card/queryCardProductInfo", "/app-web/v1/web/card/queryCardProductInfo");
        on(c -> openCard(c, false), "/card/open/stored/flow", "/app-web/v1/web/order/stored");
        on(c -> openCard(c, true), "/card/open/equity/flow", "/app-web/v1/web/order/equity");
        on(c -> cardFlow(c, 6), "/card/renew/flow", "/app-web/v1/web/order/renew");
        on(c -> cardFlow(c, 5), "/card/charge/flow", "/app-web/v1/web/order/charge");
        on(this::balanceRecharge, "/order/balancerecharge");
        on(this::upgrade, "/card/upgrade", "/app-web/v1/web/order/cardAnnualFee");
        on(this::upgradeRule, "/app-web/v1/web/card/queryUpgradesRule");
        on(this::walletBalance, "/fin/wallet/balance");
        // coupons, vouchers, equities
        on(c -> voucherPage(c, "unUsed"), "/app-web/v1/fin/voucher/unUsed", "/fin/voucher/ticketEnable");
        on(c -> voucherPage(c, "goods"), "/app-web/v1/fin/voucher/goodsEnable", "/fin/voucher/goodsEnable");
        on(c -> voucherPage(c, "other"), "/app-web/v1/fin/voucher/differentTradesEnable", "/fin/voucher/differentTradesEnable");
        on(c -> voucherPage(c, "used"), "/app-web/v1/fin/voucher/used", "/fin/voucher/used");
        on(c -> voucherPage(c, "overdue"), "/app-web/v1/fin/voucher/overdue", "/fin/voucher/overdue");
        on(this::bindVoucher, "/app-web/v1/fin/voucher/bind", "/fin/voucher/bind");
        on(this::equities, "/fin/voucher/equity/list", "/activity/listTransBiz");
        on(this::equityDetail, "/fin/voucher/equity/detail", "/app-web/fin/voucher/equity/detail");
        on(this::acceptEquity, "/fin/voucher/bind/equity", "/app-web/fin/voucher/bind/equity");
        on(this::tradesDetail, "/fin/voucher/getDifferentTradesDetail", "/app-web/fin/voucher/getDifferentTradesDetail");
        on(this::acceptActivityPrize, "/activity/checkRuleAndSendPrize");
        // addresses
        on(c -> addressList(c.need()), "/user/delivery/list", "/app-web/user/delivery/list");
        on(this::addressInfo, "/user/delivery/info", "/app-web/user/delivery/info");
        on(c -> addressSave(c, true), "/user/delivery/add", "/app-web/user/delivery/add");
        on(c -> addressSave(c, false), "/user/delivery/update", "/app-web/user/delivery/update");
        on(this::addressDelete, "/user/delivery/delete", "/app-web/user/delivery/delete");
        // marketing rules and sharing
        on(this::ruleList, "/marketing/cActivity/rule/list", "/app-web/marketing/cActivity/rule/list");
        on(this::ruleView, "/marketing/cActivity/rule/view", "/app-web/marketing/cActivity/rule/view");
        on(this::ruleUserType, "/marketing/cActivity/rule/userType", "/app-web/marketing/cActivity/rule/userType");
        on(this::ruleValidate, "/marketing/cActivity/rule/validate", "/app-web/marketing/cActivity/rule/validate");
        on(this::ruleReceive, "/marketing/cActivity/rule/receive", "/app-web/marketing/cActivity/rule/receive");
        on(this::shareCode, "/marketing/cActivity/rule/shareCode", "/app-web/marketing/cActivity/rule/shareCode");
        on(this::share, "/marketing/cActivity/rule/share", "/app-web/marketing/cActivity/rule/share");
        on(this::shareAdd, "/capp/share/add", "/app-web/v1/capp/Information/share/add");
        on(this::fun24, "/24haowan/token", "/app-web/v1/web/cinema/24haowan/token");
        // content
        on(this::banners, "/capp/ad/distribution", "/app-web/v1/capp/ad/distribution");
        on(this::uiPics, "/capp/cmt/getAppUiPicByCondition", "/app-web/v1/capp/baseContent/getAppUiPicByCondition");
        on(this::contents, "/capp/baseContent/contents", "/app-web/v1/capp/baseContent/contents");
        on(this::feed, "/capp/app/feed/list", "/app-web/v1/capp/Information/feedList");
        on(this::messages, "/capp/message/list", "/app-web/v1/app/message/list");
        on(this::picture, "/capp/cmt/getPicture", "/app-web/v1/capp/baseContent/getPicture");
        on(this::commonFile, "/capp/cmt/getCommonFile");
        on(this::mallList, "/capp/mall/getMallList");
        on(c -> String.valueOf(c.need().points), "/app-web/v1/exchange/exchangePointNum");
        on(this::actions, "/activity/list");
        on(this::actionDetail, "/activity/detail");
        on(this::appVersion, "/capp/version/getUpgradeType", "/app-web/capp/app/version");
    }

    // ------------------------------------------------------------------ helpers

    static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(JsonElement e) {
        String s = str(e);
        try {
            return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], toJson(kv[i + 1]));
        }
        return o;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static BigDecimal yuan(long fen) {
        return BigDecimal.valueOf(fen).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    static long fen(double yuan) {
        return Math.round(yuan * 100);
    }

    static long fen(String yuan) {
        try {
            return yuan.isEmpty() ? 0 : fen(Double.parseDouble(yuan));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String nextCode(String prefix) {
        return prefix + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + (++seq);
    }

    private Page page(Call c, List<JsonElement> all, String pageKey, String sizeKey) {
        int p = Math.max(1, c.i(pageKey, 1));
        int l = c.i(sizeKey, 0);
        JsonArray out = new JsonArray();
        int from = l <= 0 ? 0 : (p - 1) * l;
        int to = l <= 0 ? all.size() : Math.min(all.size(), from + l);
        for (int i = from; i < to; i++) {
            out.add(all.get(i));
        }
        return new Page(out, all.size());
    }

    private JsonObject cinema(String code) {
        JsonObject cinema = data.find("cinemas", "unifiedCode", code);
        if (cinema == null) {
            throw new Fail("1001", "影院不存在");
        }
        return cinema;
    }

    private JsonObject film(String id) {
        JsonObject film = data.find("films", "id", id);
        if (film == null) {
            throw new Fail("1001", "影片不存在");
        }
        return film;
    }

    private long premiere(JsonObject film) {
        return today + 86400000L * intOf(film.get("premiereOffset"));
    }

    /** Seats are "N" (free) or "L" (sold or locked by an order that is still held). */
    private boolean seatTaken(Session s, String seatCode) {
        if (s.seeded.contains(seatCode)) {
            return true;
        }
        for (Order o : orders.values()) {
            if (o.session == s && (o.status == 1 || o.status == 3 || o.status == 2)) {
                for (JsonObject seat : o.seats) {
                    if (str(seat.get("seatCode")).equals(seatCode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Unpaid orders whose lock time has passed are cancelled and their seats freed. */
    private void expireLocks() {
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) {
            if ((o.status == 1 || o.status == 3) && o.lockUntil > 0 && o.lockUntil < now) {
                o.status = 6;
                releaseCoupons(o);
            }
        }
    }

    private void releaseCoupons(Order o) {
        for (Coupon cp : coupons.values()) {
            if (o.billCode.equals(cp.usedBy)) {
                cp.usedBy = null;
            }
        }
    }

    private Order order(Call c, String billCode) {
        Member m = c.need();
        Order o = orders.get(billCode);
        if (o == null || !o.memberId.equals(m.id)) {
            throw new Fail("3010001", "订单不存在");
        }
        return o;
    }

    private List<Card> cardsOf(Member m) {
        List<Card> list = new ArrayList<>();
        for (Card card : cards.values()) {
            if (m.id.equals(card.ownerId)) {
                list.add(card);
            }
        }
        return list;
    }

    private boolean isStore(Card card) {
        return card.product != null && "储值卡".equals(str(card.product.get("cardType")));
    }

    // ------------------------------------------------------------------ token and login

    private Object tokenAdd(Call c) {
        String token = "TK" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + (++seq);
        tokens.put(token, "");
        return token;
    }

    private Object silenceLogin(Call c) {
        String id = ltokens.get(c.s("lToken"));
        if (id == null) {
            throw new Fail("1060003", "登录失效，请重新登陆");
        }
        tokens.put(c.token, id);
        return userModel(members.get(id), c.s("lToken"));
    }

    private Object sendSms(Call c) {
        String mobile = c.s("mobile");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new Fail("6010001", "手机号格式不正确");
        }
        if (!c.s("imgCode").isEmpty()) {
            String expected = imgCodes.get(c.token);
            if (expected == null || !expected.equalsIgnoreCase(c.s("imgCode"))) {
                throw new Fail("6010002", "图形验证码错误");
            }
            imgCodes.remove(c.token);
        }
        String code = data.object("sms").get("code").getAsString();
        smsSent.put(mobile, code);
        System.out.println("[lorvalio server] SMS to " + mobile + ": 验证码 " + code);
        return "发送成功";
    }

    private Object reflushCode(Call c) {
        String code = data.object("sms").get("imgCode").getAsString();
        imgCodes.put(c.token, code);
        return "";
    }

    private void checkSms(String mobile, String code) {
        String sent = smsSent.get(mobile);
        if (sent == null) {
            throw new Fail("6010003", "请先获取验证码");
        }
        if (!sent.equals(code)) {
            throw new Fail("6010004", "验证码错误");
        }
        smsSent.remove(mobile);
    }

    private Member byMobile(String mobile) {
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    private Member newMember(String mobile, String nick, String avatar, boolean male) {
        Member m = new Member();
        m.id = "M" + (20000 + (++seq));
        m.mobile = mobile;
        m.nickName = nick.isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : nick;
        m.avatar = avatar;
        m.male = male;
        m.levelNo = "1";
        m.levelName = "普通会员";
        m.nextGrowth = 500;
        members.put(m.id, m);
        return m;
    }

    private JsonObject login(Call c, Member m) {
        String ltoken = "LT" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        ltokens.put(ltoken, m.id);
        tokens.put(c.token, m.id);
        return userModel(m, ltoken);
    }

    private Object fastLogin(Call c) {
        String mobile = c.s("mobile");
        checkSms(mobile, c.s("smsCode"));
        Member m = byMobile(mobile);
        if (m == null) {
            m = newMember(mobile, "", "", true);
        }
        return login(c, m);
    }

    private Object register(Call c) {
        String mobile = c.s("mobile");
        checkSms(mobile, c.s("smsCode"));
        if (byMobile(mobile) != null) {
            throw new Fail("6010006", "该手机号已注册");
        }
        return login(c, newMember(mobile, c.s("nickName"), "", true));
    }

    private Object thirdLogin(Call c) {
        for (Member m : members.values()) {
            if (!c.s("thirdId").isEmpty() && c.s("thirdId").equals(m.thirdIds.get(c.s("typeId")))) {
                return login(c, m);
            }
        }
        throw new Fail("6010005", "请完善资料");
    }

    private Object thirdRegister(Call c) {
        String mobile = c.s("mobile");
        checkSms(mobile, c.s("smsCode"));
        Member m = byMobile(mobile);
        if (m == null) {
            m = newMember(mobile, c.s("nick_name"), c.s("img_url"), !"0".equals(c.s("male")) && !"false".equals(c.s("male")));
        }
        m.thirdIds.put(c.s("typeId"), c.s("thirdId"));
        return login(c, m);
    }

    private Object thirdBinding(Call c) {
        Member m = c.need();
        for (Member other : members.values()) {
            if (other != m && c.s("thirdId").equals(other.thirdIds.get(c.s("typeId")))) {
                throw new Fail("6010007", "该微信已绑定其他账号");
            }
        }
        m.thirdIds.put(c.s("typeId"), c.s("thirdId"));
        return "绑定成功";
    }

    private Object logout(Call c) {
        Member m = c.need();
        tokens.put(c.token, "");
        ltokens.values().removeIf(id -> id.equals(m.id));
        return "退出成功";
    }

    private Object resetPwd(Call c) {
        Member m = c.need();
        checkSms(m.mobile, c.s("smsCode"));
        return "修改成功";
    }

    private Object levelDetail(Call c) {
        c.need();
        return obj("levelDescription", data.text("levelDescription"));
    }

    private Object encryptedPhone(Call c) {
        Member m = c.need();
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(m.mobile.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object uploadAvatar(Call c) {
        Member m = c.need();
        boolean file = false;
        for (String key : c.p.keySet()) {
            if (key.endsWith(".size") && c.i(key, 0) > 0) {
                file = true;
            }
        }
        if (!file) {
            throw new Fail("1001", "请选择图片");
        }
        String url = "https://media.example/avatar/" + m.id + "-" + (++seq) + ".png";
        return obj("url", url);
    }

    private Object updateMember(Call c) {
        Member m = c.need();
        if (c.p.has("nickName")) {
            if (c.s("nickName").trim().isEmpty()) {
                throw new Fail("1001", "昵称不能为空");
            }
            m.nickName = c.s("nickName");
        }
        if (c.p.has("sex")) {
            m.male = !"female".equals(c.s("sex")) && !"0".equals(c.s("sex")) && !"女".equals(c.s("sex"));
        }
        if (c.p.has("imgPath") && !c.s("imgPath").isEmpty()) {
            m.avatar = c.s("imgPath");
        }
        if (c.p.has("birthday") && !c.s("birthday").isEmpty()) {
            m.birthday = Long.parseLong(c.s("birthday"));
        }
        return "保存成功";
    }

    private JsonObject userModel(Member m, String ltoken) {
        boolean member = !cardsOf(m).isEmpty();
        boolean boughtBag = false;
        for (Order o : orders.values()) {
            if (o.memberId.equals(m.id) && o.typeId == 8 && o.status == 2) {
                boughtBag = true;
            }
        }
        JsonObject o = obj("memberID", m.id, "mobile", m.mobile, "nickName", m.nickName, "avatar", m.avatar,
                "headImg", m.avatar, "male", m.male, "birthday", m.birthday, "userType", member ? 1 : 2,
                "isBondWX", m.thirdIds.isEmpty() ? "0" : "1", "levelStatus", "start", "levelNo", m.levelNo,
                "levelName", m.levelName, "growthValue", String.valueOf(m.growth),
                "nextLevelGrowthValue", String.valueOf(m.nextGrowth), "buyCardBag", boughtBag);
        if (ltoken != null) {
            o.addProperty("ltoken", ltoken);
        }
        return o;
    }

    // ------------------------------------------------------------------ cinemas, films, sessions

    private Object cityList(Call c) {
        boolean selfOnly = c.path.startsWith("/app-web/");
        JsonArray out = new JsonArray();
        for (JsonElement ce : data.array("cities")) {
            JsonObject city = ce.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement e : data.array("cinemas")) {
                JsonObject cinema = e.getAsJsonObject();
                if (str(cinema.get("cityId")).equals(str(city.get("cityId")))
                        && (!selfOnly || cinema.get("selfRun").getAsBoolean())) {
                    list.add(cinemaModel(cinema));
                }
            }
            if (list.size() > 0) {
                out.add(obj("cityId", city.get("cityId"), "cityInfo",
                        obj("chName", city.get("chName"), "enName", city.get("enName"), "first", city.get("first")),
                        "cinemas", list));
            }
        }
        return out;
    }

    private JsonObject cinemaModel(JsonObject cinema) {
        return obj("id", cinema.get("id"), "name", cinema.get("name"), "unifiedCode", cinema.get("unifiedCode"),
                "address", cinema.get("address"), "cityId", cinema.get("cityId"), "lat", cinema.get("lat"),
                "lng", cinema.get("lng"), "activated", true);
    }

    private Object cinemaDetail(Call c) {
        JsonObject cinema = cinema(c.s("cinemaCode").isEmpty() ? c.s("unifiedCode") : c.s("cinemaCode"));
        return obj("name", cinema.get("name"), "address", cinema.get("address"), "tel", cinema.get("tel"),
                "latitude", cinema.get("lat"), "longitude", cinema.get("lng"), "feature", arr(cinema, "features"));
    }

    private boolean hasSessions(JsonObject film, String cinemaCode) {
        for (Session s : sessions.values()) {
            if (s.film == film && str(s.cinema.get("unifiedCode")).equals(cinemaCode) && s.start > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    private int votes(JsonObject film) {
        Integer extra = extraVotes.get(film.get("id").getAsLong());
        return intOf(film.get("yearn")) + (extra == null ? 0 : extra);
    }

    private JsonObject homeFilm(JsonObject film, Member m, String cinemaCode) {
        boolean showing = premiere(film) <= today;
        boolean selling = cinemaCode != null && hasSessions(film, cinemaCode);
        JsonArray display = new JsonArray();
        if (!showing && selling) {
            display.add(obj("name", "预售", "title", "预售", "disType", 1, "disVal", ""));
        }
        return obj("id", film.get("id"), "name", film.get("name"), "poster", film.get("poster"),
                "actor", film.get("actor"), "director", film.get("director"), "score", film.get("score"),
                "yearn", votes(film), "premiereDate", premiere(film), "hitOrPresell", showing ? "1" : "0",
                "upcomingOrPresell", selling ? "0" : "1",
                "wantSee", m != null && m.wantSee.contains(film.get("id").getAsLong()),
                "dimensionalList", arr(film, "dimensionalList"), "displayList", display);
    }

    private Object hitFilms(Call c) {
        String cinemaCode = c.s("cinemaCode");
        cinema(cinemaCode);
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : data.array("films")) {
            JsonObject film = e.getAsJsonObject();
            if (hasSessions(film, cinemaCode)) {
                list.add(homeFilm(film, c.member(), cinemaCode));
            }
        }
        return page(c, list, "p", "l");
    }

    private Object upcomingFilms(Call c) {
        String cinemaCode = c.s("cinemaCode");
        Map<String, JsonArray> byDay = new LinkedHashMap<>();
        List<JsonObject> films = new ArrayList<>();
        for (JsonElement e : data.array("films")) {
            if (premiere(e.getAsJsonObject()) > today) {
                films.add(e.getAsJsonObject());
            }
        }
        films.sort((a, b) -> Long.compare(premiere(a), premiere(b)));
        for (JsonObject film : films) {
            String key = new SimpleDateFormat("M月d日").format(new Date(premiere(film)));
            byDay.computeIfAbsent(key, k -> new JsonArray()).add(homeFilm(film, c.member(), cinemaCode));
        }
        List<JsonElement> list = new ArrayList<>();
        for (Map.Entry<String, JsonArray> en : byDay.entrySet()) {
            list.add(obj("comingDate", en.getKey(), "comingFilmEntityList", en.getValue()));
        }
        return page(c, list, "p", "l");
    }

    private Object vote(Call c) {
        Member m = c.need();
        JsonObject film = film(c.s("filmId"));
        long id = film.get("id").getAsLong();
        boolean want = !"0".equals(c.s("wantVote")) && !"false".equals(c.s("wantVote"));
        if (want && m.wantSee.add(id)) {
            extraVotes.merge(id, 1, Integer::sum);
        } else if (!want && m.wantSee.remove(id)) {
            extraVotes.merge(id, -1, Integer::sum);
        }
        return obj("totalVote", votes(film));
    }

    private Object filmDetail(Call c) {
        JsonObject film = film(c.s("filmId"));
        Member m = c.member();
        long id = film.get("id").getAsLong();
        return obj("filmId", id, "name", film.get("name"), "poster", film.get("poster"),
                "score", film.get("score").getAsInt(), "actor", film.get("actor"), "director", film.get("director"),
                "comment", 1, "premiereDate", day(premiere(film)), "country", film.get("country"),
                "filmLength", film.get("filmLength"), "filmType", film.get("filmType"), "yearn", votes(film),
                "wantSee", m != null && m.wantSee.contains(id), "summaryClobStr", film.get("summary"),
                "reasonList", arr(film, "reasons"), "trailerUrlList", arr(film, "trailers"),
                "stillsUrlList", arr(film, "stills"));
    }

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private Object sessionList(Call c) {
        String cinemaCode = c.s("cinemaCode");
        cinema(cinemaCode);
        long now = System.currentTimeMillis();
        JsonArray filmList = new JsonArray();
        for (JsonElement fe : data.array("films")) {
            JsonObject film = fe.getAsJsonObject();
            Map<Long, JsonArray> days = new java.util.TreeMap<>();
            for (Session s : sessions.values()) {
                if (s.film != film || !str(s.cinema.get("unifiedCode")).equals(cinemaCode) || s.start <= now) {
                    continue;
                }
                long d = today + ((s.start - today) / 86400000L) * 86400000L;
                days.computeIfAbsent(d, k -> new JsonArray()).add(sessionItem(s));
            }
            if (days.isEmpty()) {
                continue;
            }
            JsonArray showList = new JsonArray();
            for (Map.Entry<Long, JsonArray> en : days.entrySet()) {
                long d = en.getKey();
                int offset = (int) ((d - today) / 86400000L);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(d);
                String prefix = offset == 0 ? "今天" : offset == 1 ? "明天" : offset == 2 ? "后天" : WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
                showList.add(obj("hasPromotion", false, "dayStr", day(d),
                        "showDate", prefix + new SimpleDateFormat("MM月dd日").format(new Date(d)), "plist", en.getValue()));
            }
            filmList.add(obj("id", film.get("id"), "name", film.get("name"), "poster", film.get("poster"),
                    "filmLength", film.get("filmLength"), "hitOrPresell", premiere(film) <= today ? "1" : "0",
                    "score", film.get("score"), "showList", showList, "hasPromotion", false, "choose", false,
                    "yearn", votes(film), "filmType", film.get("filmType"), "director", film.get("director"),
                    "actor", film.get("actor"), "dimensionalList", arr(film, "dimensionalList"),
                    "foreignName", film.get("foreignName"), "summaryClob", film.get("summary"),
                    "wordIntroduction", film.get("summary")));
        }
        return obj("filmList", filmList);
    }

    private JsonObject sessionItem(Session s) {
        boolean areas = s.vipAdd > 0 && arr(s.hall, "vipRows").size() > 0;
        return obj("sessionId", s.id, "hallId", s.hall.get("hallId"), "hallName", s.hall.get("hallName"),
                "dimensional", s.dimensional, "language", s.language,
                "price", String.format("%.2f", s.price + s.serviceFee), "startTime", time(s.start),
                "endTime", time(s.end), "endSellTime", time(s.start), "isMemberOnlyBuy", false,
                "existsAreasPrice", areas, "isNextDay", day(s.start).equals(day(s.end)) ? "0" : "1",
                "sceneId", s.id, "priceType", 1);
    }

    private Session session(String id) {
        try {
            Session s = sessions.get(Long.parseLong(id));
            if (s != null) {
                return s;
            }
        } catch (NumberFormatException ignored) {
            // falls through
        }
        throw new Fail("3010002", "场次不存在");
    }

    static String seatCode(int row, int col) {
        return "R" + row + "C" + col;
    }

    private boolean vipRow(Session s, int row) {
        if (s.vipAdd <= 0) {
            return false;
        }
        for (JsonElement e : arr(s.hall, "vipRows")) {
            if (e.getAsInt() == row) {
                return true;
            }
        }
        return false;
    }

    private JsonObject area(Session s, boolean vip) {
        double add = vip ? s.vipAdd : 0;
        JsonObject info = obj("standPrice", s.price + add, "servicePrice", s.serviceFee, "platServiceFee", 0,
                "addPrice", add);
        return obj("areaId", vip ? "A-VIP" : "A-STD", "regionTypeUid", (vip ? "RG-VIP-" : "RG-STD-") + s.hall.get("hallId").getAsString(),
                "areaPrice", s.price + add + s.serviceFee, "priceType", 1, "ticketPriceInfo", info);
    }

    /** The hall's seats for the session: logical grid with aisle columns left empty. */
    private List<JsonObject> seats(Session s) {
        List<JsonObject> list = new ArrayList<>();
        int rows = s.hall.get("rows").getAsInt();
        int cols = s.hall.get("cols").getAsInt();
        Set<Integer> aisles = new HashSet<>();
        for (JsonElement e : arr(s.hall, "aisleCols")) {
            aisles.add(e.getAsInt());
        }
        int loveRow = intOf(s.hall.get("loveRow"));
        int logicCols = cols + aisles.size();
        for (int r = 1; r <= rows; r++) {
            int phyCol = 0;
            int pair = 0;
            for (int lc = 1; lc <= logicCols; lc++) {
                if (aisles.contains(lc)) {
                    continue;
                }
                phyCol++;
                String code = seatCode(r, phyCol);
                boolean love = r == loveRow;
                String type = "N";
                String group = "";
                if (love) {
                    pair++;
                    type = pair % 2 == 1 ? "L" : "R";
                    group = "G" + r + "-" + ((pair + 1) / 2);
                }
                boolean vip = vipRow(s, r);
                JsonObject seat = obj("seatCode", code, "logicRowId", String.valueOf(r), "logicColId", String.valueOf(lc),
                        "phyRowId", String.valueOf(r), "phyColId", String.valueOf(phyCol),
                        "status", seatTaken(s, code) ? "L" : "N", "seatType", type, "groupId", group, "love", love,
                        "isolate", false, "areaId", vip ? "A-VIP" : "A-STD", "areaInfo", area(s, vip));
                list.add(seat);
            }
        }
        // a love pair whose last seat fell on an odd count has no partner: make it a normal seat
        Map<String, Integer> groups = new HashMap<>();
        for (JsonObject seat : list) {
            if (!str(seat.get("groupId")).isEmpty()) {
                groups.merge(str(seat.get("groupId")), 1, Integer::sum);
            }
        }
        for (JsonObject seat : list) {
            String g = str(seat.get("groupId"));
            if (!g.isEmpty() && groups.get(g) < 2) {
                seat.addProperty("groupId", "");
                seat.addProperty("seatType", "N");
                seat.addProperty("love", false);
            }
        }
        return list;
    }

    private Object seatMap(Call c) {
        Session s = session(c.s("sessionId"));
        List<JsonObject> seats = seats(s);
        int maxRow = 0;
        int maxCol = 0;
        JsonArray all = new JsonArray();
        for (JsonObject seat : seats) {
            maxRow = Math.max(maxRow, Integer.parseInt(seat.get("logicRowId").getAsString()));
            maxCol = Math.max(maxCol, Integer.parseInt(seat.get("logicColId").getAsString()));
            all.add(seat);
        }
        boolean areas = s.vipAdd > 0 && arr(s.hall, "vipRows").size() > 0;
        JsonArray areaList = new JsonArray();
        areaList.add(area(s, false));
        if (areas) {
            areaList.add(area(s, true));
        }
        String[] names = {"bestOne", "bestTwo", "bestThree", "bestFour", "bestFive", "bestSix"};
        JsonObject best = new JsonObject();
        for (int n = 1; n <= 6; n++) {
            JsonArray b = bestSeats(seats, maxRow, n);
            if (b != null) {
                best.add(names[n - 1], b);
            }
        }
        return obj("maxLogicRowId", maxRow, "maxLogicColId", maxCol, "seats", all, "areas", areaList,
                "existsAreasPrice", areas, "bestSeat", best);
    }

    /** n free normal seats side by side, in the row nearest two thirds back, nearest the middle. */
    private JsonArray bestSeats(List<JsonObject> seats, int maxRow, int n) {
        int target = Math.max(1, (maxRow * 2 + 2) / 3);
        List<Integer> order = new ArrayList<>();
        for (int d = 0; d <= maxRow; d++) {
            if (target + d <= maxRow) {
                order.add(target + d);
            }
            if (d > 0 && target - d >= 1) {
                order.add(target - d);
            }
        }
        for (int row : order) {
            List<JsonObject> rowSeats = new ArrayList<>();
            for (JsonObject seat : seats) {
                if (seat.get("logicRowId").getAsString().equals(String.valueOf(row))) {
                    rowSeats.add(seat);
                }
            }
            JsonArray bestRun = null;
            double bestDist = Double.MAX_VALUE;
            double middle = rowSeats.isEmpty() ? 0 : (Integer.parseInt(rowSeats.get(0).get("logicColId").getAsString())
                    + Integer.parseInt(rowSeats.get(rowSeats.size() - 1).get("logicColId").getAsString())) / 2.0;
            for (int i = 0; i + n <= rowSeats.size(); i++) {
                boolean ok = true;
                for (int k = 0; k < n; k++) {
                    JsonObject seat = rowSeats.get(i + k);
                    int col = Integer.parseInt(seat.get("logicColId").getAsString());
                    int first = Integer.parseInt(rowSeats.get(i).get("logicColId").getAsString());
                    if (!"N".equals(str(seat.get("status"))) || !"N".equals(str(seat.get("seatType"))) || col != first + k) {
                        ok = false;
                        break;
                    }
                }
                if (ok && !leavesLoneSeat(rowSeats, i, n)) {
                    double centre = (Integer.parseInt(rowSeats.get(i).get("logicColId").getAsString())
                            + Integer.parseInt(rowSeats.get(i + n - 1).get("logicColId").getAsString())) / 2.0;
                    if (Math.abs(centre - middle) < bestDist) {
                        bestDist = Math.abs(centre - middle);
                        bestRun = new JsonArray();
                        for (int k = 0; k < n; k++) {
                            bestRun.add(rowSeats.get(i + k).deepCopy());
                        }
                    }
                }
            }
            if (bestRun != null) {
                return bestRun;
            }
        }
        return null;
    }

    /** Whether taking n seats from index i leaves one free seat alone beside them (the app refuses that). */
    private static boolean leavesLoneSeat(List<JsonObject> rowSeats, int i, int n) {
        return loneAt(rowSeats, i - 1, -1) || loneAt(rowSeats, i + n, 1);
    }

    /** Seat k is free and the seat beyond it (direction dir) is missing, taken or across a gap. */
    private static boolean loneAt(List<JsonObject> rowSeats, int k, int dir) {
        if (k < 0 || k >= rowSeats.size() || !free(rowSeats.get(k)) || !nextTo(rowSeats, k, k - dir)) {
            return false;
        }
        int beyond = k + dir;
        return beyond < 0 || beyond >= rowSeats.size() || !free(rowSeats.get(beyond)) || !nextTo(rowSeats, k, beyond);
    }

    private static boolean free(JsonObject seat) {
        return "N".equals(str(seat.get("status")));
    }

    private static boolean nextTo(List<JsonObject> rowSeats, int a, int b) {
        return Math.abs(Integer.parseInt(rowSeats.get(a).get("logicColId").getAsString())
                - Integer.parseInt(rowSeats.get(b).get("logicColId").getAsString())) == 1;
    }

    private Object notices(Call c) {
        // a notice naming a cinema, hall or film shows only there (SelectSeatActivity sends filmCode
        // and screenCode, the request body the cinema's unifiedCode)
        JsonArray a = new JsonArray();
        for (JsonElement e : data.array("notices")) {
            JsonObject n = e.getAsJsonObject();
            if ((!n.has("cinema") || str(n.get("cinema")).equals(c.s("unifiedCode")))
                    && (!n.has("hall") || str(n.get("hall")).equals(c.s("screenCode")))
                    && (!n.has("film") || str(n.get("film")).equals(c.s("filmCode")))) {
                a.add(n);
            }
        }
        return a;
    }

    private Object wantSeeList(Call c) {
        Member m = c.need();
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : data.array("films")) {
            JsonObject film = e.getAsJsonObject();
            if (m.wantSee.contains(film.get("id").getAsLong())) {
                list.add(viewRecord(film));
            }
        }
        return page(c, list, "p", "l");
    }

    private Object hasSeenList(Call c) {
        Member m = c.need();
        List<JsonElement> list = new ArrayList<>();
        Set<JsonObject> seen = new HashSet<>();
        for (Order o : orders.values()) {
            if (o.memberId.equals(m.id) && o.session != null && o.status == 2 && seen.add(o.session.film)) {
                list.add(viewRecord(o.session.film));
            }
        }
        return page(c, list, "p", "l");
    }

    private JsonObject viewRecord(JsonObject film) {
        return obj("name", film.get("name"), "poster", film.get("poster"),
                "score", String.format("%.1f", film.get("score").getAsInt() / 10f), "actor_str", film.get("actor"),
                "director_str", film.get("director"), "hitOrPresell", premiere(film) <= today ? "1" : "0",
                "yearn", votes(film));
    }

    // ------------------------------------------------------------------ comments

    private JsonObject commentModel(JsonObject cm, Member viewer) {
        long id = cm.get("id").getAsLong();
        Set<String> liked = likes.getOrDefault(id, new HashSet<>());
        Set<String> reported = reports.getOrDefault(id, new HashSet<>());
        int replies = 0;
        for (JsonObject other : comments) {
            if (other.has("replyTo") && other.get("replyTo").getAsLong() == id) {
                replies++;
            }
        }
        Member author = members.get(str(cm.get("memberId")));
        String avatar = author != null ? author.avatar : "https://media.example/avatar/" + str(cm.get("memberId")) + ".png";
        JsonObject o = obj("id", id, "name", cm.get("nickName"), "nickName", cm.get("nickName"), "photo", avatar,
                "headImage", avatar, "content", cm.get("content"), "createTime", time(cm.get("created").getAsLong()),
                "replyNum", replies, "totalLike", intOf(cm.get("totalLike")) + liked.size(),
                "like", viewer != null && liked.contains(viewer.id),
                "reportStatus", viewer != null && reported.contains(viewer.id));
        if (cm.has("replyTo")) {
            for (JsonObject parent : comments) {
                if (parent.get("id").getAsLong() == cm.get("replyTo").getAsLong()) {
                    o.add("relpyedName", parent.get("nickName"));
                    o.add("replyContent", parent.get("content"));
                }
            }
            o.add("replyName", cm.get("nickName"));
        }
        return o;
    }

    private Page commentsOf(Call c, String filmId, Long replyTo) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cm : comments) {
            boolean match = replyTo == null
                    ? str(cm.get("filmId")).equals(filmId) && !cm.has("replyTo")
                    : cm.has("replyTo") && cm.get("replyTo").getAsLong() == replyTo;
            if (match) {
                list.add(cm);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject cm : list) {
            out.add(commentModel(cm, c.member()));
        }
        return page(c, out, "pageNo", "pageSize");
    }

    private Object commentList(Call c) {
        film(c.s("filmId"));
        return commentsOf(c, c.s("filmId"), null);
    }

    private Object firstLevelComments(Call c) {
        return commentsOf(c, c.s("commentedId"), null);
    }

    private Object replies(Call c) {
        try {
            return commentsOf(c, null, Long.parseLong(c.s("commentedId")));
        } catch (NumberFormatException e) {
            throw new Fail("1001", "评论不存在");
        }
    }

    private Object comment(Call c) {
        Member m = c.need();
        String text = c.s("text").isEmpty() ? c.s("content") : c.s("text");
        if (text.trim().isEmpty()) {
            throw new Fail("1001", "评论内容不能为空");
        }
        String filmId = c.s("filmId").isEmpty() ? c.s("commentedId") : c.s("filmId");
        JsonObject cm = obj("id", ++seq, "filmId", Long.parseLong(filmId.isEmpty() ? "0" : filmId), "memberId", m.id,
                "nickName", m.nickName, "content", text, "created", System.currentTimeMillis(), "totalLike", 0);
        if (!c.s("replyId").isEmpty()) {
            cm.addProperty("replyTo", Long.parseLong(c.s("replyId")));
        } else if ("6".equals(c.s("typeId"))) {
            // typeId 6 is a reply: the program sends the answered comment's id as filmId
            cm.addProperty("replyTo", Long.parseLong(filmId));
        }
        comments.add(cm);
        return "评论成功";
    }

    private JsonObject commentById(String id) {
        for (JsonObject cm : comments) {
            if (str(cm.get("id")).equals(id)) {
                return cm;
            }
        }
        throw new Fail("1001", "评论不存在");
    }

    private Object like(Call c) {
        Member m = c.need();
        JsonObject cm = commentById(c.s("id"));
        long id = cm.get("id").getAsLong();
        Set<String> set = likes.computeIfAbsent(id, k -> new HashSet<>());
        if ("true".equals(c.s("like")) || "1".equals(c.s("like"))) {
            set.add(m.id);
        } else {
            set.remove(m.id);
        }
        return obj("totalNum", intOf(cm.get("totalLike")) + set.size());
    }

    private Object report(Call c) {
        Member m = c.need();
        JsonObject cm = commentById(c.s("commentId"));
        if (!reports.computeIfAbsent(cm.get("id").getAsLong(), k -> new HashSet<>()).add(m.id)) {
            throw new Fail("1001", "您已举报过该评论");
        }
        return "举报成功";
    }

    // ------------------------------------------------------------------ ticket orders

    private Order unpaid(Member m) {
        for (Order o : orders.values()) {
            if (o.memberId.equals(m.id) && (o.status == 1 || o.status == 3) && (o.typeId == 1 || o.typeId == 3 || o.typeId == 2)) {
                return o;
            }
        }
        return null;
    }

    private Object hasNotPay(Call c) {
        return obj("hasNotPay", unpaid(c.need()) != null);
    }

    private Object cancelNotPay(Call c) {
        Member m = c.need();
        Order o = unpaid(m);
        if (o == null) {
            throw new Fail("3010003", "没有未支付的订单");
        }
        o.status = 6;
        releaseCoupons(o);
        return "取消成功";
    }

    private Object createTicketOrder(Call c) {
        Member m = c.need();
        if (unpaid(m) != null) {
            throw new Fail("3010004", "您有未支付的订单，请先支付或取消");
        }
        JsonArray list = c.p.has("seatGoodsAddList") && c.p.get("seatGoodsAddList").isJsonArray()
                ? c.p.getAsJsonArray("seatGoodsAddList") : new JsonArray();
        if (list.size() == 0) {
            throw new Fail("3010005", "请选择座位");
        }
        if (list.size() > 6) {
            throw new Fail("3010006", "每单最多6个座位");
        }
        Session s = session(str(list.get(0).getAsJsonObject().get("planCode")));
        if (!str(s.cinema.get("unifiedCode")).equals(c.s("cinemaCode"))) {
            throw new Fail("3010002", "场次不属于该影院");
        }
        if (s.start <= System.currentTimeMillis()) {
            throw new Fail("3010007", "该场次已停止售票");
        }
        Map<String, JsonObject> hallSeats = new HashMap<>();
        for (JsonObject seat : seats(s)) {
            hallSeats.put(str(seat.get("seatCode")), seat);
        }
        Order o = new Order();
        o.billCode = nextCode("T");
        o.memberId = m.id;
        o.phone = c.s("phoneNo").isEmpty() ? m.mobile : c.s("phoneNo");
        o.typeId = 1;
        o.status = 1;
        o.cinemaCode = str(s.cinema.get("unifiedCode"));
        o.session = s;
        o.created = System.currentTimeMillis();
        o.lockUntil = o.created + 60000L * data.number("lockMinutes", 15);
        Set<String> chosen = new HashSet<>();
        for (JsonElement e : list) {
            JsonObject want = e.getAsJsonObject();
            if (!str(want.get("planCode")).equals(String.valueOf(s.id))) {
                throw new Fail("3010008", "座位不属于同一场次");
            }
            String code = str(want.get("seatCode"));
            JsonObject seat = hallSeats.get(code);
            if (seat == null) {
                throw new Fail("3010009", "座位不存在");
            }
            if (!chosen.add(code) || "L".equals(str(seat.get("status")))) {
                throw new Fail("3010010", "座位" + seat.get("phyRowId").getAsString() + "排" + seat.get("phyColId").getAsString()
                        + "座已被占用，请重新选座");
            }
            o.seats.add(seat);
        }
        // a love seat is sold only with its partner
        for (JsonObject seat : o.seats) {
            String g = str(seat.get("groupId"));
            if (!g.isEmpty()) {
                for (JsonObject other : hallSeats.values()) {
                    if (g.equals(str(other.get("groupId"))) && !chosen.contains(str(other.get("seatCode")))) {
                        throw new Fail("3010011", "情侣座需成对购买");
                    }
                }
            }
        }
        for (JsonObject seat : o.seats) {
            JsonObject info = seat.getAsJsonObject("areaInfo").getAsJsonObject("ticketPriceInfo");
            o.ticketOri += fen(info.get("standPrice").getAsDouble() + info.get("servicePrice").getAsDouble());
            o.serviceFee += fen(info.get("servicePrice").getAsDouble());
        }
        orders.put(o.billCode, o);
        return o.billCode;
    }

    private JsonObject ticketVO(Order o) {
        Session s = o.session;
        return obj("movieName", s.film.get("name"), "movieType", s.film.get("filmType"), "movieDescLanguage", s.language,
                "disVersion", s.dimensional, "hallName", s.hall.get("hallName"), "showTime", time(s.start),
                "showTimeEnd", time(s.end), "planType", s.dimensional, "planTypeName", s.dimensional,
                "planCode", String.valueOf(s.id), "planUid", String.valueOf(s.id));
    }

    private JsonArray seatVOs(Order o) {
        JsonArray a = new JsonArray();
        for (JsonObject seat : o.seats) {
            a.add(obj("phyRowId", seat.get("phyRowId"), "phyColId", seat.get("phyColId"),
                    "infoQrCode", o.status == 2 ? o.getCode + "-" + str(seat.get("seatCode")) : "",
                    "refund", o.status == 8, "ticketCheckStatus", 0));
        }
        return a;
    }

    private JsonArray goodsVOs(Order o) {
        JsonArray a = new JsonArray();
        for (Line l : o.goods) {
            a.add(obj("goodsName", l.name, "merName", l.name, "merDesc", l.code, "saleNum", String.valueOf(l.num),
                    "rejectNum", o.status == 8 ? l.num : 0));
        }
        return a;
    }

    private JsonObject orderModel(Order o) {
        JsonObject cinema = o.cinemaCode == null ? null : data.find("cinemas", "unifiedCode", o.cinemaCode);
        long total = o.total();
        boolean paid = o.status == 2 || o.status == 8;
        JsonObject m = obj("orderStatus", o.status, "orderType", o.typeId, "billCode", o.billCode,
                "cinemaCode", o.cinemaCode, "cinemaName", cinema == null ? "" : cinema.get("name"),
                "cinemaUid", cinema == null ? "" : str(cinema.get("id")),
                "cinemaAddress", cinema == null ? "" : cinema.get("address"),
                "limitToTime", o.lockUntil > 0 ? time(o.lockUntil) : "", "autoUnlockTime", o.lockUntil,
                "tenantId", "321566", "subAreaFlag", o.session != null && hasAreas(o.session) ? 1 : 0,
                "originalAmount", (o.ticketOri + o.goodsOri + o.deliveryFee) / 100.0, "payAmount", paid ? total / 100.0 : 0.0,
                "notPayAmount", paid ? 0.0 : total / 100.0, "billCouponAmount", (o.ticketCoupon + o.goodsCoupon) / 100.0,
                "billCreditAmount", 0.0, "createTime", time(o.created), "getCode", paid ? o.getCode : "",
                "consumerCode", paid ? o.getCode : "", "exchtime", paid ? time(o.created) : "",
                "ticketOriPrice", o.ticketOri / 100.0, "ticketCouponPrice", o.ticketCoupon / 100.0,
                "ticketRealPayPrice", Math.max(0, o.ticketOri - o.ticketCoupon) / 100.0,
                "ticketTotalServicePrice", o.serviceFee / 100.0, "merGoodsOriPrice", o.goodsOri / 100.0,
                "merGoodsCouponPrice", o.goodsCoupon / 100.0,
                "merGoodsRealPayPrice", Math.max(0, o.goodsOri - o.goodsCoupon) / 100.0,
                "pickUpMethod", o.delivery != null ? 2 : 1, "pickStatus", 0,
                "activityIsRefund", 1, "canRefundFlag", canRefund(o),
                "refundBeforeTime", o.session != null ? time(o.session.start - 3600000L * data.number("refundHoursBefore", 2)) : "",
                "rejectAmount", o.status == 8 ? yuan(total) : BigDecimal.ZERO, "rejectStatus", o.status == 8 ? 2 : 0,
                "merArray", goodsVOs(o), "seatArray", seatVOs(o),
                "filmPostURL", o.session != null ? str(o.session.film.get("poster")) : "");
        JsonArray tickets = new JsonArray();
        if (o.session != null) {
            tickets.add(ticketVO(o));
        }
        m.add("orderMovieTicketVOList", tickets);
        if (o.cardBagCode != null) {
            // the card bag is the order's one goods line, as CardBagOrderDetailActivity reads it
            JsonObject bag = data.find("cardHolders", "code", o.cardBagCode);
            JsonArray lines = new JsonArray();
            lines.add(obj("goodsName", bag.get("name"), "merName", bag.get("describe"),
                    "saleNum", String.valueOf(o.goodsOri / fen(bag.get("price").getAsDouble())), "rejectNum", 0));
            m.add("merArray", lines);
            // CardBagOrderDetailActivity shows notPayAmount as the order's and the paid amount
            m.addProperty("notPayAmount", total / 100.0);
        }
        if (o.cardNo != null) {
            // card orders as CardOrderDetailActivity reads them: its order types (21 open, 22 recharge,
            // 30 renew), the card's number and product
            if (o.typeId == 4 || o.typeId == 5 || o.typeId == 6) {
                m.addProperty("orderType", o.typeId == 4 ? 21 : o.typeId == 5 ? 22 : 30);
            }
            m.addProperty("consumerCode", o.cardNo);
            m.add("memberClassName", o.cardProduct.get("cardName"));
        }
        if (o.delivery != null) {
            m.add("homeDeliveryResVo", obj("deliveryStatus", paid ? 1 : 0, "customerName", o.delivery.get("receiver"),
                    "customerPhone", o.delivery.get("receiverPhone"), "deliveryAddress", o.delivery.get("address"),
                    "deliveryRoomNumber", o.delivery.get("houseNumber"),
                    "deliveryDateStr", o.delivery.has("expectDeliveredTime") ? time(o.delivery.get("expectDeliveredTime").getAsLong()) : "",
                    "deliveryAmount", yuan(o.deliveryFee), "contactNo", data.find("cinemas", "unifiedCode", o.cinemaCode) == null
                            ? "" : str(data.find("cinemas", "unifiedCode", o.cinemaCode).get("tel"))));
        }
        return m;
    }

    private boolean hasAreas(Session session) {
        return session.vipAdd > 0 && arr(session.hall, "vipRows").size() > 0;
    }

    private boolean canRefund(Order o) {
        return o.status == 2 && o.session != null
                && System.currentTimeMillis() < o.session.start - 3600000L * data.number("refundHoursBefore", 2);
    }

    private Object orderDetail(Call c) {
        return orderModel(order(c, c.s("billCode")));
    }

    /** Price options for the order's tickets: the plain price and one per usable member card. */
    private List<JsonObject> priceOptions(Order o, Member m) {
        List<JsonObject> list = new ArrayList<>();
        list.add(obj("activityType", "DEFAULT", "activityKey", "0", "activityName", "原价购票", "activityTitle", "原价购票",
                "activityPrice", yuan(o.ticketOri).toPlainString(), "priceId", "0", "priceType", "1", "isUsedPetCard", 0,
                "isRefund", 1, "superposition", "1", "cardNum", ""));
        for (Card card : cardsOf(m)) {
            if (card.product == null || card.expiredTime < System.currentTimeMillis()) {
                continue;
            }
            long price = cardTicketPrice(o, card);
            list.add(obj("activityType", "CARD", "activityKey", "CARD-" + card.cardNo, "cardNum", card.cardNo,
                    "cardType", card.product.get("cardType"), "cardLevelCode", card.level,
                    "activityName", card.product.get("cardName") + "价", "activityTitle", card.product.get("cardName") + "购票",
                    "activityDesc", "会员卡价" + yuan(price).toPlainString() + "元", "activityCode", "CARD",
                    "activityPrice", yuan(price).toPlainString(), "bizProperty", "1", "priceId", card.cardNo,
                    "priceType", "3", "isUsedPetCard", isStore(card) ? 1 : 0, "isRefund", 1, "superposition", "1"));
        }
        return list;
    }

    private long cardTicketPrice(Order o, Card card) {
        double discount = card.product.get("ticketDiscount").getAsDouble();
        long total = 0;
        for (JsonObject seat : o.seats) {
            JsonObject info = seat.getAsJsonObject("areaInfo").getAsJsonObject("ticketPriceInfo");
            total += fen(info.get("standPrice").getAsDouble() * discount + info.get("servicePrice").getAsDouble());
        }
        return total;
    }

    private Card chosenCard(Order o, Member m, String activityKey) {
        if (activityKey.startsWith("CARD-")) {
            Card card = cards.get(activityKey.substring(5));
            if (card == null || !m.id.equals(card.ownerId)) {
                throw new Fail("3030003", "会员卡异常");
            }
            return card;
        }
        return null;
    }

    private void setGoods(Order o, JsonArray goods, Member m, boolean member) {
        o.goods.clear();
        o.goodsOri = 0;
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            String code = !str(g.get("code")).isEmpty() ? str(g.get("code")) : str(g.get("goodsCode"));
            int num = g.has("amount") ? intOf(g.get("amount")) : intOf(g.get("saleNum"));
            if (num <= 0) {
                continue;
            }
            JsonObject item = data.find("goods", "code", code);
            if (item == null) {
                throw new Fail("3040001", "商品不存在");
            }
            Line l = new Line();
            l.code = code;
            l.name = str(item.get("name"));
            l.num = num;
            l.unit = member ? item.get("cardPrice").getAsLong() : item.get("normalPrice").getAsLong();
            o.goods.add(l);
            o.goodsOri += l.unit * num;
        }
    }

    /** Applies the listed coupon codes of the member to the order; the others are refused. */
    private void applyCoupons(Order o, Member m, String codes) {
        releaseCoupons(o);
        o.couponCodes.clear();
        o.ticketCoupon = 0;
        o.goodsCoupon = 0;
        if (codes == null || codes.isEmpty()) {
            return;
        }
        int ticketCoupons = 0;
        for (String code : codes.split(",")) {
            Coupon cp = coupons.get(code.trim());
            if (cp == null || !m.id.equals(cp.ownerId)) {
                throw new Fail("44156", "优惠券" + code + "不可用");
            }
            String why = unusable(cp, o);
            if (why != null) {
                throw new Fail("44156", why);
            }
            if (cp.useObject == 1) {
                if (++ticketCoupons > o.seats.size()) {
                    throw new Fail("44156", "优惠券数量超过影票数量");
                }
                o.ticketCoupon = Math.min(o.ticketOri, o.ticketCoupon + fen(cp.amount));
            } else {
                o.goodsCoupon = Math.min(o.goodsOri, o.goodsCoupon + fen(cp.amount));
            }
            cp.usedBy = o.billCode;
            o.couponCodes.add(cp.code);
        }
    }

    private String unusable(Coupon cp, Order o) {
        long now = System.currentTimeMillis();
        if (cp.usedBy != null && !cp.usedBy.equals(o.billCode)) {
            return "优惠券已使用";
        }
        if (now < cp.start) {
            return "优惠券未到使用时间";
        }
        if (now > cp.end) {
            return "优惠券已过期";
        }
        if (cp.useObject == 1 && o.seats.isEmpty()) {
            return "该券仅限购票使用";
        }
        if (cp.useObject == 2 && o.goods.isEmpty()) {
            return "该券仅限购买卖品使用";
        }
        if (cp.useObject == 3) {
            return "该券不能在此使用";
        }
        return null;
    }

    private JsonObject couponModel(Coupon cp, Order o, boolean used) {
        String why = o == null ? null : unusable(cp, o);
        long now = System.currentTimeMillis();
        String status = cp.usedBy != null && orders.containsKey(cp.usedBy) && orders.get(cp.usedBy).status == 2 ? "USED"
                : now > cp.end ? "OVERDUE" : "UNUSED";
        return obj("memberUuid", cp.ownerId, "usable", why == null, "used", used, "freezed", false, "code", cp.code,
                "name", cp.name, "typeId", cp.typeId, "amount", cp.amount, "startTime", time(cp.start),
                "endTime", time(cp.end), "canUse", why == null, "ticketPrice", cp.amount, "msg", why == null ? "" : why,
                "unuseReason", why == null ? "" : why, "couponCategory", cp.useObject, "useObject", cp.useObject,
                "merchantName", cp.merchantName, "merchantCode", "MC001", "merchantLogo", "https://media.example/merchant/MC001.png",
                "status", status, "statusInt", "USED".equals(status) ? 3 : "OVERDUE".equals(status) ? 4 : 2, // 2 usable, 3 used, 4 overdue
                "lastTotalNum", 1, "dataSource", 1);
    }

    private JsonObject priceData(Order o, Member m) {
        List<JsonObject> options = priceOptions(o, m);
        Card card = chosenCard(o, m, o.activityKey);
        long ticketPrice = card == null ? o.ticketOri : cardTicketPrice(o, card);
        JsonArray opts = new JsonArray();
        for (JsonObject opt : options) {
            opt.addProperty("isDefult", str(opt.get("activityKey")).equals(o.activityKey) ? 1 : 0);
            opt.addProperty("choosed", str(opt.get("activityKey")).equals(o.activityKey));
            opts.add(opt);
        }
        long ticketReal = Math.max(0, ticketPrice - o.ticketCoupon);
        long goodsReal = Math.max(0, o.goodsOri - o.goodsCoupon);
        JsonArray tickets = new JsonArray();
        for (JsonObject seat : o.seats) {
            JsonObject info = seat.getAsJsonObject("areaInfo").getAsJsonObject("ticketPriceInfo");
            double one = card == null ? info.get("standPrice").getAsDouble() + info.get("servicePrice").getAsDouble()
                    : info.get("standPrice").getAsDouble() * card.product.get("ticketDiscount").getAsDouble()
                    + info.get("servicePrice").getAsDouble();
            tickets.add(obj("seatCode", seat.get("seatCode"), "seatRow", seat.get("phyRowId"), "seatCol", seat.get("phyColId"),
                    "price", BigDecimal.valueOf(one).setScale(2, RoundingMode.HALF_UP), "activityType", card == null ? "DEFAULT" : "CARD",
                    "sell", true));
        }
        JsonArray vouchers = new JsonArray();
        String recommend = "";
        for (Coupon cp : coupons.values()) {
            if (m.id.equals(cp.ownerId) && (cp.usedBy == null || cp.usedBy.equals(o.billCode)) && System.currentTimeMillis() <= cp.end
                    && (cp.useObject == 1 && !o.seats.isEmpty() || cp.useObject == 2 && !o.goods.isEmpty())) {
                JsonObject cm = couponModel(cp, o, o.couponCodes.contains(cp.code));
                if (recommend.isEmpty() && cm.get("usable").getAsBoolean() && !o.couponCodes.contains(cp.code)) {
                    recommend = cp.name;
                }
                vouchers.add(cm);
            }
        }
        JsonArray goods = new JsonArray();
        for (Line l : o.goods) {
            JsonObject item = data.find("goods", "code", l.code);
            goods.add(obj("code", l.code, "goodsName", l.name, "price", yuan(l.unit * l.num), "balancePrice", yuan(l.unit),
                    "originPrice", yuan(item.get("normalPrice").getAsLong()), "memberPrice", yuan(item.get("cardPrice").getAsLong())));
        }
        boolean delivered = o.delivery != null;
        return obj("activityPrice", yuan(ticketPrice), "ticketCouponPrice", yuan(o.ticketCoupon),
                "totalCouponPrice", yuan(o.ticketCoupon + o.goodsCoupon + (o.ticketOri - ticketPrice)),
                "ticketRealPrice", yuan(ticketReal), "ticketOriginPrice", yuan(o.ticketOri),
                "goodsCouponPrice", yuan(o.goodsCoupon), "goodsRealPrice", yuan(goodsReal), "goodsOriginPrice", yuan(o.goodsOri),
                "totalRealPrice", yuan(ticketReal + goodsReal + o.deliveryFee), "serviceFee", yuan(o.serviceFee),
                "tickets", tickets, "orderPriceVos", opts, "vouchers", vouchers, "goods", goods, "goodsDetail", goods,
                "voucherPrice", yuan(o.ticketCoupon + o.goodsCoupon), "cardType", card == null ? "" : str(card.product.get("cardType")),
                "deliveredFlag", delivered, "deliveredMsg", delivered ? data.object("delivery").get("deliveryText").getAsString() : "",
                "deliveredFee", yuan(o.deliveryFee), "isThisCardPay", card != null ? 1 : 0, "recommendVoucher", recommend);
    }

    private Object priceCalculate(Call c) {
        Member m = c.need();
        Order o = order(c, c.s("billCode"));
        if (o.status != 1) {
            throw new Fail("3010012", "订单状态已变更");
        }
        String key = c.s("activityKey").isEmpty() ? "0" : c.s("activityKey");
        chosenCard(o, m, key);
        o.activityKey = key;
        o.cardNum = key.startsWith("CARD-") ? key.substring(5) : "";
        setGoods(o, c.p.has("goods") && c.p.get("goods").isJsonArray() ? c.p.getAsJsonArray("goods") : new JsonArray(), m,
                !o.cardNum.isEmpty());
        o.typeId = o.goods.isEmpty() ? 1 : 3;
        applyCoupons(o, m, c.s("ticketCodes"));
        if (o.activityKey.startsWith("CARD-")) {
            Card card = cards.get(o.cardNum);
            o.ticketCoupon = Math.min(o.ticketCoupon, cardTicketPrice(o, card));
        }
        return priceData(o, m);
    }

    private Object equityList(Call c) {
        Member m = c.need();
        Order o = order(c, c.s("billCode"));
        JsonArray a = new JsonArray();
        for (JsonObject opt : priceOptions(o, m)) {
            a.add(opt);
        }
        return a;
    }

    /** Goods alone (SellOrderActivity): a draft order that confirm turns into a goods order. */
    private final Map<String, Order> drafts = new HashMap<>();

    private Object goodsPriceCalculate(Call c) {
        Member m = c.need();
        Order o = new Order();
        o.billCode = "draft";
        o.memberId = m.id;
        o.cinemaCode = c.s("cinemaCode");
        cinema(o.cinemaCode);
        boolean member = !cardsOf(m).isEmpty();
        setGoods(o, c.p.has("goods") && c.p.get("goods").isJsonArray() ? c.p.getAsJsonArray("goods") : new JsonArray(), m, member);
        if (o.goods.isEmpty()) {
            throw new Fail("3040002", "请选择商品");
        }
        // SellOrderActivity sends the delivery details (deliveryType 1) once an address is chosen
        if (c.p.has("deliveryInfo") && c.p.get("deliveryInfo").isJsonObject()
                && intOf(c.p.getAsJsonObject("deliveryInfo").get("deliveryType")) == 1) {
            setDelivery(o, c.p.getAsJsonObject("deliveryInfo"));
        }
        applyCoupons(o, m, c.s("ticketCodes"));
        releaseCoupons(o);
        drafts.put(m.id, o);
        return priceData(o, m);
    }

    private void setDelivery(Order o, JsonObject info) {
        for (Line l : o.goods) {
            if (intOf(data.find("goods", "code", l.code).get("enableDelivery")) != 1) {
                throw new Fail("3040094", l.name + "不支持配送");
            }
        }
        if (str(info.get("address")).isEmpty()) {
            throw new Fail("3040095", "请填写配送地址");
        }
        JsonObject conf = data.object("delivery");
        o.delivery = info.deepCopy();
        o.deliveryFee = o.goodsOri >= conf.get("freeOver").getAsLong() ? 0 : conf.get("fee").getAsLong();
    }

    private Object orderCoupons(Call c) {
        Member m = c.need();
        Order o = orders.get(c.s("orderCode"));
        if (o == null || !o.memberId.equals(m.id)) {
            o = drafts.get(m.id);
        }
        JsonArray a = new JsonArray();
        for (Coupon cp : coupons.values()) {
            if (m.id.equals(cp.ownerId) && System.currentTimeMillis() <= cp.end && cp.useObject != 3
                    && (cp.usedBy == null || o != null && cp.usedBy.equals(o.billCode))) {
                a.add(couponModel(cp, o, o != null && o.couponCodes.contains(cp.code)));
            }
        }
        return a;
    }

    private Object confirm(Call c) {
        return c.s("billCode").isEmpty() ? confirmGoods(c) : confirmTicket(c);
    }

    private JsonObject confirmBack(Order o, String body) {
        JsonObject cinema = o.cinemaCode == null ? null : data.find("cinemas", "unifiedCode", o.cinemaCode);
        return obj("amount", o.total(), "notPayAmount", yuan(o.total()), "businessSystemCode", "TRADE",
                "businessSystemFlowNumber", o.billCode, "businessSystemMainOrderNumber", o.billCode, "orderNo", o.billCode,
                "businessSystemName", "交易系统", "businessOrderUid", o.billCode, "saleBillUid", o.billCode,
                "cinemaId", cinema == null ? "" : str(cinema.get("id")), "goodBody", body, "ip", "127.0.0.1",
                "payChannel", "DDZY-DD", "payChannelName", "APP", "payTerminal", "ANDROID", "orderType", o.typeId,
                "totalTime", Math.max(0, o.lockUntil - System.currentTimeMillis()), "cardNum", o.cardNum,
                "currCinemaCode", o.cinemaCode);
    }

    private Object confirmTicket(Call c) {
        Member m = c.need();
        Order o = order(c, c.s("billCode"));
        if (o.status != 1) {
            throw new Fail("3010012", "订单状态已变更");
        }
        String key = c.s("activityKey").isEmpty() ? o.activityKey : c.s("activityKey");
        if (!key.equals(o.activityKey)) {
            chosenCard(o, m, key);
            o.activityKey = key;
            o.cardNum = key.startsWith("CARD-") ? key.substring(5) : "";
        }
        JsonArray goods = c.p.has("merGoodsAddList") && c.p.get("merGoodsAddList").isJsonArray()
                ? c.p.getAsJsonArray("merGoodsAddList") : new JsonArray();
        setGoods(o, goods, m, !o.cardNum.isEmpty());
        o.typeId = o.goods.isEmpty() ? 1 : 3;
        StringBuilder codes = new StringBuilder();
        for (JsonElement e : c.p.has("ticketCodes") && c.p.get("ticketCodes").isJsonArray() ? c.p.getAsJsonArray("ticketCodes") : new JsonArray()) {
            codes.append(codes.length() == 0 ? "" : ",").append(str(e));
        }
        applyCoupons(o, m, codes.toString());
        if (!o.cardNum.isEmpty()) {
            // card price replaces the ticket price
            long cardPrice = cardTicketPrice(o, cards.get(o.cardNum));
            o.ticketCoupon = Math.min(o.ticketOri, o.ticketOri - cardPrice + Math.min(o.ticketCoupon, cardPrice));
        }
        o.phone = c.s("phoneNo").isEmpty() ? o.phone : c.s("phoneNo");
        o.status = 3;
        return confirmBack(o, o.goods.isEmpty() ? "影票购买" : "影票加卖品购买");
    }

    private Object confirmGoods(Call c) {
        Member m = c.need();
        if (unpaid(m) != null) {
            // not 3010018, which SellOrderActivity reads as a price mismatch
            throw new Fail("3010004", "您有未支付的订单，请先支付或取消");
        }
        Order o = new Order();
        o.billCode = nextCode("G");
        o.memberId = m.id;
        o.cinemaCode = c.s("cinemaCode");
        cinema(o.cinemaCode);
        o.phone = c.s("phoneNo").isEmpty() ? m.mobile : c.s("phoneNo");
        o.typeId = 2;
        o.status = 3;
        o.created = System.currentTimeMillis();
        o.lockUntil = o.created + 60000L * data.number("lockMinutes", 15);
        JsonArray goods = c.p.has("merGoodsAddList") && c.p.get("merGoodsAddList").isJsonArray()
                ? c.p.getAsJsonArray("merGoodsAddList") : new JsonArray();
        setGoods(o, goods, m, !cardsOf(m).isEmpty());
        if (o.goods.isEmpty()) {
            throw new Fail("3040002", "请选择商品");
        }
        Order draft = drafts.remove(m.id);
        if (draft != null && draft.delivery != null) {
            setDelivery(o, draft.delivery);
        }
        if (draft != null) {
            StringBuilder codes = new StringBuilder();
            for (Coupon cp : coupons.values()) {
                if (draft.couponCodes.contains(cp.code)) {
                    codes.append(codes.length() == 0 ? "" : ",").append(cp.code);
                }
            }
            applyCoupons(o, m, codes.toString());
        }
        String check = c.s("checkPayAmount");
        if (!check.isEmpty() && fen(check) != o.total()) {
            o.status = 6;
            releaseCoupons(o);
            throw new Fail("3040096", "订单金额有变动，请重新下单");
        }
        orders.put(o.billCode, o);
        return confirmBack(o, "卖品购买");
    }

    private Object realBuy(Call c) {
        Order o = order(c, c.s("billCode"));
        return obj("real", o.status == 1 || o.status == 3);
    }

    private Object matchVoucher(Call c) {
        Member m = c.need();
        if (c.s("code").contains(",")) {
            // the chosen codes joined by commas (SelectCouponActivity: exchange vouchers go one per ticket)
            JsonArray all = new JsonArray();
            for (String one : c.s("code").split(",")) {
                c.p.addProperty("code", one);
                all.addAll((JsonArray) matchVoucher(c));
            }
            return all;
        }
        String code = c.s("code").trim();
        Coupon cp = coupons.get(code);
        if (cp == null || cp.ownerId != null && !cp.ownerId.equals(m.id)) {
            throw new Fail("44156", "券码无效");
        }
        Order o = orders.get(c.s("orderNo"));
        if (o == null) {
            o = drafts.get(m.id);
        }
        if (o != null) {
            String why = unusable(cp, o);
            if (why != null) {
                throw new Fail("44156", why);
            }
        }
        if (cp.ownerId == null) {
            cp.ownerId = m.id;
        }
        JsonArray a = new JsonArray();
        a.add(obj("applyCode", cp.code, "ticketName", cp.name, "ticketCode", cp.code, "amount", BigDecimal.valueOf(cp.amount),
                "creditAmount", BigDecimal.ZERO, "platformFeeFlag", 0, "increaseFeeFlag", 0, "validDateStart", time(cp.start),
                "validDateEnd", time(cp.end), "ticketType", String.valueOf(cp.typeId), "showPrice", BigDecimal.valueOf(cp.amount)));
        return a;
    }

    private Object matchSellVoucher(Call c) {
        return matchVoucher(c);
    }

    private Object cancelOrder(Call c) {
        Order o = order(c, c.s("billCode"));
        if (o.status != 1 && o.status != 3) {
            throw new Fail("3010013", "订单不能取消");
        }
        o.status = 6;
        releaseCoupons(o);
        return "取消成功";
    }

    private Object returnOrder(Call c) {
        Member m = c.need();
        Order o = order(c, c.s("orderNo"));
        if (o.status != 2) {
            throw new Fail("3010014", "订单不能退款");
        }
        if (o.session != null && !canRefund(o)) {
            throw new Fail("3010015", "已超过退票时间");
        }
        refund(o, m);
        return "退款成功";
    }

    private void refund(Order o, Member m) {
        if ("MEMBER_CARD_PAY".equals(o.payWay) && o.payCard != null && cards.containsKey(o.payCard)) {
            cards.get(o.payCard).balance += o.total();
        }
        for (Coupon cp : coupons.values()) {
            if (o.billCode.equals(cp.usedBy)) {
                cp.usedBy = null;
            }
        }
        m.growth = Math.max(0, m.growth - (int) (o.total() / 100));
        o.status = 8;
    }

    private Object orderList(Call c) {
        Member m = c.need();
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.memberId.equals(m.id)) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> Long.compare(b.created, a.created));
        List<JsonElement> list = new ArrayList<>();
        for (Order o : mine) {
            list.add(orderListModel(o, m));
        }
        return page(c, list, "page", "limit");
    }

    private static int goodsCount(Order o) {
        int n = 0;
        for (Line l : o.goods) {
            n += l.num;
        }
        return n;
    }

    private JsonObject orderListModel(Order o, Member m) {
        JsonObject cinema = o.cinemaCode == null ? null : data.find("cinemas", "unifiedCode", o.cinemaCode);
        boolean paid = o.status == 2 || o.status == 8;
        JsonArray subs = new JsonArray();
        if (o.session != null) {
            JsonArray seatInfo = new JsonArray();
            for (JsonObject seat : o.seats) {
                seatInfo.add(seat.get("phyRowId").getAsString() + "排" + seat.get("phyColId").getAsString() + "座");
            }
            JsonArray tickets = new JsonArray();
            tickets.add(ticketVO(o));
            subs.add(obj("orderTypeId", 1, "appOrderTicketVOs", tickets, "seatArray", seatVOs(o), "seatInfo", seatInfo,
                    "cinemaName", cinema == null ? "" : cinema.get("name"), "hallName", o.session.hall.get("hallName"),
                    "goodsName", o.session.film.get("name"), "filmPostURL", o.session.film.get("poster"),
                    "imgurl", o.session.film.get("poster"), "sessionShowTime", time(o.session.start),
                    "filmEndTime", time(o.session.end), "filmLanguage", o.session.language, "filmDisVersion", o.session.dimensional,
                    "hasShowOver", o.session.end < System.currentTimeMillis(), "getCode", paid ? o.getCode : "",
                    "status", o.status, "price", o.ticketOri / 100.0, "orderSubNo", o.billCode + "-1", "cinemaCode", o.cinemaCode,
                    "goodsAmount", o.seats.size()));
        }
        if (!o.goods.isEmpty()) {
            subs.add(obj("orderTypeId", 2, "appOrderGoodsVOs", goodsVOs(o), "merArray", goodsVOs(o),
                    "goodsName", o.goods.get(0).name + (o.goods.size() > 1 ? "等" + o.goods.size() + "件" : ""),
                    "imgurl", data.find("goods", "code", o.goods.get(0).code).get("imgurl"), "getCode", paid ? o.getCode : "",
                    "delivery", o.delivery != null, "pickUpMethod", o.delivery != null ? 2 : 1, "status", o.status,
                    "price", o.goodsOri / 100.0, "orderSubNo", o.billCode + "-2", "cinemaCode", o.cinemaCode,
                    "cinemaName", cinema == null ? "" : cinema.get("name"), "goodsAmount", goodsCount(o)));
        }
        if (o.cardNo != null || o.cardBagCode != null) {
            JsonObject sub = obj("orderTypeId", o.typeId, "status", o.status, "orderSubNo", o.billCode + "-3",
                    "goodsName", o.cardProduct != null ? o.cardProduct.get("cardName") : "",
                    "price", o.total() / 100.0, "rechargeCardNo", o.typeId == 5 ? o.cardNo : "",
                    "buyCardNo", o.typeId == 4 ? o.cardNo : "", "renewCardNo", o.typeId == 6 ? o.cardNo : "");
            if (o.cardBagCode != null) {
                JsonObject bag = data.find("cardHolders", "code", o.cardBagCode);
                sub.add("goodsName", bag.get("name"));
                sub.add("imgurl", bag.get("imgUrl"));
                sub.addProperty("goodsAmount", o.goodsOri / fen(bag.get("price").getAsDouble()));
            }
            subs.add(sub);
        }
        int type = o.typeId == 1 ? 1 : o.typeId == 2 ? 2 : o.typeId == 3 ? 3 : o.typeId;
        return obj("orderNo", o.billCode, "status", o.status, "orderTypeId", type, "createTime", time(o.created),
                "cinemaCode", o.cinemaCode, "cinemaName", cinema == null ? "" : cinema.get("name"),
                "cinemaAddress", cinema == null ? "" : cinema.get("address"), "price", yuan(o.total()),
                "paymentPrice", paid ? yuan(o.total()) : BigDecimal.ZERO, "originalPrice", yuan(o.ticketOri + o.goodsOri + o.deliveryFee),
                "preferentialTotalPrice", yuan(o.ticketCoupon + o.goodsCoupon), "serviceFee", yuan(o.serviceFee),
                "orderSubVOs", subs, "memberUuid", m.id, "mobile", o.phone, "verifyCode", paid ? o.getCode : "",
                "autoUnlockTime", o.lockUntil > 0 ? time(o.lockUntil) : "", "cardNum", o.cardNum,
                "isThisCardPay", o.cardNum.isEmpty() ? 0 : 1, "rejectStatus", o.status == 8 ? 2 : 0,
                "refund", o.status == 8 ? yuan(o.total()) : BigDecimal.ZERO, "dataSource", "1", "deleted", false,
                "businessSystemName", "交易系统", "sessionId", o.session == null ? null : o.session.id);
    }

    private String payTarget(Call c) {
        String no = c.s("master_no");
        if (no.isEmpty()) {
            no = c.s("businessSystemMainOrderNumber");
        }
        return no;
    }

    private Object pay(Call c) {
        Member m = c.need();
        Order o = order(c, payTarget(c));
        if (o.status == 2) {
            throw new Fail("3010027", "订单已支付");
        }
        if (o.status != 3 && !(o.status == 1 && o.typeId >= 4)) {
            throw new Fail("3010016", "订单已失效");
        }
        long amount = o.total();
        if (!c.s("amount").isEmpty() && fen(c.s("amount")) != amount) {
            throw new Fail("3010017", "支付金额与订单金额不一致");
        }
        String way = c.s("payWay");
        if (amount == 0 || "NO_CASH".equals(way)) {
            if (amount != 0) {
                throw new Fail("3010017", "订单需要支付");
            }
            paid(o, m, "NO_CASH", null);
            return obj();
        }
        if ("MEMBER_CARD_PAY".equals(way)) {
            Card card = cards.get(c.s("cardNumber"));
            if (card == null || !m.id.equals(card.ownerId)) {
                throw new Fail("3030003", "会员卡异常");
            }
            if (card.expiredTime < System.currentTimeMillis()) {
                throw new Fail("3030003", "会员卡已过期");
            }
            if (!isStore(card)) {
                throw new Fail("3030004", "该卡不能储值支付");
            }
            if (card.balance < amount) {
                throw new Fail("4040026", "当前储值卡余额不足");
            }
            card.balance -= amount;
            paid(o, m, way, card.cardNo);
            return obj();
        }
        if ("ALIPAY".equals(way)) {
            o.payWay = way;
            return obj("aliPayAPPStr", "app_id=STANDIN&biz_content={\"out_trade_no\":\"" + o.billCode + "\",\"total_amount\":\""
                    + yuan(amount).toPlainString() + "\"}&method=alipay.trade.app.pay");
        }
        if ("WXPAY".equals(way)) {
            o.payWay = way;
            String nonce = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            return obj("wxAppPayResVo", obj("appid", "wxSTANDIN", "partnerid", "1900000000", "prepayid", "wx" + o.billCode,
                    "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packAge", "Sign=WXPay",
                    "sign", Integer.toHexString((o.billCode + nonce).hashCode())));
        }
        throw new Fail("3010019", "不支持的支付方式");
    }

    /** The order is paid: pick-up code, coupons spent, growth added, card and card bag effects. */
    private void paid(Order o, Member m, String way, String card) {
        o.status = 2;
        o.payWay = way;
        o.payCard = card;
        o.getCode = String.format("%08d", Math.abs((o.billCode + m.id).hashCode()) % 100000000);
        m.growth += (int) (o.total() / 100);
        if (o.typeId == 4) {
            Card nc = new Card();
            nc.cardNo = o.cardNo;
            nc.product = o.cardProduct;
            nc.ownerId = m.id;
            nc.level = str(o.cardProduct.get("cardLevel"));
            nc.balance = "储值卡".equals(str(o.cardProduct.get("cardType"))) ? o.total() : 0;
            nc.password = o.consumePassword;
            nc.expiredTime = today + 365L * 86400000L;
            cards.put(nc.cardNo, nc);
        } else if (o.typeId == 5) {
            cards.get(o.cardNo).balance += o.total();
        } else if (o.typeId == 6) {
            Card rc = cards.get(o.cardNo);
            rc.expiredTime = Math.max(rc.expiredTime, System.currentTimeMillis()) + 365L * 86400000L;
        } else if (o.typeId == 10) {
            Card uc = cards.get(o.cardNo);
            uc.product = o.cardProduct;
            uc.level = str(o.cardProduct.get("cardLevel"));
        } else if (o.typeId == 8) {
            JsonObject bag = data.find("cardHolders", "code", o.cardBagCode);
            for (JsonElement de : arr(bag, "details")) {
                JsonObject d = de.getAsJsonObject();
                for (int k = 0; k < intOf(d.get("num")); k++) {
                    Coupon cp = new Coupon();
                    cp.code = o.billCode + "-" + str(d.get("innerCode")) + "-" + (k + 1);
                    cp.name = str(d.get("name"));
                    cp.typeId = "1".equals(str(d.get("voucherType"))) ? 2 : 3;
                    cp.useObject = "1".equals(str(d.get("voucherType"))) ? 1 : 2;
                    cp.amount = Double.parseDouble(str(d.get("name")).replaceAll("[^0-9.]", "").isEmpty() ? "0"
                            : str(d.get("name")).replaceAll("[^0-9.]", ""));
                    cp.start = today;
                    cp.end = today + 365L * 86400000L;
                    cp.ownerId = m.id;
                    cp.merchantName = bag.get("name").getAsString();
                    coupons.put(cp.code, cp);
                }
            }
        }
    }

    private Object cardBagIsPay(Call c) {
        Member m = c.need();
        for (Order o : orders.values()) {
            if (o.memberId.equals(m.id) && o.typeId == 8 && o.status == 2) {
                return "true";
            }
        }
        return "false";
    }

    // ------------------------------------------------------------------ goods and card bags

    private JsonObject deliveryConfig() {
        JsonObject d = data.object("delivery");
        return obj("deliveryText", d.get("deliveryText"), "serviceArea", d.get("serviceArea"));
    }

    private JsonObject goodsModel(JsonObject g) {
        JsonArray prices = new JsonArray();
        // priceType 1 the member-card price (with its name and rule group), 2 the normal price, as the screens read them
        prices.add(obj("priceType", 1, "balancePrice", g.get("cardPrice"), "priceName", g.get("priceName"),
                "ruleGroupId", g.get("ruleGroupId")));
        prices.add(obj("priceType", 2, "balancePrice", g.get("normalPrice"), "priceName", "原价", "ruleGroupId", ""));
        return obj("id", g.get("id"), "code", g.get("code"), "name", g.get("name"), "imgurl", g.get("imgurl"),
                "describe", g.get("describe"), "describeInfo", g.get("describeInfo"), "instruction", g.get("instruction"),
                "price", prices, "normalPrice", g.get("normalPrice"), "cardPrice", g.get("cardPrice"),
                "originPrice", g.get("normalPrice"), "memberPrice", g.get("cardPrice"), "balancePrice", g.get("normalPrice"),
                "priceName", g.get("priceName"), "ruleGroupId", g.get("ruleGroupId"), "sellNum", 0, "advanceSale", 0,
                "recommend", g.get("recommend"), "enableDelivery", g.get("enableDelivery"),
                "dispatchingHomeVo", deliveryConfig(), "goodsDetails", arr(g, "details"));
    }

    private Object goodsList(Call c) {
        String code = c.s("unifiedCode").isEmpty() ? c.s("cinemaId") : c.s("unifiedCode");
        cinema(code);
        JsonArray delivery = new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonElement e : data.array("goods")) {
            JsonObject g = goodsModel(e.getAsJsonObject());
            all.add(g);
            if (intOf(e.getAsJsonObject().get("enableDelivery")) == 1) {
                delivery.add(g.deepCopy());
            }
        }
        return obj("enableDeliveryToHouse", delivery.size() > 0, "deliveryGoods", delivery, "cinemaGoods", all,
                "dispatchingHomeVo", deliveryConfig());
    }

    private Object goodsDetail(Call c) {
        JsonObject g = data.find("goods", "code", c.s("goodsCode"));
        if (g == null) {
            throw new Fail("3040001", "商品不存在");
        }
        return goodsModel(g);
    }

    private Object goodsShare(Call c) {
        String code = c.s("goodsCode");
        if (data.find("goods", "code", code) == null && data.find("cardHolders", "code", code) == null) {
            throw new Fail("3040001", "商品不存在");
        }
        return obj("url", "https://web-g.example/shop/goods?code=" + code + "&type=" + c.s("goodsType"));
    }

    private JsonObject cardHolderModel(JsonObject bag) {
        JsonArray details = new JsonArray();
        for (JsonElement de : arr(bag, "details")) {
            JsonObject d = de.getAsJsonObject();
            details.add(obj("innerCode", d.get("innerCode"), "voucherType", d.get("voucherType"), "num", d.get("num"),
                    "relatedData", obj("couponName", d.get("name"), "cardName", d.get("name"), "showName", d.get("name"),
                            "num", d.get("num"), "picPath", bag.get("imgUrl"), "iconPath", bag.get("imgUrl"),
                            "couponTypeRight", obj("couponType", d.get("voucherType")))));
        }
        return obj("code", bag.get("code"), "name", bag.get("name"), "describe", bag.get("describe"),
                "describeInfo", bag.get("describeInfo"), "instructions", bag.get("instructions"), "imgUrl", bag.get("imgUrl"),
                "price", bag.get("price"), "priceType", bag.get("priceType"), "enable", bag.get("enable"), "details", details);
    }

    private Object cardHolders(Call c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.array("cardHolders")) {
            if (!arr(e.getAsJsonObject(), "cinemas").contains(new JsonPrimitive(c.s("cinemaCode")))) {
                continue;
            }
            a.add(cardHolderModel(e.getAsJsonObject()));
        }
        return a;
    }

    private Object cardHolderDetail(Call c) {
        String code = c.s("cardHolderCode").isEmpty() ? c.s("code") : c.s("cardHolderCode");
        JsonObject bag = data.find("cardHolders", "code", code);
        if (bag == null) {
            throw new Fail("3040001", "卡包不存在");
        }
        return cardHolderModel(bag);
    }

    private Object buyCardHolder(Call c) {
        Member m = c.need();
        JsonObject goods = c.p.has("goods") && c.p.get("goods").isJsonObject() ? c.p.getAsJsonObject("goods") : new JsonObject();
        JsonObject bag = data.find("cardHolders", "code", str(goods.get("cardHolderCode")));
        if (bag == null) {
            throw new Fail("3040001", "卡包不存在");
        }
        int count = Math.max(1, intOf(goods.get("goodsAmount")));
        Order o = new Order();
        o.billCode = nextCode("B");
        o.memberId = m.id;
        o.cinemaCode = c.s("cinemaCode");
        o.phone = m.mobile;
        o.typeId = 8;
        o.status = 3;
        o.cardBagCode = bag.get("code").getAsString();
        o.goodsOri = fen(bag.get("price").getAsDouble()) * count;
        o.created = System.currentTimeMillis();
        o.lockUntil = o.created + 60000L * data.number("lockMinutes", 15);
        if (!c.s("price").isEmpty() && fen(c.s("price")) != o.total()) {
            throw new Fail("3040096", "价格有变动，请重新下单");
        }
        orders.put(o.billCode, o);
        return confirmBack(o, "卡包购买");
    }

    // ------------------------------------------------------------------ member cards

    private JsonObject cardModel(Card card) {
        JsonObject p = card.product;
        boolean store = isStore(card);
        boolean valid = card.expiredTime >= System.currentTimeMillis();
        JsonObject cinema = data.array("cinemas").size() > 0 ? data.array("cinemas").get(0).getAsJsonObject() : null;
        return obj("cardNo", card.cardNo, "cardName", p.get("cardName"), "name", p.get("cardName"),
                "cardType", p.get("cardType"), "cardLevel", card.level, "cardStatus", valid ? "正常" : "已过期",
                "balance", card.balance, "amount", yuan(card.balance), "expiredTime", card.expiredTime,
                "showBalance", store, "showExpiredDate", true, "canPay", valid && store, "isNormal", valid,
                "couldRenew", !arr(p, "renewRuleList").isEmpty(), "isRecharge", store, "isUpgrade", upgradeFor(card) != null,
                "ifUpgrade", upgradeFor(card) != null, "upgradeAmount", upgradeFor(card) == null ? null
                        : upgradeFor(card).get("annualFee").getAsBigDecimal(), "picPath", p.get("picPath"), "typeId", p.get("id"),
                "productDetail", p.get("cardNotes"), "remark", p.get("cardProtocols"), "schemeId", str(p.get("id")),
                "dataSource", cinema != null && cinema.get("selfRun").getAsBoolean() ? 1 : 2, "payType", "MEMBER_CARD_PAY",
                "crossStoreRecharge", "", "crossStoreConsume", "", "id", Math.abs(card.cardNo.hashCode()));
    }

    private JsonObject upgradeFor(Card card) {
        JsonObject rule = data.object("upgradeRule");
        return rule.has("fromProduct") && str(rule.get("fromProduct")).equals(str(card.product.get("id"))) ? rule : null;
    }

    private Object userCards(Call c) {
        Member m = c.need();
        JsonArray a = new JsonArray();
        for (Card card : cardsOf(m)) {
            a.add(cardModel(card));
        }
        return a;
    }

    private Object cardsByType(Call c) {
        Member m = c.need();
        JsonArray a = new JsonArray();
        for (Card card : cardsOf(m)) {
            if (c.s("cardProductId").isEmpty() || str(card.product.get("id")).equals(c.s("cardProductId"))) {
                a.add(cardModel(card));
            }
        }
        return a;
    }

    private Object bindCard(Call c) {
        Member m = c.need();
        Card card = cards.get(c.s("cardNo"));
        if (card == null || card.cdkey == null || !card.cdkey.equals(c.s("cdkey"))) {
            throw new Fail("3030001", "卡号或验证码错误");
        }
        if (card.ownerId != null) {
            throw new Fail("3030002", card.ownerId.equals(m.id) ? "该卡已绑定" : "该卡已被其他用户绑定");
        }
        card.ownerId = m.id;
        return "绑定成功";
    }

    private JsonObject productModel(JsonObject p) {
        JsonArray first = new JsonArray();
        for (JsonElement e : arr(p, "firstChargeFastAmount")) {
            first.add(obj("fastAmount", new BigDecimal(e.getAsString()), "isRecommend", first.size() == 0));
        }
        JsonArray re = new JsonArray();
        for (JsonElement e : arr(p, "reChargeFastAmount")) {
            re.add(obj("fastAmount", new BigDecimal(e.getAsString()), "isRecommend", re.size() == 0));
        }
        JsonArray renew = new JsonArray();
        for (JsonElement e : arr(p, "renewRuleList")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.add("cardTypeCode", p.get("cardTypeCode"));
            r.addProperty("tenantId", "321566");
            renew.add(r);
        }
        return obj("id", p.get("id"), "tenantId", "321566", "cardName", p.get("cardName"), "cardTypeCode", p.get("cardTypeCode"),
                "cardType", p.get("cardType"), "picPath", p.get("picPath"), "cardProductImage", p.get("picPath"),
                "openPrice", p.get("openPrice"), "freeConsumption", p.get("freeConsumption"), "status", "1",
                "firstChargeMin", p.get("firstChargeMin"), "firstChargeMax", p.get("firstChargeMax"), "weakPassword", 0,
                "showName", p.get("showName"), "chargeMax", p.get("chargeMax"), "chargeMin", p.get("chargeMin"),
                "reChargeFastAmount", arr(p, "reChargeFastAmount"), "firstChargeFastAmount", arr(p, "firstChargeFastAmount"),
                "reChargeFastAmountZ", re, "firstChargeFastAmountZ", first, "equityList", new JsonArray(),
                "renewRuleList", renew, "cardProtocols", p.get("cardProtocols"), "cardNotes", p.get("cardNotes"),
                "cardProductDescription", p.get("cardNotes"), "cardGoodsDetail", p.get("cardNotes"),
                "cardProtocolsTitle", p.get("cardProtocolsTitle"), "productDetail", p.get("cardNotes"), "remark", "");
    }

    private Object cardProducts(Call c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.array("cardProducts")) {
            a.add(productModel(e.getAsJsonObject()));
        }
        return a;
    }

    private Object cardProductInfo(Call c) {
        JsonObject p = data.find("cardProducts", "id", c.s("cardProductId"));
        if (p == null) {
            // recharge (CardPayActivity) names the product by the card's level code
            p = data.find("cardProducts", "cardLevel", c.s("cardProductId"));
        }
        if (p == null) {
            throw new Fail("3030005", "卡产品不存在");
        }
        return productModel(p);
    }

    private Order cardOrder(Member m, int type, JsonObject product, String cardNo, long amount) {
        Order o = new Order();
        o.billCode = nextCode("C");
        o.memberId = m.id;
        o.phone = m.mobile;
        o.typeId = type;
        o.status = 3;
        o.cardProduct = product;
        o.cardNo = cardNo;
        o.goodsOri = amount;
        o.cinemaCode = firstCinemaCode();
        o.created = System.currentTimeMillis();
        o.lockUntil = o.created + 60000L * data.number("lockMinutes", 15);
        orders.put(o.billCode, o);
        return o;
    }

    private String firstCinemaCode() {
        return data.array("cinemas").get(0).getAsJsonObject().get("unifiedCode").getAsString();
    }

    private Object openCard(Call c, boolean equity) {
        Member m = c.need();
        JsonObject p = data.find("cardProducts", "id", c.s("cardProductId"));
        if (p == null) {
            throw new Fail("3030005", "卡产品不存在");
        }
        if (equity != "权益卡".equals(str(p.get("cardType")))) {
            throw new Fail("3030006", "卡类型不符");
        }
        long amount;
        if (equity) {
            amount = fen(p.get("openPrice").getAsDouble()) * Math.max(1, c.i("goodsCount", 1));
        } else {
            double basic = c.s("basicAmount").isEmpty() ? 0 : Double.parseDouble(c.s("basicAmount"));
            if (basic < p.get("firstChargeMin").getAsDouble() || basic > p.get("firstChargeMax").getAsDouble()) {
                throw new Fail("3030007", "首充金额需在" + p.get("firstChargeMin").getAsString() + "到"
                        + p.get("firstChargeMax").getAsString() + "元之间");
            }
            // CardOrderActivity sends the six digits as their MD5 hex
            if (!c.s("consumePassword").matches("[0-9a-f]{32}")) {
                throw new Fail("3030008", "请设置6位数字消费密码");
            }
            amount = fen(basic) + fen(p.get("openPrice").getAsDouble());
        }
        Order o = cardOrder(m, 4, p, "88" + String.format("%08d", (++seq) % 100000000), amount);
        o.consumePassword = c.s("consumePassword");
        return confirmBack(o, "开通" + p.get("cardName").getAsString());
    }

    private Card ownCard(Call c, Member m) {
        Card card = cards.get(c.s("cardNo"));
        if (card == null || !m.id.equals(card.ownerId)) {
            throw new Fail("3030003", "会员卡异常");
        }
        return card;
    }

    private Object cardFlow(Call c, int type) {
        Member m = c.need();
        Card card = ownCard(c, m);
        JsonObject p = card.product;
        long amount;
        if (type == 5) {
            if (!isStore(card)) {
                throw new Fail("3030004", "该卡不能充值");
            }
            double basic = c.s("basicAmount").isEmpty() ? 0 : Double.parseDouble(c.s("basicAmount"));
            if (basic < p.get("chargeMin").getAsDouble() || basic > p.get("chargeMax").getAsDouble()) {
                throw new Fail("3030007", "充值金额需在" + p.get("chargeMin").getAsString() + "到" + p.get("chargeMax").getAsString() + "元之间");
            }
            amount = fen(basic);
        } else {
            JsonObject rule = null;
            for (JsonElement e : arr(p, "renewRuleList")) {
                if (str(e.getAsJsonObject().get("cardGoodsCode")).equals(c.s("cardGoodsCode"))
                        || c.s("cardGoodsCode").isEmpty() && rule == null) {
                    rule = e.getAsJsonObject();
                }
            }
            if (rule == null) {
                throw new Fail("3030009", "该卡不能续费");
            }
            amount = fen(rule.get("renewPrice").getAsDouble()) * Math.max(1, c.i("goodsCount", 1));
        }
        Order o = cardOrder(m, type, p, card.cardNo, amount);
        return confirmBack(o, type == 5 ? "会员卡充值" : "会员卡续费");
    }

    private Object balanceRecharge(Call c) {
        Member m = c.need();
        Card card = ownCard(c, m);
        if (!isStore(card)) {
            throw new Fail("3030004", "该卡不能充值");
        }
        long amount = fen(c.s("amount").isEmpty() ? c.s("basicAmount") : c.s("amount"));
        if (amount <= 0) {
            throw new Fail("3030007", "请输入充值金额");
        }
        return orderModel(cardOrder(m, 5, card.product, card.cardNo, amount));
    }

    /** Upgrade to the next card product: the annual fee is taken from the card's balance at once. */
    private Object upgrade(Call c) {
        Member m = c.need();
        Card card = ownCard(c, m);
        JsonObject rule = upgradeFor(card);
        String old = c.s("oldCardProductId");
        if (rule == null || !(old.isEmpty() || old.equals(card.level) || old.equals(str(card.product.get("id"))))) {
            throw new Fail("3030010", "该卡不能升级");
        }
        long fee = fen(rule.get("annualFee").getAsDouble());
        if (!c.s("annualFee").isEmpty() && fen(c.s("annualFee")) != fee) {
            throw new Fail("3030011", "升级费用有变动，请刷新后重试");
        }
        if (card.balance < fee) {
            throw new Fail("4040026", "当前储值卡余额不足");
        }
        JsonObject to = data.find("cardProducts", "id", str(rule.get("toProduct")));
        Order o = cardOrder(m, 10, to, card.cardNo, fee);
        card.balance -= fee;
        paid(o, m, "MEMBER_CARD_PAY", card.cardNo);
        return card.cardNo;
    }

    private Object upgradeRule(Call c) {
        JsonObject rule = data.object("upgradeRule");
        if (!str(rule.get("fromProduct")).equals(c.s("cardProductId"))) {
            throw new Fail("3030010", "该卡不能升级");
        }
        return obj("upgradeProtocol", rule.get("protocol"));
    }

    private Object walletBalance(Call c) {
        Member m = c.need();
        JsonArray a = new JsonArray();
        for (Card card : cardsOf(m)) {
            if (isStore(card)) {
                a.add(obj("cardNo", card.cardNo, "balance", card.balance));
            }
        }
        return a;
    }

    // ------------------------------------------------------------------ coupons, vouchers, equities

    private Object voucherPage(Call c, String kind) {
        Member m = c.need();
        long now = System.currentTimeMillis();
        List<JsonElement> list = new ArrayList<>();
        for (Coupon cp : coupons.values()) {
            if (!m.id.equals(cp.ownerId)) {
                continue;
            }
            boolean used = cp.usedBy != null && orders.containsKey(cp.usedBy) && orders.get(cp.usedBy).status == 2;
            boolean overdue = !used && now > cp.end;
            boolean match;
            switch (kind) {
                case "unUsed":
                    match = !used && !overdue && cp.useObject == 1;
                    break;
                case "goods":
                    match = !used && !overdue && cp.useObject == 2;
                    break;
                case "other":
                    match = !used && !overdue && cp.useObject == 3;
                    break;
                case "used":
                    match = used;
                    break;
                default:
                    match = overdue;
                    break;
            }
            if (match) {
                list.add(couponModel(cp, null, false));
            }
        }
        Page page = page(c, list, "p", "l");
        return obj("total", page.total, "records", page.items);
    }

    private Object bindVoucher(Call c) {
        Member m = c.need();
        String code = c.s("c").trim();
        Coupon cp = coupons.get(code);
        if (cp == null) {
            throw new Fail("2030001", "兑换码无效");
        }
        if (cp.ownerId != null) {
            throw new Fail("2030002", cp.ownerId.equals(m.id) ? "您已绑定该券" : "兑换码已被使用");
        }
        if (System.currentTimeMillis() > cp.end) {
            throw new Fail("2030003", "兑换码已过期");
        }
        cp.ownerId = m.id;
        return "绑定成功";
    }

    private double distance(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a = Math.toRadians(Double.parseDouble(lat1));
            double b = Math.toRadians(Double.parseDouble(lat2));
            double dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double d = Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(dl)));
            return Math.round(d * 6371000) / 1000.0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int equityUsed(Member m, String goodsCode) {
        int n = 0;
        if (m != null) {
            for (Coupon cp : coupons.values()) {
                if (m.id.equals(cp.ownerId) && cp.code.startsWith(goodsCode + "-")) {
                    n++;
                }
            }
        }
        return n;
    }

    private Object equities(Call c) {
        Member m = c.member();
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : data.array("equities")) {
            JsonObject q = e.getAsJsonObject();
            list.add(obj("id", q.get("id"), "name", q.get("name"), "coverImg", q.get("coverImg"), "tag", q.get("tag"),
                    "endTime", today + 86400000L * intOf(q.get("endOffsetDays")), "goodsCode", q.get("goodsCode"),
                    "goodsName", q.get("goodsName"), "goodsPic", q.get("goodsPic"), "shopName", q.get("shopName"),
                    "distance", distance(c.s("lat"), c.s("lng"), str(q.get("shopLat")), str(q.get("shopLng"))),
                    "applyRage", q.get("applyRage"), "limitCount", q.get("limitCount"), "useCount", equityUsed(m, str(q.get("goodsCode")))));
        }
        return page(c, list, "p", "l");
    }

    private JsonObject equity(String code) {
        JsonObject q = data.find("equities", "goodsCode", code);
        if (q == null) {
            throw new Fail("1001", "权益不存在");
        }
        return q;
    }

    private JsonArray shops(Call c, JsonObject q) {
        JsonArray shops = new JsonArray();
        shops.add(obj("shopName", q.get("shopName"), "shopAddr", q.get("shopAddr"), "shopLat", q.get("shopLat"),
                "shopLng", q.get("shopLng"), "distance", distance(c.s("lat"), c.s("lng"), str(q.get("shopLat")), str(q.get("shopLng")))));
        return shops;
    }

    private Object equityDetail(Call c) {
        JsonObject q = equity(c.s("goodsCode"));
        return obj("goodsName", q.get("goodsName"), "goodsPic", q.get("goodsPic"), "goodsNote", q.get("goodsNote"),
                "applyRage", q.get("applyRage"), "limitCount", q.get("limitCount"),
                "useCount", equityUsed(c.member(), str(q.get("goodsCode"))), "shopList", shops(c, q));
    }

    private Object acceptEquity(Call c) {
        Member m = c.need();
        JsonObject q = equity(c.s("goodsCode"));
        if (intOf(q.get("applyRage")) == 2 && cardsOf(m).isEmpty()) {
            throw new Fail("1070001", "仅限会员领取");
        }
        int used = equityUsed(m, str(q.get("goodsCode")));
        if (used >= intOf(q.get("limitCount"))) {
            throw new Fail("2020712", "已达领取上限");
        }
        Coupon cp = new Coupon();
        cp.code = str(q.get("goodsCode")) + "-" + m.id + "-" + (used + 1);
        cp.name = str(q.get("goodsName"));
        cp.typeId = 5; // a partner (跨界) coupon, as MyCouponAdapter shows it
        cp.useObject = 3;
        cp.amount = q.get("voucherAmount").getAsDouble();
        cp.start = today;
        cp.end = today + 86400000L * intOf(q.get("endOffsetDays")) + 86399000L;
        cp.ownerId = m.id;
        cp.merchantName = str(q.get("shopName"));
        coupons.put(cp.code, cp);
        return "领取成功";
    }

    private Object tradesDetail(Call c) {
        Member m = c.need();
        Coupon cp = coupons.get(c.s("code"));
        if (cp == null || !m.id.equals(cp.ownerId)) {
            throw new Fail("2030001", "券不存在");
        }
        JsonObject q = data.find("equities", "goodsCode", cp.code.split("-")[0]);
        if (q == null) {
            return obj("goodsNote", cp.name, "workTime", "", "otherUrl", "", "shopList", new JsonArray());
        }
        return obj("goodsNote", q.get("goodsNote"), "workTime", q.get("workTime"), "otherUrl", "", "shopList", shops(c, q));
    }

    private Object acceptActivityPrize(Call c) {
        Member m = c.need();
        JsonObject rule = data.array("rules").size() > 0 ? data.array("rules").get(0).getAsJsonObject() : null;
        String code = c.s("activityCode").isEmpty() && rule != null ? str(rule.get("activityCode")) : c.s("activityCode");
        return receive(m, code, m.mobile);
    }

    // ------------------------------------------------------------------ addresses

    private Object addressList(Member m) {
        JsonArray a = new JsonArray();
        for (JsonObject addr : m.addresses) {
            a.add(addr);
        }
        return a;
    }

    private JsonObject address(Member m, String id) {
        for (JsonObject a : m.addresses) {
            if (str(a.get("id")).equals(id)) {
                return a;
            }
        }
        throw new Fail("1001", "地址不存在");
    }

    private Object addressInfo(Call c) {
        return address(c.need(), c.s("id"));
    }

    private Object addressSave(Call c, boolean add) {
        Member m = c.need();
        if (c.s("consignee").trim().isEmpty()) {
            throw new Fail("1001", "请填写收货人");
        }
        if (!c.s("phone").matches("1[3-9]\\d{9}")) {
            throw new Fail("1001", "手机号格式不正确");
        }
        if (c.s("addressName").trim().isEmpty()) {
            throw new Fail("1001", "请选择地址");
        }
        JsonObject a = add ? new JsonObject() : address(m, c.s("id"));
        if (add) {
            a.addProperty("id", ++seq);
            a.addProperty("isDefault", m.addresses.isEmpty());
            m.addresses.add(a);
        }
        for (String key : new String[]{"consignee", "phone", "addressName", "houseNumber", "latitude", "longitude"}) {
            a.addProperty(key, c.s(key));
        }
        return add ? "添加成功" : "修改成功";
    }

    private Object addressDelete(Call c) {
        Member m = c.need();
        JsonObject a = address(m, c.s("id"));
        m.addresses.remove(a);
        if (a.has("isDefault") && a.get("isDefault").getAsBoolean() && !m.addresses.isEmpty()) {
            m.addresses.get(0).addProperty("isDefault", true);
        }
        return "删除成功";
    }

    // ------------------------------------------------------------------ marketing rules and sharing

    private JsonObject rule(String code) {
        JsonObject r = data.find("rules", "activityCode", code);
        if (r == null) {
            throw new Fail("2020701", "活动不存在");
        }
        return r;
    }

    private JsonObject ruleModel(JsonObject r, Member viewer, String phone) {
        JsonArray coupons = new JsonArray();
        for (JsonElement e : arr(r, "coupons")) {
            JsonObject cp = e.getAsJsonObject();
            coupons.add(obj("applyCode", cp.get("applyCode"), "couponType", cp.get("useObject"), "couponAmount", cp.get("amount"),
                    "applyName", cp.get("name"), "validType", 2, "dynamicTime", cp.get("validDays").getAsString() + "天",
                    "validDateStart", day(today), "validDateEnd", day(today + 86400000L * intOf(cp.get("validDays"))),
                    "type", 1, "merchantName", "示例影城", "merchantLogo", "https://media.example/merchant/MC001.png"));
        }
        JsonArray films = new JsonArray();
        for (JsonElement e : arr(r, "films")) {
            JsonObject f = data.find("films", "id", e.getAsString());
            if (f != null) {
                films.add(homeFilm(f, viewer, null));
            }
        }
        JsonArray goods = new JsonArray();
        for (JsonElement e : arr(r, "goods")) {
            JsonObject g = data.find("goods", "code", e.getAsString());
            if (g != null) {
                goods.add(goodsModel(g));
            }
        }
        JsonArray bags = new JsonArray();
        for (JsonElement e : arr(r, "cardHolders")) {
            JsonObject b = data.find("cardHolders", "code", e.getAsString());
            if (b != null) {
                bags.add(cardHolderModel(b));
            }
        }
        Member who = phone == null || phone.isEmpty() ? viewer : byMobile(phone);
        boolean received = who != null && who.receivedRules.contains(str(r.get("activityCode")));
        return obj("activityCode", r.get("activityCode"), "bgUrl", r.get("bgUrl"), "popOrder", r.get("popOrder"),
                "activityName", r.get("activityName"), "shareDescription", r.get("shareDescription"), "shareTitle", r.get("shareTitle"),
                "shareIcon", r.get("shareIcon"), "btnColor", r.get("btnColor"), "shareType", r.get("shareType"),
                "isJump", r.get("isJump"), "jumpType", r.get("jumpType"),
                // the viewer's state as RuleDetailActivity reads it: 0 may claim, 3 an old user; once
                // claimed, the activity's own receiveType (1 claimed, 2 claimed with a jump to use it)
                "receiveType", received ? r.get("receiveType")
                        : new JsonPrimitive(who != null && r.get("newUserOnly").getAsBoolean() && hasPaidOrder(who) ? 3 : 0),
                "activityRuleDescription", arr(r, "ruleDescription"), "activityRule", String.join("\n", strings(arr(r, "ruleDescription"))),
                "couponViewResults", coupons, "ddHitFilmResultVOS", films, "goodsVos", goods, "cardHolderVos", bags,
                "lssueType", 1, "activityStart", time(today + 86400000L * intOf(r.get("startOffsetDays"))),
                "activityEnd", time(today + 86400000L * intOf(r.get("endOffsetDays"))), "validate", 1,
                "newUser", r.get("newUserOnly").getAsBoolean() ? 1 : 0, "sumLimit", 1, "oldJump", received ? 1 : 0,
                "oldTips", received ? "您已领取过" : "", "picShareDescription", r.get("shareDescription"),
                "picShareIcon", r.get("shareIcon"));
    }

    private static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(e.getAsString());
        }
        return list;
    }

    private Object ruleList(Call c) {
        Member m = c.member();
        JsonArray a = new JsonArray();
        for (JsonElement e : data.array("rules")) {
            JsonObject r = e.getAsJsonObject();
            Member who = c.s("phone").isEmpty() ? m : byMobile(c.s("phone"));
            if (who == null || !who.receivedRules.contains(str(r.get("activityCode")))) {
                a.add(ruleModel(r, m, c.s("phone")));
            }
        }
        return a;
    }

    private Object ruleView(Call c) {
        return ruleModel(rule(c.s("activityCode")), c.member(), c.s("phone"));
    }

    /** Whether the phone may receive the activity: code 2020711 when it belongs to another account or an old user. */
    private Object ruleUserType(Call c) {
        JsonObject r = rule(c.s("activityCode"));
        Member m = c.member();
        Member owner = byMobile(c.s("phone"));
        if (m != null && owner != null && owner != m) {
            throw new Fail("2020711", "该手机号已被其他账号持有");
        }
        if (owner != null && owner.receivedRules.contains(str(r.get("activityCode")))) {
            throw new Fail("2020711", "您已领取过该活动");
        }
        if (owner != null && r.get("newUserOnly").getAsBoolean() && hasPaidOrder(owner)) {
            throw new Fail("2020711", "该活动仅限新用户参与");
        }
        return owner == null ? "1" : "2";
    }

    private boolean hasPaidOrder(Member m) {
        for (Order o : orders.values()) {
            if (o.memberId.equals(m.id) && o.status == 2) {
                return true;
            }
        }
        return false;
    }

    /** The picture code for claiming an activity: a PNG, base64-encoded, as the claim dialogs decode it. */
    private Object ruleValidate(Call c) {
        String mobile = c.s("phone");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new Fail("6010001", "手机号格式不正确");
        }
        String code = data.object("sms").get("imgCode").getAsString();
        imgCodes.put("rule:" + mobile, code);
        return java.util.Base64.getEncoder().encodeToString(codeImage(code).body);
    }

    private Object ruleReceive(Call c) {
        Member m = c.member();
        String phone = c.s("phone");
        if (m == null) {
            checkSms(phone, c.s("verificationCode"));
        } else if (!c.s("verificationCode").isEmpty()) {
            // the picture code of rule/validate; 501 lets the dialog show a new picture
            String expected = imgCodes.get("rule:" + phone);
            if (expected == null || !expected.equalsIgnoreCase(c.s("verificationCode"))) {
                throw new Fail("501", "图形验证码错误");
            }
            imgCodes.remove("rule:" + phone);
        }
        Member who = byMobile(phone);
        if (m != null && who != null && who != m) {
            throw new Fail("2020711", "该手机号已被其他账号持有");
        }
        if (who == null) {
            who = m != null && (phone.isEmpty() || phone.equals(m.mobile)) ? m : newMember(phone, "", "", true);
        }
        return receive(who, c.s("activityCode"), phone);
    }

    private Object receive(Member who, String activityCode, String phone) {
        JsonObject r = rule(activityCode);
        long now = System.currentTimeMillis();
        if (now < today + 86400000L * intOf(r.get("startOffsetDays")) || now > today + 86400000L * (intOf(r.get("endOffsetDays")) + 1)) {
            throw new Fail("2020702", "活动不在有效期内");
        }
        if (who.receivedRules.contains(activityCode)) {
            throw new Fail("2020710", "您已领取过");
        }
        if (r.get("newUserOnly").getAsBoolean() && hasPaidOrder(who)) {
            throw new Fail("2020709", "仅限新用户领取");
        }
        who.receivedRules.add(activityCode);
        for (JsonElement e : arr(r, "coupons")) {
            JsonObject t = e.getAsJsonObject();
            Coupon cp = new Coupon();
            cp.code = str(t.get("applyCode")) + "-" + who.id;
            cp.name = str(t.get("name"));
            cp.typeId = 1;
            cp.useObject = intOf(t.get("useObject"));
            cp.amount = t.get("amount").getAsDouble();
            cp.start = today;
            cp.end = today + 86400000L * intOf(t.get("validDays")) + 86399000L;
            cp.ownerId = who.id;
            cp.merchantName = "示例影城";
            coupons.put(cp.code, cp);
        }
        return "领取成功";
    }

    private Object shareCode(Call c) {
        Member m = c.member();
        String code = "SC" + Integer.toHexString((c.s("itemCode") + c.s("shareType") + (m == null ? "" : m.id)).hashCode() & 0x7fffffff);
        JsonObject share = obj("shareCode", code, "itemCode", c.s("itemCode"), "shareType", c.s("shareType"),
                "name", c.s("name"), "shareUrl", c.s("shareUrl"), "memberId", m == null ? "" : m.id, "count", 0);
        shares.putIfAbsent(code, share);
        String url = c.s("shareUrl").isEmpty() ? "https://web-g.example/share?code=" + code
                : c.s("shareUrl") + (c.s("shareUrl").contains("?") ? "&" : "?") + "shareCode=" + code;
        return obj("shareCode", code, "url", url);
    }

    private Object share(Call c) {
        JsonObject share = shares.get(c.s("shareCode"));
        if (share == null) {
            throw new Fail("1001", "分享码无效");
        }
        share.addProperty("count", share.get("count").getAsInt() + 1);
        return "分享成功";
    }

    private Object shareAdd(Call c) {
        c.need();
        String id = c.s("informationId");
        int times = shareAdds.merge(id, 1, Integer::sum);
        return String.valueOf(times);
    }

    private Object fun24(Call c) {
        Member m = c.need();
        String token = Integer.toHexString((m.id + c.token).hashCode());
        String redirect = c.s("redirectUrl");
        return (redirect.isEmpty() ? "https://web-g.example/24fun" : redirect) + (redirect.contains("?") ? "&" : "?") + "token=" + token;
    }

    // ------------------------------------------------------------------ content

    private Object banners(Call c) {
        String position = c.s("viewPosition");
        JsonArray a = new JsonArray();
        int i = 0;
        for (JsonElement e : data.array("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (position.isEmpty() || str(b.get("viewPosition")).equals(position)) {
                JsonObject o = b.deepCopy();
                o.addProperty("postion", i++);
                a.add(o);
            }
        }
        return a;
    }

    private Object uiPics(Call c) {
        return data.array("uiPics");
    }

    private Object contents(Call c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.array("contents")) {
            a.add(e);
        }
        return a;
    }

    private Object feed(Call c) {
        String cls = c.s("feedFrontendClassId");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : data.array("feed")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            // an entry's tab is its classification unless it names its own (权益: 3, whose entries open as 4)
            String tab = f.has("feedFrontendClassId") ? str(f.get("feedFrontendClassId")) : str(f.get("feedClassificationId"));
            if (!cls.isEmpty() && !tab.equals(cls)) {
                continue;
            }
            if (intOf(f.get("feedTypeId")) == 2) {
                JsonObject g = data.find("goods", "code", str(f.get("relatedCode")));
                if (g != null) {
                    f.add("relatedData", goodsModel(g));
                }
            }
            // HomeFeedAdapter reads these as "yyyy-MM-dd HH:mm:ss"
            f.addProperty("validDateStart", time(today));
            f.addProperty("validDateEnd", time(today + 30L * 86400000L));
            list.add(f);
        }
        Page page = page(c, list, "pageIndex", "pageSize");
        int size = Math.max(1, c.i("pageSize", list.size() == 0 ? 1 : list.size()));
        return obj("pages", (list.size() + size - 1) / size, "records", page.items);
    }

    private Object messages(Call c) {
        Member m = c.member();
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : data.array("messages")) {
            JsonObject msg = e.getAsJsonObject();
            list.add(obj("messageType", msg.get("messageType"), "messageTitle", msg.get("messageTitle"),
                    "messageContent", msg.get("messageContent"),
                    "sendTime", time(System.currentTimeMillis() + 60000L * intOf(msg.get("sendOffsetMinutes"))),
                    "haveRead", 0, "strategyId", msg.get("strategyId"), "urlParameter", msg.get("urlParameter")));
        }
        if (m != null) {
            for (Order o : orders.values()) {
                if (o.memberId.equals(m.id) && (o.status == 2 || o.status == 8)) {
                    list.add(0, obj("messageType", o.session != null ? 1 : 2,
                            "messageTitle", o.status == 2 ? "购买成功" : "退款成功",
                            "messageContent", "订单" + o.billCode + (o.status == 2 ? "已支付，取票码" + o.getCode : "已退款"),
                            "sendTime", time(o.created), "haveRead", 0, "strategyId", 0, "urlParameter", o.billCode));
                }
            }
        }
        Page page = page(c, list, "pageNo", "pageSize");
        return obj("list", page.items);
    }

    private Object picture(Call c) {
        JsonObject pics = data.object("pictures");
        if (!pics.has(c.s("type"))) {
            throw new Fail("1020001", "暂无数据");
        }
        return pics.get(c.s("type")).getAsString();
    }

    private Object commonFile(Call c) {
        JsonObject files = data.object("commonFiles");
        if (!files.has(c.s("code"))) {
            throw new Fail("1020001", "暂无数据");
        }
        return files.get(c.s("code")).getAsString();
    }

    private Object mallList(Call c) {
        Member m = c.member();
        JsonArray a = new JsonArray();
        for (JsonElement e : data.array("mall")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("assetsValue", m == null ? "0" : String.valueOf(m.points));
            o.addProperty("deleted", false);
            a.add(o);
        }
        return a;
    }

    private Object actions(Call c) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : data.array("actions")) {
            JsonObject a = e.getAsJsonObject();
            list.add(obj("name", a.get("name"), "title", a.get("title"), "describe", a.get("describe"), "coverImg", a.get("coverImg"),
                    "startTime", today + 86400000L * intOf(a.get("startOffsetDays")),
                    "endTime", today + 86400000L * intOf(a.get("endOffsetDays")), "type", a.get("type"),
                    "value", a.get("value"), "url", a.get("url")));
        }
        return page(c, list, "p", "l");
    }

    /** The release published (data file, or publishRelease) against the version the app sends as "v". */
    private Object appVersion(Call c) {
        JsonObject release = data.object("appVersion");
        String latest = str(release.get("version"));
        String sent = c.s("v");
        int upgradeType;
        if (compareVersions(sent, str(release.get("minVersion"))) < 0) {
            upgradeType = 1; // forced
        } else if (compareVersions(sent, latest) < 0) {
            upgradeType = 2; // optional
        } else {
            upgradeType = 3; // already the latest
        }
        return obj("version", latest, "upgradeType", upgradeType,
                "upgradePromtStr", upgradeType == 3 ? "已是最新版本" : str(release.get("upgradePromtStr")),
                "url", upgradeType == 3 ? "" : str(release.get("url")));
    }

    /** Compares dotted versions number by number ("8.6.4" < "8.10.0"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? intOf(new JsonPrimitive(x[i])) : 0, i < y.length ? intOf(new JsonPrimitive(y[i])) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** Publishes a new release: what the version check answers from now on. */
    synchronized void publishRelease(String version, String minVersion, String notes, String url) {
        JsonObject release = data.object("appVersion");
        release.addProperty("version", version);
        release.addProperty("minVersion", minVersion);
        release.addProperty("upgradePromtStr", notes);
        release.addProperty("url", url);
    }

    private Object actionDetail(Call c) {
        JsonObject a = data.find("actions", "name", c.s("name"));
        if (a == null && data.array("actions").size() > 0 && c.s("name").isEmpty()) {
            a = data.array("actions").get(0).getAsJsonObject();
        }
        if (a == null) {
            throw new Fail("1001", "活动不存在");
        }
        return a;
    }
}
