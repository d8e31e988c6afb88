// Part of the stand-in for the brivezo program's server, which can't be had: the business side.
// It reads server/brivezo-data.json (cities, cinemas with halls and seat maps, films, shows, goods,
// campaigns, coupons, member cards, messages, users), keeps what the program sends in memory
// (verification codes, registrations, logins, carts, locked seats, orders and their states, coupon
// use, member cards, charges, balances and pay passwords, feedback, ratings, real-name info) and
// answers from both.
package server.brivezo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class TicketService {

    // errCode values the program knows (com.brivezo.volley.VolleyUtil.showErrorMsg)
    static final String OK = "0";
    static final String LOCK_SEAT_FAILED = "311";
    static final String NO_DATA = "305";
    static final String WRONG_PASSWORD = "401";
    static final String CANNOT_SELL = "307";
    static final String NO_USER = "402";
    /** Codes whose message text the program shows as it is. */
    static final String REFUSED = "201";
    static final String COUPON_REFUSED = "406";
    static final String CARD_REFUSED = "407";
    static final String ORDER_REFUSED = "408";

    private static final String HOST = "http://tickets.example/";
    private static final String DATA = "server/brivezo-data.json";
    private static final long CODE_VALID_MS = 10 * 60 * 1000L;
    private static final long TICKET_HOLD_MS = 15 * 60 * 1000L;
    private static final long GOODS_HOLD_MS = 30 * 60 * 1000L;
    private static final int PAGE_SIZE = 10;
    private static final String CHANNEL_ID = "10";
    private static final String CHANNEL_NAME = "手机客户端";

    static final class Resource {
        final String contentType;
        final byte[] bytes;

        Resource(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A refusal: the errCode and the text the program shows. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Endpoint {
        JsonElement call(Map<String, String> p);
    }

    private static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private static final class GoodsLine {
        JsonObject good;
        JsonObject cinema;
        int count;
        List<String> detailIds = new ArrayList<String>();
        String typeIds = "";
        String channelOrderNo;
        String pass;
    }

    private static final class Pkg {
        String packageNo;
        String userId;
        String mobile;
        /** 0 unpaid, 1 paid, 2 cancelled */
        int status;
        long addTime;
        long expireTime;
        String payType;
        boolean payStarted;
        String memberTradeNo;
        // tickets
        JsonObject show;
        List<String> seats = new ArrayList<String>();
        BigDecimal ticketPrice;
        BigDecimal ticketVipPrice;
        String ticketOrderNo;
        String coreOrderNo;
        String confirmationId;
        boolean campaign;
        // goods
        List<GoodsLine> goods = new ArrayList<GoodsLine>();
        // coupon
        JsonObject coupon;
    }

    private static final class CartItem {
        String id;
        String userId;
        JsonObject cinema;
        JsonObject good;
        int count;
        String detailIds;
        String typeIds;
        long addTime;
    }

    private static final class Charge {
        String tradeNo;
        String userId;
        JsonObject card;
        BigDecimal amount;
        boolean payStarted;
        boolean paid;
    }

    private final Map<String, String> outbox;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final SecureRandom random = new SecureRandom();
    private final Calendar baseDay;

    private final JsonObject data;
    private final List<JsonObject> cities = new ArrayList<JsonObject>();
    private final List<JsonObject> cinemas = new ArrayList<JsonObject>();
    private final List<JsonObject> films = new ArrayList<JsonObject>();
    private final List<JsonObject> shows = new ArrayList<JsonObject>();
    private final List<JsonObject> goods = new ArrayList<JsonObject>();
    private final List<JsonObject> users = new ArrayList<JsonObject>();
    private final List<JsonObject> memberCards = new ArrayList<JsonObject>();
    private final List<JsonObject> coupons = new ArrayList<JsonObject>();
    private final List<JsonObject> messages = new ArrayList<JsonObject>();
    private final List<JsonObject> eBusinessOrders = new ArrayList<JsonObject>();

    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Pkg> packages = new LinkedHashMap<String, Pkg>();
    private final Map<String, List<CartItem>> carts = new HashMap<String, List<CartItem>>();
    private final Map<String, Charge> charges = new HashMap<String, Charge>();
    private final Map<String, Map<String, Integer>> scores = new HashMap<String, Map<String, Integer>>();
    private final Map<String, Map<String, String>> recommends = new HashMap<String, Map<String, String>>();
    private final Map<String, Long> payPassResets = new HashMap<String, Long>();
    private final Set<String> eBusinessPayStarted = new HashSet<String>();
    private final List<JsonObject> feedback = new ArrayList<JsonObject>();
    private final Map<String, Integer> shares = new HashMap<String, Integer>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int sequence = 1000;

    TicketService(Map<String, String> outbox) {
        this.outbox = outbox;
        data = load();
        baseDay = Calendar.getInstance();
        baseDay.set(Calendar.HOUR_OF_DAY, 0);
        baseDay.set(Calendar.MINUTE, 0);
        baseDay.set(Calendar.SECOND, 0);
        baseDay.set(Calendar.MILLISECOND, 0);
        addAll(cities, "cities");
        addAll(cinemas, "cinemas");
        addAll(films, "films");
        addAll(shows, "shows");
        addAll(goods, "goods");
        addAll(users, "users");
        addAll(memberCards, "memberCards");
        addAll(coupons, "coupons");
        addAll(messages, "messages");
        addAll(eBusinessOrders, "eBusinessOrders");
        for (JsonObject order : eBusinessOrders) {
            order.addProperty("expireTime", System.currentTimeMillis() + order.get("expireMinutes").getAsLong() * 60000L);
        }
        register();
    }

    private static JsonObject load() {
        InputStream in = TicketService.class.getClassLoader().getResourceAsStream(DATA);
        if (in == null) {
            throw new IllegalStateException(DATA + " is not on the class path");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // read already finished
            }
        }
    }

    private void addAll(List<JsonObject> into, String key) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            into.add(e.getAsJsonObject());
        }
    }

    /** Runs the service at this path; null when there is none. */
    synchronized JsonObject call(String path, Map<String, String> params) {
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            return null;
        }
        expireUnpaid();
        JsonObject reply = new JsonObject();
        try {
            JsonElement result = endpoint.call(params);
            reply.addProperty("errCode", OK);
            reply.addProperty("errMsg", "成功");
            if (result != null && !result.isJsonNull()) {
                reply.add("data", result);
            }
        } catch (Refusal r) {
            reply.addProperty("errCode", r.code);
            reply.addProperty("errMsg", r.getMessage());
        }
        return reply;
    }

    // ------------------------------------------------------------------ routes

    private void register() {
        // users
        endpoints.put("/userInfo/userRegisteCode.do", this::registerCode);
        endpoints.put("/verifyCode/getVerifyCode.do", this::verifyCode);
        endpoints.put("/userInfo/userRegiste.do", this::userRegister);
        endpoints.put("/userInfo/userLogin.do", this::userLogin);
        endpoints.put("/userInfo/userQuickLogin.do", this::userQuickLogin);
        endpoints.put("/userInfo/userFindPass.do", this::findPassword);
        endpoints.put("/userInfo/userModifyPass.do", this::modifyPassword);
        endpoints.put("/userInfo/userModify.do", this::modifyUser);
        endpoints.put("/userInfo/addRecommend.do", this::addFeedback);
        endpoints.put("/userInfo/checkUpdate.do", this::checkUpdate);
        endpoints.put("/userInfo/qryMessages.do", this::queryMessages);
        endpoints.put("/userInfo/deleteMessage.do", this::deleteMessage);
        // cities, cinemas, films, shows, seats
        endpoints.put("/ticketInfo/getCitysofcinemas.do", this::queryCities);
        endpoints.put("/ticketInfo/qryCinemaBycityId.do", this::queryCinemas);
        endpoints.put("/ticketInfo/qryCinemaById.do", this::queryCinema);
        endpoints.put("/ticketInfo/getHotMoviesByCityId.do", this::queryShowingFilms);
        endpoints.put("/ticketInfo/getFutureMoviesByCityId.do", this::queryComingFilms);
        endpoints.put("/ticketInfo/getMovieDetail.do", this::queryFilmDetail);
        endpoints.put("/ticketInfo/movieRating.do", this::rateFilm);
        endpoints.put("/ticketInfo/qryShowByCinemaIdMovieId.do", this::querySchedules);
        endpoints.put("/ticketInfo/qrySeatBySeqNo.do", this::querySeats);
        endpoints.put("/ticketInfo/qrySeatBySeqNoNew.do", this::querySeatsNew);
        endpoints.put("/ticketInfo/getActivity.do", this::queryCampaigns);
        endpoints.put("/ticketInfo/getBanners.do", this::queryBanners);
        // goods and carts
        endpoints.put("/goodsInfo/qryHotGoods.do", this::queryHotGoods);
        endpoints.put("/goodsInfo/queryCinemaCommodity.do", this::queryCinemaGoods);
        endpoints.put("/orderInfo/createCart.do", this::addToCart);
        endpoints.put("/orderInfo/qryCart.do", this::queryCart);
        endpoints.put("/orderInfo/updateCartCount.do", this::changeCartCount);
        endpoints.put("/orderInfo/delCart.do", this::deleteCartItems);
        endpoints.put("/orderInfo/updateCartGoodsType.do", this::changeCartTaste);
        endpoints.put("/orderInfo/submitCart.do", this::submitCart);
        endpoints.put("/orderInfo/buyGoodPackages.do", this::buyGoods);
        // orders
        endpoints.put("/orderInfo/createOrder.do", this::createTicketOrder);
        endpoints.put("/orderInfo/cancleOrder.do", this::cancelOrder);
        endpoints.put("/orderInfo/changeMobile.do", this::changeOrderMobile);
        endpoints.put("/orderInfo/buyGoodsAndUseCoupon.do", this::addGoodsAndCoupon);
        endpoints.put("/orderInfo/qryPackagesAndOrder.do", this::queryOrders);
        endpoints.put("/orderInfo/qryOrderCount.do", this::queryUnpaidCount);
        endpoints.put("/orderInfo/queryOrderDetail.do", this::queryOrderSeats);
        endpoints.put("/orderInfo/queryOrderGoodsDetail.do", this::queryOrderGoods);
        endpoints.put("/orderInfo/getOrderInfoForPay.do", this::queryEBusinessOrderForPay);
        // coupons
        endpoints.put("/couponInfo/getCouponRecord.do", this::queryCoupons);
        endpoints.put("/couponInfo/useCoupon.do", this::useCoupon);
        // member cards
        endpoints.put("/memberCard/qryAllMemberCardByUser.do", this::queryCards);
        endpoints.put("/memberCard/qryMemberCardInfo.do", this::queryCard);
        endpoints.put("/memberCard/activateMemberCardInfo.do", this::activateCard);
        endpoints.put("/memberCard/createMemberCard.do", this::createCard);
        endpoints.put("/memberCard/modifyMemberCardPassword.do", this::changeCardPassword);
        endpoints.put("/memberCard/memberCardPay.do", this::payWithCard);
        endpoints.put("/memberCard/memberCardRecharge.do", this::startCharge);
        endpoints.put("/memberCard/qryMemberPayPrice.do", this::queryChargePrices);
        endpoints.put("/memberCard/safeCheck.do", this::safetyCheck);
        endpoints.put("/memberCard/isAllowFindCardPass.do", this::allowFindCardPass);
        endpoints.put("/memberCard/checkUserMsgForFindCardPass.do", this::checkFindCardPass);
        // payment
        endpoints.put("/payment/payForAlipaySign.do", this::alipaySign);
        endpoints.put("/payment/createWeChatOrder.do", this::weChatOrder);
        endpoints.put("/payment/payForSignature.do", this::paySignature);
        endpoints.put("/payment/sendQueryPaymentState.do", this::queryPaymentState);
        endpoints.put("/payment/eNotifyPayState.do", this::eBusinessPayState);
        // campaign ("X元抢票") and sharing
        endpoints.put("/activity/qryActivityShows.do", this::campaignShows);
        endpoints.put("/activity/activityBuyTicket.do", this::campaignBuyTicket);
        endpoints.put("/activity/memberCardPayCoupon.do", this::campaignCardPay);
        endpoints.put("/activity/shareSuccess.do", this::shareSuccess);
        // e-business orders
        endpoints.put("/eBusiness/queryOrder.do", this::queryEBusinessOrder);
        endpoints.put("/eBusiness/paySign.do", this::eBusinessPaySign);
        endpoints.put("/eBusiness/shareData.do", this::eBusinessShareData);
    }

    // ------------------------------------------------------------------ users

    private JsonElement registerCode(Map<String, String> p) {
        String mobile = checkMobile(p.get("mobile"));
        if (userByMobile(mobile) != null) {
            throw new Refusal(REFUSED, "该手机号已注册");
        }
        sendCode(mobile);
        return null;
    }

    /**
     * type: 2 open a member card, 3 find the login password or check safety, 4 log in with the
     * code, 5 find the pay password. All need a registered mobile.
     */
    private JsonElement verifyCode(Map<String, String> p) {
        String mobile = checkMobile(p.get("mobile"));
        if (userByMobile(mobile) == null) {
            throw new Refusal(NO_USER, "该用户不存在");
        }
        sendCode(mobile);
        return null;
    }

    private JsonElement userRegister(Map<String, String> p) {
        String mobile = checkMobile(p.get("mobile"));
        String password = required(p, "password", "请输入密码");
        if (userByMobile(mobile) != null) {
            throw new Refusal(REFUSED, "该手机号已注册");
        }
        useCode(mobile, p.get("registeCode"));
        JsonObject user = new JsonObject();
        int id = 10001 + users.size();
        while (userExists(String.valueOf(id))) {
            id++;
        }
        user.addProperty("userId", String.valueOf(id));
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("nickName", "用户" + mobile.substring(mobile.length() - 4));
        user.addProperty("userImage", "");
        user.addProperty("userName", "");
        user.addProperty("idCard", "");
        user.addProperty("userBirthday", "");
        user.addProperty("constellation", "");
        user.addProperty("email", "");
        user.addProperty("address", "");
        users.add(user);
        JsonObject result = new JsonObject();
        result.addProperty("userId", s(user, "userId"));
        result.addProperty("mobile", mobile);
        return result;
    }

    private JsonElement userLogin(Map<String, String> p) {
        JsonObject user = userByMobile(p.get("mobile"));
        if (user == null) {
            throw new Refusal(NO_USER, "该用户不存在");
        }
        if (!s(user, "password").equalsIgnoreCase(nz(p.get("password")))) {
            throw new Refusal(WRONG_PASSWORD, "密码错误");
        }
        return loggedIn(user);
    }

    private JsonElement userQuickLogin(Map<String, String> p) {
        String mobile = checkMobile(p.get("mobile"));
        JsonObject user = userByMobile(mobile);
        if (user == null) {
            throw new Refusal(NO_USER, "该用户不存在");
        }
        useCode(mobile, p.get("verifyCode"));
        return loggedIn(user);
    }

    private JsonObject loggedIn(JsonObject user) {
        String token = hex(16);
        tokens.put(s(user, "userId"), token);
        JsonObject result = user.deepCopy();
        result.addProperty("token", token);
        return result;
    }

    private JsonElement findPassword(Map<String, String> p) {
        String mobile = checkMobile(p.get("mobile"));
        JsonObject user = userByMobile(mobile);
        if (user == null) {
            throw new Refusal(NO_USER, "该用户不存在");
        }
        String newPassword = required(p, "newpassword", "请输入新密码");
        useCode(mobile, p.get("registeCode"));
        user.addProperty("password", newPassword);
        tokens.remove(s(user, "userId"));
        return null;
    }

    private JsonElement modifyPassword(Map<String, String> p) {
        JsonObject user = userByMobile(p.get("mobile"));
        if (user == null) {
            throw new Refusal(NO_USER, "该用户不存在");
        }
        if (!s(user, "password").equalsIgnoreCase(nz(p.get("password")))) {
            throw new Refusal(WRONG_PASSWORD, "原密码错误");
        }
        user.addProperty("password", required(p, "newpassword", "请输入新密码"));
        return null;
    }

    /** Changes one field of the user's own data; the password must be the stored one. */
    private JsonElement modifyUser(Map<String, String> p) {
        JsonObject user = userByMobile(p.get("mobile"));
        if (user == null) {
            throw new Refusal(NO_USER, "该用户不存在");
        }
        if (!s(user, "password").equalsIgnoreCase(nz(p.get("password")))) {
            throw new Refusal(WRONG_PASSWORD, "密码错误");
        }
        String[] fields = {"userName", "idCard", "email", "address", "nickName", "userBirthday", "constellation"};
        boolean changed = false;
        for (String field : fields) {
            if (p.containsKey(field)) {
                user.addProperty(field, nz(p.get(field)));
                changed = true;
            }
        }
        if (p.containsKey("userImage")) {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(nz(p.get("userImage")));
            } catch (IllegalArgumentException e) {
                throw new Refusal(REFUSED, "头像格式不正确");
            }
            if (image.length == 0) {
                throw new Refusal(REFUSED, "头像格式不正确");
            }
            String name = "avatar-" + s(user, "userId") + "-" + (sequence++) + ".png";
            uploads.put("/img/" + name, image);
            user.addProperty("userImage", HOST + "img/" + name);
            changed = true;
        }
        if (!changed) {
            throw new Refusal(REFUSED, "没有要修改的信息");
        }
        JsonObject result = new JsonObject();
        result.addProperty("userImage", s(user, "userImage"));
        return result;
    }

    private JsonElement addFeedback(Map<String, String> p) {
        String text = required(p, "recommend", "请输入您的意见");
        JsonObject entry = new JsonObject();
        entry.addProperty("recommend", text);
        entry.addProperty("mobile", nz(p.get("mobile")));
        entry.addProperty("email", nz(p.get("email")));
        entry.addProperty("addTime", time(System.currentTimeMillis()));
        feedback.add(entry);
        return null;
    }

    /** The newest version when the program's version is older, else nothing. */
    private JsonElement checkUpdate(Map<String, String> p) {
        JsonObject latest = data.getAsJsonObject("appVersion");
        JsonArray result = new JsonArray();
        if (compareVersions(s(latest, "versionName"), nz(p.get("version"))) > 0) {
            result.add(latest.deepCopy());
        }
        return result;
    }

    private JsonElement queryMessages(Map<String, String> p) {
        String mobile = nz(p.get("mobile"));
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject m : messages) {
            if (mobile.equals(s(m, "mobile"))) {
                mine.add(m);
            }
        }
        Collections.sort(mine, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(a.get("daysAgo").getAsInt(), b.get("daysAgo").getAsInt());
            }
        });
        JsonArray result = new JsonArray();
        for (JsonObject m : mine) {
            JsonObject out = new JsonObject();
            out.addProperty("dataId", s(m, "dataId"));
            out.addProperty("title", s(m, "title"));
            out.addProperty("memo", s(m, "memo"));
            out.addProperty("addTime", day(-m.get("daysAgo").getAsInt()).getTimeInMillis() + 10 * 3600 * 1000L);
            out.addProperty("label", s(m, "label"));
            out.addProperty("status", s(m, "status"));
            out.addProperty("detailUrl", HOST + "msg/" + s(m, "dataId") + ".html");
            result.add(out);
        }
        return result;
    }

    private JsonElement deleteMessage(Map<String, String> p) {
        String id = nz(p.get("dataId"));
        for (int i = 0; i < messages.size(); i++) {
            if (id.equals(s(messages.get(i), "dataId"))) {
                messages.remove(i);
                return null;
            }
        }
        throw new Refusal(NO_DATA, "消息不存在");
    }

    // ------------------------------------------------------------------ cinemas and films

    private JsonElement queryCities(Map<String, String> p) {
        JsonArray result = new JsonArray();
        for (JsonObject city : cities) {
            if (!cinemasOf(s(city, "cityId")).isEmpty()) {
                result.add(city.deepCopy());
            }
        }
        return result;
    }

    private JsonElement queryCinemas(Map<String, String> p) {
        JsonArray result = new JsonArray();
        for (JsonObject cinema : cinemasOf(nz(p.get("cityId")))) {
            result.add(cinemaJson(cinema));
        }
        return result;
    }

    private JsonElement queryCinema(Map<String, String> p) {
        JsonObject cinema = cinema(p.get("cinemaId"));
        if (cinema == null) {
            throw new Refusal(NO_DATA, "影院不存在");
        }
        JsonArray result = new JsonArray();
        result.add(cinemaJson(cinema));
        return result;
    }

    private JsonElement queryShowingFilms(Map<String, String> p) {
        List<JsonObject> cityCinemas = cinemasOf(nz(p.get("cityId")));
        JsonArray result = new JsonArray();
        for (JsonObject film : films) {
            if (!isShowing(film)) {
                continue;
            }
            for (JsonObject show : shows) {
                if (s(show, "filmId").equals(s(film, "filmId")) && cityCinemas.contains(cinema(s(show, "cinemaId")))) {
                    result.add(filmJson(film));
                    break;
                }
            }
        }
        return result;
    }

    private JsonElement queryComingFilms(Map<String, String> p) {
        JsonPrimitive cityId = new JsonPrimitive(nz(p.get("cityId")));
        JsonArray result = new JsonArray();
        for (JsonObject film : films) {
            if (film.get("releaseDay").getAsInt() > 0 && film.getAsJsonArray("cityIds").contains(cityId)) {
                result.add(filmJson(film));
            }
        }
        return result;
    }

    private JsonElement queryFilmDetail(Map<String, String> p) {
        JsonObject film = film(p.get("filmId"));
        if (film == null) {
            throw new Refusal(NO_DATA, "影片不存在");
        }
        String mobile = nz(p.get("mobile"));
        String filmId = s(film, "filmId");
        JsonObject d = new JsonObject();
        d.addProperty("movieName", s(film, "name"));
        d.addProperty("enName", s(film, "enName"));
        d.addProperty("movieType", s(film, "movieType"));
        d.addProperty("country", s(film, "country"));
        d.addProperty("dateIn", date(day(film.get("releaseDay").getAsInt())));
        d.addProperty("duration", s(film, "duration"));
        d.addProperty("introduction", s(film, "introduction"));
        d.addProperty("hotFlag", s(film, "hotFlag"));
        d.addProperty("expertScore", s(film, "expertScore"));
        d.addProperty("expertNum", s(film, "expertNum"));
        int count = Integer.parseInt(s(film, "viewerNum"));
        long sum = film.get("viewerScoreSum").getAsLong();
        Map<String, Integer> filmScores = scores.get(filmId);
        if (filmScores != null) {
            for (Integer score : filmScores.values()) {
                count++;
                sum += score;
            }
        }
        d.addProperty("viewerNum", String.valueOf(count));
        d.addProperty("viewerScore", count == 0 ? "" : money(BigDecimal.valueOf(sum).divide(BigDecimal.valueOf(count), 1, RoundingMode.HALF_UP)));
        Integer mine = filmScores == null ? null : filmScores.get(mobile);
        d.addProperty("isScored", mine == null ? "0" : "1");
        d.addProperty("score", mine == null ? "0" : String.valueOf(mine));
        Map<String, String> filmRecommends = recommends.get(filmId);
        String recommend = filmRecommends == null ? null : filmRecommends.get(mobile);
        d.addProperty("recommendFlag", recommend == null ? "0" : recommend);
        d.addProperty("shareUrl", HOST + "page/film-" + filmId + ".html");
        JsonArray pics = new JsonArray();
        for (JsonElement url : film.getAsJsonArray("pictures")) {
            JsonObject pic = new JsonObject();
            pic.add("pictureLink", url);
            pics.add(pic);
        }
        d.add("moviePicList", pics);
        JsonArray stills = new JsonArray();
        for (JsonElement url : film.getAsJsonArray("stills")) {
            JsonObject still = new JsonObject();
            still.add("pictureUrl", url);
            stills.add(still);
        }
        if (stills.size() == 0) {
            // the poster stands in for a film without stills
            for (JsonElement url : film.getAsJsonArray("pictures")) {
                JsonObject still = new JsonObject();
                still.add("pictureUrl", url);
                stills.add(still);
            }
        }
        d.add("movieShowPicList", stills);
        JsonArray videos = new JsonArray();
        for (JsonElement url : film.getAsJsonArray("trailers")) {
            JsonObject video = new JsonObject();
            video.add("videoUrl", url);
            videos.add(video);
        }
        d.add("movieVideoList", videos);
        return d;
    }

    /** type 1: recommendFlag (1 recommends, 0 takes it back); type 2: score 1..10, once per user. */
    private JsonElement rateFilm(Map<String, String> p) {
        JsonObject film = film(p.get("filmId"));
        if (film == null) {
            throw new Refusal(NO_DATA, "影片不存在");
        }
        String mobile = nz(p.get("mobile"));
        if (userByMobile(mobile) == null) {
            throw new Refusal(NO_USER, "该用户不存在");
        }
        String filmId = s(film, "filmId");
        String type = nz(p.get("type"));
        JsonObject result = new JsonObject();
        result.addProperty("filmId", filmId);
        if ("1".equals(type)) {
            String flag = nz(p.get("recommendFlag"));
            if (!"0".equals(flag) && !"1".equals(flag)) {
                throw new Refusal(REFUSED, "参数错误");
            }
            mapOf(recommends, filmId).put(mobile, flag);
            result.addProperty("recommendFlag", flag);
        } else if ("2".equals(type)) {
            if (film.get("releaseDay").getAsInt() > 0) {
                throw new Refusal(REFUSED, "影片尚未上映，不能评分");
            }
            int score;
            try {
                score = Integer.parseInt(nz(p.get("score")).trim());
            } catch (NumberFormatException e) {
                throw new Refusal(REFUSED, "请选择评分");
            }
            if (score < 1 || score > 10) {
                throw new Refusal(REFUSED, "评分应为1到10分");
            }
            Map<String, Integer> filmScores = mapOf(scores, filmId);
            if (filmScores.containsKey(mobile)) {
                throw new Refusal(REFUSED, "您已经评过分了");
            }
            filmScores.put(mobile, score);
            result.addProperty("score", String.valueOf(score));
        } else {
            throw new Refusal(REFUSED, "参数错误");
        }
        return result;
    }

    /** Shows of one film at one cinema that have not started, one entry per day. */
    private JsonElement querySchedules(Map<String, String> p) {
        String cinemaId = nz(p.get("cinemaId"));
        String filmId = nz(p.get("filmId"));
        Map<String, JsonArray> byDate = new LinkedHashMap<String, JsonArray>();
        long now = System.currentTimeMillis();
        List<JsonObject> sorted = new ArrayList<JsonObject>(shows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(showStart(a), showStart(b));
            }
        });
        for (JsonObject show : sorted) {
            if (!cinemaId.equals(s(show, "cinemaId")) || !filmId.equals(s(show, "filmId")) || showStart(show) <= now) {
                continue;
            }
            String date = date(day(show.get("day").getAsInt()));
            JsonArray list = byDate.get(date);
            if (list == null) {
                list = new JsonArray();
                byDate.put(date, list);
            }
            list.add(showJson(show));
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byDate.entrySet()) {
            JsonObject schedule = new JsonObject();
            schedule.addProperty("showDate", entry.getKey());
            schedule.add("showList", entry.getValue());
            result.add(schedule);
        }
        return result;
    }

    /** The hall's seats in the older form (com.brivezo.view.seat.Seat). */
    private JsonElement querySeats(Map<String, String> p) {
        JsonObject show = showForSeats(p);
        JsonObject cinema = cinema(s(show, "cinemaId"));
        JsonArray result = new JsonArray();
        for (JsonObject seat : seatMap(show)) {
            JsonObject out = new JsonObject();
            out.addProperty("cinemaId", s(cinema, "cinemaId"));
            out.addProperty("linkId", s(cinema, "linkId"));
            out.addProperty("hallId", s(show, "hallId"));
            out.addProperty("rowId", s(seat, "rowId"));
            out.addProperty("columnId", s(seat, "columnId"));
            out.addProperty("rowNum", seat.get("rowNum").getAsInt());
            out.addProperty("columnNum", seat.get("columnNum").getAsInt());
            out.addProperty("sectionId", s(show, "sectionId"));
            out.addProperty("sectionName", s(show, "sectionName"));
            String type = s(seat, "typeInd");
            out.addProperty("typeInd", type);
            out.addProperty("loveInd", "L".equals(type) || "R".equals(type) ? type : "N");
            out.addProperty("damagedFlg", "N");
            out.addProperty("seatUnique", s(cinema, "cinemaId") + "-" + s(show, "hallId") + "-" + s(seat, "rowId") + "-" + s(seat, "columnId"));
            out.addProperty("flag", seat.get("flag").getAsInt());
            result.add(out);
        }
        return result;
    }

    /** The hall's seats in the newer form (com.brivezo.model.SeatResponse). */
    private JsonElement querySeatsNew(Map<String, String> p) {
        JsonObject show = showForSeats(p);
        JsonArray seats = new JsonArray();
        for (JsonObject seat : seatMap(show)) {
            seats.add(seat);
        }
        JsonObject result = new JsonObject();
        result.addProperty("sectionId", s(show, "sectionId"));
        result.add("seatList", seats);
        JsonArray seatShows = new JsonArray();
        JsonObject hall = hall(show);
        if (hall.has("seatShows")) {
            for (JsonElement url : hall.getAsJsonArray("seatShows")) {
                JsonObject seatShow = new JsonObject();
                seatShow.add("pictureUrl", url);
                seatShows.add(seatShow);
            }
        }
        result.add("seatShows", seatShows);
        return result;
    }

    private JsonObject showForSeats(Map<String, String> p) {
        JsonObject show = show(p.get("seqNo"));
        if (show == null || !s(show, "sectionId").equals(nz(p.get("sectionId")))) {
            throw new Refusal(NO_DATA, "没有查询到场次");
        }
        return show;
    }

    private JsonElement queryCampaigns(Map<String, String> p) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("privileges")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("beginDay").getAsInt() > 0) {
                continue;
            }
            Calendar end = day(c.get("endDay").getAsInt());
            end.add(Calendar.DAY_OF_MONTH, 1);
            JsonObject out = new JsonObject();
            out.addProperty("title", s(c, "title"));
            out.addProperty("htmlTitle", s(c, "htmlTitle"));
            out.addProperty("url", s(c, "url"));
            out.addProperty("pic", s(c, "pic"));
            // seconds since 1970, as CampaignAdapter reads them
            out.addProperty("begintime", String.valueOf(day(c.get("beginDay").getAsInt()).getTimeInMillis() / 1000));
            out.addProperty("endtime", String.valueOf(day(c.get("endDay").getAsInt()).getTimeInMillis() / 1000));
            out.addProperty("expireFlag", end.getTimeInMillis() <= System.currentTimeMillis() ? "1" : "0");
            result.add(out);
        }
        return result;
    }

    private JsonElement queryBanners(Map<String, String> p) {
        String cityId = nz(p.get("cityId"));
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (!cityId.equals(s(b, "cityId"))) {
                continue;
            }
            Calendar end = day(b.get("endDay").getAsInt());
            end.add(Calendar.DAY_OF_MONTH, 1);
            boolean expired = end.getTimeInMillis() <= System.currentTimeMillis();
            if (expired) {
                continue;
            }
            JsonObject out = new JsonObject();
            for (String key : new String[]{"aid", "type", "pic", "url", "title", "status", "listorder"}) {
                out.addProperty(key, s(b, key));
            }
            out.addProperty("expireFlag", "0");
            result.add(out);
        }
        return result;
    }

    // ------------------------------------------------------------------ goods and carts

    private JsonElement queryHotGoods(Map<String, String> p) {
        JsonObject cinema = cinema(p.get("cinemaId"));
        JsonArray result = new JsonArray();
        if (cinema == null) {
            return result;
        }
        for (JsonObject good : goodsOf(cinema)) {
            if (good.get("hot").getAsBoolean()) {
                result.add(goodJson(good));
            }
        }
        return result;
    }

    private JsonElement queryCinemaGoods(Map<String, String> p) {
        JsonObject cinema = cinema(p.get("cinemaId"));
        if (cinema == null) {
            throw new Refusal(NO_DATA, "影院不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject good : goodsOf(cinema)) {
            list.add(goodJson(good));
        }
        int inCart = 0;
        List<CartItem> cart = carts.get(nz(p.get("userId")));
        if (cart != null) {
            for (CartItem item : cart) {
                inCart += item.count;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("shopCartCount", String.valueOf(inCart));
        result.add("commodityList", list);
        return result;
    }

    private JsonElement addToCart(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        JsonObject cinema = cinema(p.get("cinemaId"));
        if (cinema == null) {
            throw new Refusal(NO_DATA, "影院不存在");
        }
        JsonObject good = goodAt(cinema, p.get("goodsIdList"));
        int count = positive(p.get("goodsCountList"), "商品数量不正确");
        String detailIds = nz(p.get("goodsDetailIdList"));
        checkTaste(good, detailIds);
        List<CartItem> cart = cartOf(s(user, "userId"));
        for (CartItem item : cart) {
            if (item.good == good && item.cinema == cinema && item.detailIds.equals(detailIds)) {
                item.count += count;
                return null;
            }
        }
        CartItem item = new CartItem();
        item.id = String.valueOf(sequence++);
        item.userId = s(user, "userId");
        item.cinema = cinema;
        item.good = good;
        item.count = count;
        item.detailIds = detailIds;
        item.typeIds = nz(p.get("typeIdList"));
        item.addTime = System.currentTimeMillis();
        cart.add(item);
        return null;
    }

    private JsonElement queryCart(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        JsonArray result = new JsonArray();
        for (CartItem item : cartOf(s(user, "userId"))) {
            JsonObject out = new JsonObject();
            out.addProperty("id", item.id);
            out.addProperty("userId", item.userId);
            out.addProperty("cinemaId", s(item.cinema, "cinemaId"));
            out.addProperty("linkId", s(item.cinema, "linkId"));
            out.addProperty("cinemaName", s(item.cinema, "name"));
            out.addProperty("goodsIdList", s(item.good, "commodityId"));
            out.addProperty("goodName", s(item.good, "commodityName"));
            out.addProperty("goodLink", s(item.good, "commodityImgUrl"));
            out.addProperty("goodsCountList", String.valueOf(item.count));
            out.addProperty("goodsPriceList", money(unitPrice(item.good, split(item.detailIds, ","))));
            out.addProperty("vipPriceList", s(item.good, "vipPrice"));
            out.addProperty("goodsDetailIdList", item.detailIds);
            out.addProperty("goodsDetailNameList", tasteNames(item.good, split(item.detailIds, ",")));
            out.addProperty("goodsDetailCountList", "1");
            out.addProperty("goodsDetailPriceList", "0");
            out.addProperty("typeIdList", item.typeIds);
            out.addProperty("isFormulas", item.good.getAsJsonArray("goodFormulasTypeList").size() > 0 ? "1" : "0");
            out.addProperty("statusFlag", 0);
            out.addProperty("addTime", time(item.addTime));
            out.addProperty("channelId", CHANNEL_ID);
            out.add("commodity", goodJson(item.good));
            result.add(out);
        }
        return result;
    }

    /** flag 1 adds one, 0 takes one away (never below one). */
    private JsonElement changeCartCount(Map<String, String> p) {
        CartItem item = cartItem(p.get("userId"), p.get("cartId"));
        String flag = nz(p.get("flag"));
        if ("1".equals(flag)) {
            item.count++;
        } else if ("0".equals(flag)) {
            if (item.count <= 1) {
                throw new Refusal(REFUSED, "商品数量不能少于1");
            }
            item.count--;
        } else {
            throw new Refusal(REFUSED, "参数错误");
        }
        return null;
    }

    private JsonElement deleteCartItems(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        List<CartItem> cart = cartOf(s(user, "userId"));
        List<CartItem> remove = new ArrayList<CartItem>();
        for (String id : split(nz(p.get("cartId")), "|")) {
            remove.add(cartItem(s(user, "userId"), id));
        }
        cart.removeAll(remove);
        return null;
    }

    private JsonElement changeCartTaste(Map<String, String> p) {
        CartItem item = cartItem(p.get("userId"), p.get("cartId"));
        String detailIds = nz(p.get("goodsDetailIdList"));
        checkTaste(item.good, detailIds);
        int count = positive(p.get("goodsCount"), "商品数量不正确");
        item.detailIds = detailIds;
        item.typeIds = nz(p.get("typeIdList"));
        item.count = count;
        return null;
    }

    /** Turns the chosen cart items (ids joined with "|") into one unpaid goods order. */
    private JsonElement submitCart(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        String mobile = checkMobile(p.get("mobile"));
        List<CartItem> cart = cartOf(s(user, "userId"));
        List<CartItem> chosen = new ArrayList<CartItem>();
        for (String id : split(nz(p.get("cartId")), "|")) {
            chosen.add(cartItem(s(user, "userId"), id));
        }
        if (chosen.isEmpty()) {
            throw new Refusal(REFUSED, "请至少选择一种商品");
        }
        Pkg pkg = newPackage(user, mobile, GOODS_HOLD_MS);
        for (CartItem item : chosen) {
            GoodsLine line = new GoodsLine();
            line.good = item.good;
            line.cinema = item.cinema;
            line.count = item.count;
            line.detailIds = split(item.detailIds, ",");
            line.typeIds = item.typeIds;
            addGoodsLine(pkg, line);
        }
        cart.removeAll(chosen);
        packages.put(pkg.packageNo, pkg);
        JsonArray result = new JsonArray();
        result.add(productOrderJson(pkg));
        return result;
    }

    /** Buys goods straight away: one unpaid goods order from the posted lists. */
    private JsonElement buyGoods(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        String mobile = checkMobile(p.get("mobile"));
        JsonObject cinema = cinema(p.get("cinemaId"));
        if (cinema == null) {
            throw new Refusal(NO_DATA, "影院不存在");
        }
        List<GoodsLine> lines = goodsLines(cinema, p);
        if (lines.isEmpty()) {
            throw new Refusal(REFUSED, "请至少选择一种商品");
        }
        Pkg pkg = newPackage(user, mobile, GOODS_HOLD_MS);
        for (GoodsLine line : lines) {
            addGoodsLine(pkg, line);
        }
        packages.put(pkg.packageNo, pkg);
        JsonArray result = new JsonArray();
        result.add(productOrderJson(pkg));
        return result;
    }

    // ------------------------------------------------------------------ ticket orders

    private JsonElement createTicketOrder(Map<String, String> p) {
        Pkg pkg = lockSeats(p, false);
        JsonArray result = new JsonArray();
        result.add(ticketOrderJson(pkg));
        return result;
    }

    /** Locks the posted seats ("rowId:columnId|...") of one show in a new unpaid order. */
    private Pkg lockSeats(Map<String, String> p, boolean campaign) {
        JsonObject user = user(p.get("userId"));
        String mobile = checkMobile(p.get("mobile"));
        JsonObject show = show(p.get("seqNo"));
        if (show == null) {
            throw new Refusal(NO_DATA, "没有查询到场次");
        }
        if (!s(show, "sectionId").equals(nz(p.get("sectionId")))) {
            throw new Refusal(REFUSED, "座位区域不正确");
        }
        JsonObject cinema = cinema(s(show, "cinemaId"));
        long closes = showStart(show) - Long.parseLong(s(cinema, "limitBeforeShowTime")) * 60000L;
        if (System.currentTimeMillis() >= closes) {
            throw new Refusal(CANNOT_SELL, "该场次已停止售票");
        }
        List<String> seats = split(nz(p.get("seatIds")), "|");
        if (seats.isEmpty()) {
            throw new Refusal(REFUSED, "请选择座位");
        }
        if (!String.valueOf(seats.size()).equals(nz(p.get("ticketCount")))) {
            throw new Refusal(REFUSED, "票数与座位数不一致");
        }
        int max = Integer.parseInt(s(cinema, "maxTicketsPerBooking"));
        if (seats.size() > max || (campaign && seats.size() > 1)) {
            throw new Refusal(LOCK_SEAT_FAILED, "每单最多" + (campaign ? 1 : max) + "张");
        }
        Map<String, JsonObject> map = new HashMap<String, JsonObject>();
        for (JsonObject seat : seatMap(show)) {
            map.put(s(seat, "rowId") + ":" + s(seat, "columnId"), seat);
        }
        Set<String> distinct = new HashSet<String>();
        for (String key : seats) {
            JsonObject seat = map.get(key);
            if (seat == null || seat.get("flag").getAsInt() != 0 || !distinct.add(key)) {
                throw new Refusal(LOCK_SEAT_FAILED, "座位已被占用");
            }
        }
        Pkg pkg = newPackage(user, mobile, TICKET_HOLD_MS);
        pkg.show = show;
        pkg.seats.addAll(seats);
        pkg.campaign = campaign;
        if (campaign) {
            pkg.ticketPrice = new BigDecimal(s(data.getAsJsonObject("jsActivity"), "price"));
            pkg.ticketVipPrice = pkg.ticketPrice;
        } else {
            pkg.ticketPrice = new BigDecimal(s(show, "price"));
            pkg.ticketVipPrice = new BigDecimal(s(show, "vipPrice"));
        }
        pkg.ticketOrderNo = "T" + pkg.packageNo.substring(1);
        packages.put(pkg.packageNo, pkg);
        return pkg;
    }

    private JsonElement cancelOrder(Map<String, String> p) {
        Pkg pkg = pkg(p.get("packageNo"));
        if (pkg.status == 1) {
            throw new Refusal(ORDER_REFUSED, "订单已支付，不能取消");
        }
        if (pkg.status == 2) {
            throw new Refusal(ORDER_REFUSED, "订单已取消");
        }
        cancel(pkg);
        return null;
    }

    private JsonElement changeOrderMobile(Map<String, String> p) {
        Pkg pkg = ownPackage(p.get("userId"), p.get("packageNo"));
        requireUnpaid(pkg);
        pkg.mobile = checkMobile(p.get("mobile"));
        return null;
    }

    /**
     * Adds the chosen goods (replacing any chosen before) and the coupon to an unpaid ticket order.
     * data.toPay: Y when money is still owed, N when the coupon covers it all (the order is then
     * paid).
     */
    private JsonElement addGoodsAndCoupon(Map<String, String> p) {
        Pkg pkg = ownPackage(p.get("userId"), p.get("packageNo"));
        requireUnpaid(pkg);
        JsonObject cinema = cinema(p.get("cinemaId"));
        if (cinema == null) {
            cinema = pkg.show == null ? null : cinema(s(pkg.show, "cinemaId"));
        }
        List<GoodsLine> lines = cinema == null ? new ArrayList<GoodsLine>() : goodsLines(cinema, p);
        String mobile = p.get("mobile");
        if (mobile != null && !mobile.isEmpty()) {
            pkg.mobile = checkMobile(mobile);
        }
        JsonObject coupon = null;
        String couponNo = nz(p.get("couponNo"));
        List<GoodsLine> before = pkg.goods;
        pkg.goods = new ArrayList<GoodsLine>();
        for (GoodsLine line : lines) {
            addGoodsLine(pkg, line);
        }
        if (!couponNo.isEmpty()) {
            try {
                coupon = checkCoupon(pkg, couponNo);
            } catch (Refusal r) {
                pkg.goods = before;
                throw r;
            }
        }
        bindCoupon(pkg, coupon);
        if (p.containsKey("payType")) {
            pkg.payType = p.get("payType");
        }
        return toPay(pkg);
    }

    private JsonElement queryOrders(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        String status = nz(p.get("statusFlag"));
        int page;
        try {
            page = Integer.parseInt(nz(p.get("pageNo")).trim());
        } catch (NumberFormatException e) {
            page = 0;
        }
        List<Pkg> mine = new ArrayList<Pkg>();
        for (Pkg pkg : packages.values()) {
            if (pkg.userId.equals(s(user, "userId")) && (status.isEmpty() || status.equals(String.valueOf(pkg.status)))) {
                mine.add(pkg);
            }
        }
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < mine.size() && i < (page + 1) * PAGE_SIZE; i++) {
            list.add(myOrderJson(mine.get(i)));
        }
        JsonArray virtual = new JsonArray();
        if (page == 0 && "1".equals(status)) {
            for (JsonObject order : eBusinessOrders) {
                if (s(order, "userId").equals(s(user, "userId")) && !"0".equals(s(order, "status"))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("status", s(order, "status"));
                    out.addProperty("packageNo", s(order, "packageNo"));
                    virtual.add(out);
                }
            }
        }
        if (list.size() == 0 && virtual.size() == 0) {
            throw new Refusal(NO_DATA, "没有查询到订单");
        }
        JsonObject result = new JsonObject();
        result.add("packagesList", list);
        result.addProperty("total", String.valueOf(mine.size()));
        result.add("virtualOrderList", virtual);
        return result;
    }

    private JsonElement queryUnpaidCount(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        int count = 0;
        for (Pkg pkg : packages.values()) {
            if (pkg.userId.equals(s(user, "userId")) && pkg.status == 0) {
                count++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", String.valueOf(count));
        return result;
    }

    /** The seats of a ticket order, each with its ticket code, once the order is paid. */
    private JsonElement queryOrderSeats(Map<String, String> p) {
        Pkg pkg = null;
        String orderNo = nz(p.get("channelOrderNo"));
        for (Pkg candidate : packages.values()) {
            if (orderNo.equals(candidate.ticketOrderNo) || orderNo.equals(candidate.packageNo)) {
                pkg = candidate;
                break;
            }
        }
        if (pkg == null || pkg.show == null) {
            throw new Refusal(NO_DATA, "没有查询到订单");
        }
        if (!nz(p.get("userId")).isEmpty() && !pkg.userId.equals(p.get("userId"))) {
            throw new Refusal(NO_DATA, "没有查询到订单");
        }
        JsonArray seats = new JsonArray();
        if (pkg.status == 1) {
            for (int i = 0; i < pkg.seats.size(); i++) {
                String[] rc = pkg.seats.get(i).split(":");
                JsonObject seat = new JsonObject();
                seat.addProperty("id", pkg.ticketOrderNo + "-" + (i + 1));
                seat.addProperty("rowId", rc[0]);
                seat.addProperty("columnId", rc[1]);
                seat.addProperty("sectionId", s(pkg.show, "sectionId"));
                seat.addProperty("coreOrderNo", pkg.coreOrderNo);
                seat.addProperty("ticketNo", pkg.confirmationId + String.format(Locale.US, "%02d", i + 1));
                seat.addProperty("infoCode", pkg.confirmationId + "|" + s(pkg.show, "seqNo") + "|" + rc[0] + "|" + rc[1]);
                seat.addProperty("statusInd", "1");
                seat.addProperty("printedFlg", "N");
                seat.addProperty("addTime", time(pkg.addTime));
                seat.addProperty("updateTime", time(pkg.addTime));
                seat.addProperty("lastModifyTime", time(pkg.addTime));
                seats.add(seat);
            }
        }
        JsonObject result = new JsonObject();
        result.add("orderSeatList", seats);
        return result;
    }

    /** One line per good of a goods order: name, tastes and count. */
    private JsonElement queryOrderGoods(Map<String, String> p) {
        Pkg pkg = packages.get(nz(p.get("packageNo")));
        String orderNo = nz(p.get("channelOrderNo"));
        if (pkg == null) {
            for (Pkg candidate : packages.values()) {
                for (GoodsLine line : candidate.goods) {
                    if (orderNo.equals(line.channelOrderNo)) {
                        pkg = candidate;
                    }
                }
            }
        }
        if (pkg == null || pkg.goods.isEmpty()) {
            throw new Refusal(NO_DATA, "没有查询到订单");
        }
        JsonArray result = new JsonArray();
        for (GoodsLine line : pkg.goods) {
            if (!orderNo.isEmpty() && !orderNo.equals(line.channelOrderNo)) {
                continue;
            }
            String tastes = tasteNames(line.good, line.detailIds);
            result.add(s(line.good, "commodityName") + (tastes.isEmpty() ? "" : "（" + tastes + "）") + " x" + line.count);
        }
        return result;
    }

    // ------------------------------------------------------------------ coupons

    private JsonElement queryCoupons(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        JsonArray result = new JsonArray();
        for (JsonObject coupon : coupons) {
            if (s(coupon, "userId").equals(s(user, "userId"))) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"couponNo", "couponType", "couponValue", "effectiveStartDate",
                        "effectiveEndDate", "flag", "minimum", "movieType", "type"}) {
                    out.addProperty(key, s(coupon, key));
                }
                out.addProperty("expireFlag", expired(coupon) ? "1" : "0");
                result.add(out);
            }
        }
        return result;
    }

    private JsonElement useCoupon(Map<String, String> p) {
        Pkg pkg = ownPackage(p.get("userId"), p.get("packageNo"));
        requireUnpaid(pkg);
        String couponNo = nz(p.get("couponNo"));
        bindCoupon(pkg, couponNo.isEmpty() ? null : checkCoupon(pkg, couponNo));
        if (p.containsKey("payType")) {
            pkg.payType = p.get("payType");
        }
        return toPay(pkg);
    }

    /**
     * A coupon fits an order when it is the user's, unused, in its dates, for what the order holds
     * (couponType 1 tickets, 2 goods, 0 either; movieType 0 2D, 1 3D, 2 all) and the order reaches
     * its minimum.
     */
    private JsonObject checkCoupon(Pkg pkg, String couponNo) {
        JsonObject coupon = null;
        for (JsonObject c : coupons) {
            if (couponNo.equals(s(c, "couponNo"))) {
                coupon = c;
            }
        }
        if (coupon == null || !pkg.userId.equals(s(coupon, "userId"))) {
            throw new Refusal(COUPON_REFUSED, "优惠券不存在");
        }
        if (!"0".equals(s(coupon, "flag")) && pkg.coupon != coupon) {
            throw new Refusal(COUPON_REFUSED, "优惠券已使用");
        }
        long now = System.currentTimeMillis();
        if (expired(coupon) || parseTime(s(coupon, "effectiveStartDate")) > now) {
            throw new Refusal(COUPON_REFUSED, "优惠券不在有效期内");
        }
        String couponType = s(coupon, "couponType");
        if ("1".equals(couponType)) {
            if (pkg.show == null || pkg.campaign) {
                throw new Refusal(COUPON_REFUSED, "该优惠券只能用于购买影票");
            }
            String movieType = s(coupon, "movieType");
            String dimension = s(pkg.show, "showDimensional");
            if (("0".equals(movieType) && !"2D".equals(dimension)) || ("1".equals(movieType) && !"3D".equals(dimension))) {
                throw new Refusal(COUPON_REFUSED, "该优惠券不能用于" + dimension + "影片");
            }
        } else if ("2".equals(couponType) && pkg.goods.isEmpty()) {
            throw new Refusal(COUPON_REFUSED, "该优惠券只能用于购买卖品");
        }
        if (total(pkg).compareTo(new BigDecimal(s(coupon, "minimum"))) < 0) {
            throw new Refusal(COUPON_REFUSED, "订单金额未达到优惠券使用条件");
        }
        return coupon;
    }

    private void bindCoupon(Pkg pkg, JsonObject coupon) {
        if (pkg.coupon != null && pkg.coupon != coupon) {
            pkg.coupon.addProperty("flag", "0");
        }
        pkg.coupon = coupon;
        if (coupon != null) {
            coupon.addProperty("flag", "1");
        }
    }

    private JsonObject toPay(Pkg pkg) {
        JsonObject result = new JsonObject();
        if (due(pkg).signum() <= 0) {
            markPaid(pkg, null);
            result.addProperty("toPay", "N");
        } else {
            result.addProperty("toPay", "Y");
        }
        result.addProperty("packageNo", pkg.packageNo);
        result.addProperty("realPrice", money(due(pkg)));
        return result;
    }

    // ------------------------------------------------------------------ member cards

    /** avaiFlg Y: only cards that can pay now (activated, not past their date). */
    private JsonElement queryCards(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        boolean payable = "Y".equals(p.get("avaiFlg"));
        JsonArray active = new JsonArray();
        JsonArray inactive = new JsonArray();
        for (JsonObject card : memberCards) {
            if (!s(card, "userId").equals(s(user, "userId"))) {
                continue;
            }
            if (card.get("activated").getAsBoolean()) {
                if (!payable || !cardExpired(card)) {
                    active.add(cardJson(card));
                }
            } else if (!payable) {
                inactive.add(cardJson(card));
            }
        }
        JsonObject result = new JsonObject();
        result.add("activateCardList", active);
        result.add("notActivateCardList", inactive);
        return result;
    }

    private JsonElement queryCard(Map<String, String> p) {
        JsonObject card = ownCard(p.get("userId"), p.get("cardNo"));
        checkCardPass(card, p.get("cardPass"));
        JsonArray result = new JsonArray();
        result.add(cardJson(card));
        return result;
    }

    private JsonElement activateCard(Map<String, String> p) {
        JsonObject card = ownCard(p.get("userId"), p.get("cardNo"));
        if (card.get("activated").getAsBoolean()) {
            throw new Refusal(CARD_REFUSED, "会员卡已激活");
        }
        checkCardPass(card, p.get("cardPass"));
        card.addProperty("activated", true);
        return null;
    }

    /** Opens a new card for the user (code sent to the user's mobile), with real-name info. */
    private JsonElement createCard(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        String pass = nz(p.get("cardPass"));
        if (!pass.matches("\\d{6}")) {
            throw new Refusal(REFUSED, "支付密码应为6位数字");
        }
        String idCard = nz(p.get("idCard")).trim();
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            throw new Refusal(REFUSED, "身份证号码不正确");
        }
        useCode(s(user, "mobile"), p.get("verifyCode"));
        JsonObject type = data.getAsJsonObject("newCardType");
        Calendar until = Calendar.getInstance();
        until.add(Calendar.YEAR, type.get("validYears").getAsInt());
        JsonObject card = new JsonObject();
        card.addProperty("cardNo", "8800" + String.format(Locale.US, "%04d", sequence++ % 10000));
        card.addProperty("userId", s(user, "userId"));
        card.addProperty("cardPass", md5(pass));
        card.addProperty("cardType", s(type, "cardType"));
        card.addProperty("cardTypeNo", s(type, "cardTypeNo"));
        card.addProperty("balance", "0.00");
        card.addProperty("score", "0");
        card.addProperty("cumulativeScore", "0");
        card.addProperty("invalidationDate", date(until));
        card.addProperty("activated", true);
        memberCards.add(card);
        user.addProperty("idCard", idCard);
        for (String key : new String[]{"userName", "userBirthday", "email", "address"}) {
            String value = p.get(key);
            if (value != null && !value.isEmpty()) {
                user.addProperty(key, value);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("cardNo", s(card, "cardNo"));
        result.addProperty("cardType", s(card, "cardType"));
        result.addProperty("balance", s(card, "balance"));
        return result;
    }

    /**
     * The old pay password must match, or be empty right after the user passed the find-password
     * check (checkUserMsgForFindCardPass / safeCheck) in the last ten minutes.
     */
    private JsonElement changeCardPassword(Map<String, String> p) {
        JsonObject card = ownCard(p.get("userId"), p.get("cardNo"));
        String old = nz(p.get("oldCardPass"));
        if (old.isEmpty()) {
            Long verified = payPassResets.get(s(card, "userId"));
            if (verified == null || System.currentTimeMillis() - verified > CODE_VALID_MS) {
                throw new Refusal(CARD_REFUSED, "请先验证身份");
            }
            payPassResets.remove(s(card, "userId"));
        } else {
            checkCardPass(card, old);
        }
        String pass = nz(p.get("changeCardPass"));
        if (!pass.matches("\\d{6}")) {
            throw new Refusal(REFUSED, "支付密码应为6位数字");
        }
        card.addProperty("cardPass", md5(pass));
        return null;
    }

    /** Pays an unpaid order with the card: pay password, balance, then the order is paid. */
    private JsonElement payWithCard(Map<String, String> p) {
        JsonObject card = ownCard(p.get("userId"), p.get("cardNo"));
        Pkg pkg = ownPackage(p.get("userId"), p.get("packageNo"));
        requireUnpaid(pkg);
        return cardPay(card, p.get("cardPass"), pkg);
    }

    private JsonObject cardPay(JsonObject card, String pass, Pkg pkg) {
        if (!card.get("activated").getAsBoolean()) {
            throw new Refusal(CARD_REFUSED, "会员卡未激活");
        }
        if (cardExpired(card)) {
            throw new Refusal(CARD_REFUSED, "会员卡已过期");
        }
        checkCardPass(card, pass);
        BigDecimal amount = memberDue(pkg);
        BigDecimal balance = new BigDecimal(s(card, "balance"));
        if (balance.compareTo(amount) < 0) {
            throw new Refusal(CARD_REFUSED, "会员卡余额不足");
        }
        balance = balance.subtract(amount);
        card.addProperty("balance", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        int points = amount.intValue();
        card.addProperty("score", String.valueOf(Integer.parseInt(s(card, "score")) + points));
        card.addProperty("cumulativeScore", String.valueOf(Integer.parseInt(s(card, "cumulativeScore")) + points));
        pkg.memberTradeNo = "M" + pkg.packageNo.substring(1);
        markPaid(pkg, "04");
        JsonObject result = new JsonObject();
        result.addProperty("memberTradeNo", pkg.memberTradeNo);
        result.addProperty("balance", s(card, "balance"));
        result.addProperty("cardNo", s(card, "cardNo"));
        return result;
    }

    /** Starts a charge of the card; it is credited once the payment is reported paid. */
    private JsonElement startCharge(Map<String, String> p) {
        JsonObject card = ownCard(p.get("userId"), p.get("cardNo"));
        if (!card.get("activated").getAsBoolean()) {
            throw new Refusal(CARD_REFUSED, "会员卡未激活");
        }
        checkCardPass(card, p.get("cardPass"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(nz(p.get("price")).trim());
        } catch (NumberFormatException e) {
            throw new Refusal(REFUSED, "请选择充值金额");
        }
        if (amount.signum() <= 0) {
            throw new Refusal(REFUSED, "请选择充值金额");
        }
        Charge charge = new Charge();
        charge.tradeNo = "R" + stamp() + (sequence++);
        charge.userId = s(card, "userId");
        charge.card = card;
        charge.amount = amount;
        charges.put(charge.tradeNo, charge);
        JsonObject result = new JsonObject();
        result.addProperty("cardNo", s(card, "cardNo"));
        result.addProperty("memberTradeNo", charge.tradeNo);
        return result;
    }

    private JsonElement queryChargePrices(Map<String, String> p) {
        return data.getAsJsonArray("chargePrices").deepCopy();
    }

    /** Checks the code sent to the mobile and the last six digits of the user's ID card. */
    private JsonElement safetyCheck(Map<String, String> p) {
        String mobile = checkMobile(p.get("mobile"));
        JsonObject user = userByMobile(mobile);
        if (user == null) {
            throw new Refusal(NO_USER, "该用户不存在");
        }
        String idCard = s(user, "idCard");
        String lastSix = nz(p.get("idCardLastSix")).trim();
        if (idCard.length() < 6 || !idCard.substring(idCard.length() - 6).equalsIgnoreCase(lastSix)) {
            throw new Refusal(REFUSED, "身份证号码不正确");
        }
        useCode(mobile, p.get("verifyCode"));
        payPassResets.put(s(user, "userId"), System.currentTimeMillis());
        return null;
    }

    private JsonElement allowFindCardPass(Map<String, String> p) {
        JsonObject card = null;
        for (JsonObject c : memberCards) {
            if (s(c, "cardNo").equals(nz(p.get("cardNo")))) {
                card = c;
            }
        }
        if (card == null) {
            throw new Refusal(NO_DATA, "会员卡不存在");
        }
        if (!card.get("activated").getAsBoolean()) {
            throw new Refusal(CARD_REFUSED, "会员卡未激活");
        }
        if (s(user(s(card, "userId")), "idCard").isEmpty()) {
            throw new Refusal(CARD_REFUSED, "未登记身份证，请到影院柜台找回支付密码");
        }
        return null;
    }

    /**
     * checkType 1: the code sent to the mobile, and the whole ID card number (or its last six
     * digits) when one is given (FindPayPasswordActivity sends none: the code alone proves it).
     */
    private JsonElement checkFindCardPass(Map<String, String> p) {
        String mobile = checkMobile(p.get("mobile"));
        JsonObject user = userByMobile(mobile);
        if (user == null) {
            throw new Refusal(NO_USER, "该用户不存在");
        }
        String idCard = s(user, "idCard");
        String given = nz(p.get("idCard")).trim();
        boolean match = given.isEmpty() || !idCard.isEmpty() && (idCard.equalsIgnoreCase(given)
                || (given.length() == 6 && idCard.toUpperCase(Locale.US).endsWith(given.toUpperCase(Locale.US))));
        if (!match) {
            throw new Refusal(REFUSED, "身份证号码不正确");
        }
        useCode(mobile, p.get("verifyCode"));
        payPassResets.put(s(user, "userId"), System.currentTimeMillis());
        return null;
    }

    // ------------------------------------------------------------------ payment

    /** Alipay order string for an unpaid order or card charge. */
    private JsonElement alipaySign(Map<String, String> p) {
        String tradeNo = nz(p.get("out_trade_no"));
        BigDecimal amount = startPayment(tradeNo, p.get("payType"));
        String content = "partner=\"2088000000000000\"&seller_id=\"pay@tickets.example\"&out_trade_no=\"" + tradeNo
                + "\"&subject=\"" + nz(p.get("subject")) + "\"&body=\"" + nz(p.get("body")) + "\"&total_fee=\""
                + money(amount) + "\"&notify_url=\"" + HOST + "payment/alipayNotify.do\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"";
        JsonObject result = new JsonObject();
        result.addProperty("sign_info", content + "&sign=\"" + md5(content) + "\"&sign_type=\"MD5\"");
        result.addProperty("tradeType", "1");
        return result;
    }

    /** WeChat prepay order for an unpaid order or card charge. */
    private JsonElement weChatOrder(Map<String, String> p) {
        String tradeNo = nz(p.get("out_trade_no"));
        BigDecimal amount = startPayment(tradeNo, p.get("payType"));
        JsonObject result = new JsonObject();
        String prepay = "wx" + stamp() + hex(6);
        String nonce = hex(8);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        result.addProperty("partnerid", "1900000109");
        result.addProperty("prepayid", prepay);
        result.addProperty("noncestr", nonce);
        result.addProperty("timestamp", timestamp);
        result.addProperty("packages", "Sign=WXPay");
        // The sign here is a plain MD5 over these fields, with no merchant key and with total_fee
        // among them, so the WeChat client would not accept it. A real WeChat Pay app sign covers
        // appid, partnerid, prepayid, package, noncestr and timestamp, with the merchant key
        // appended before hashing.
        result.addProperty("sign", md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay
                + "&timestamp=" + timestamp + "&total_fee=" + money(amount)).toUpperCase(Locale.US));
        result.addProperty("tradeType", "2");
        return result;
    }

    /** Payment string for the confirm-pay screens; payType names the channel. */
    private JsonElement paySignature(Map<String, String> p) {
        String tradeNo = nz(p.get("out_trade_no"));
        BigDecimal amount = startPayment(tradeNo, p.get("payType"));
        String content = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + nz(p.get("subject")) + "\"&body=\""
                + nz(p.get("body")) + "\"&total_fee=\"" + money(amount) + "\"&trade_type=\"" + nz(p.get("tradeType"))
                + "\"&pay_type=\"" + nz(p.get("payType")) + "\"";
        JsonObject result = new JsonObject();
        result.addProperty("sign_info", content + "&sign=\"" + md5(content) + "\"");
        return result;
    }

    private BigDecimal startPayment(String tradeNo, String payType) {
        Charge charge = charges.get(tradeNo);
        if (charge != null) {
            if (charge.paid) {
                throw new Refusal(ORDER_REFUSED, "该充值已完成");
            }
            charge.payStarted = true;
            return charge.amount;
        }
        Pkg pkg = packages.get(tradeNo);
        if (pkg == null) {
            throw new Refusal(NO_DATA, "订单不存在");
        }
        requireUnpaid(pkg);
        pkg.payStarted = true;
        if (payType != null && !payType.isEmpty()) {
            pkg.payType = payType;
        }
        return due(pkg);
    }

    /**
     * The program reports a payment it started (type 1 Alipay, 2 WeChat). A started payment is
     * taken as paid: the order is paid, or the card is credited.
     */
    private JsonElement queryPaymentState(Map<String, String> p) {
        String tradeNo = nz(p.get("out_trade_no"));
        Charge charge = charges.get(tradeNo);
        if (charge != null) {
            if (!charge.payStarted) {
                throw new Refusal(ORDER_REFUSED, "未查询到支付结果");
            }
            if (!charge.paid) {
                charge.paid = true;
                BigDecimal balance = new BigDecimal(s(charge.card, "balance")).add(charge.amount);
                charge.card.addProperty("balance", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
            return null;
        }
        Pkg pkg = packages.get(tradeNo);
        if (pkg == null) {
            throw new Refusal(NO_DATA, "订单不存在");
        }
        if (pkg.status == 1) {
            return null;
        }
        if (pkg.status == 2 || !pkg.payStarted) {
            throw new Refusal(ORDER_REFUSED, "未查询到支付结果");
        }
        String type = nz(p.get("type"));
        markPaid(pkg, type.isEmpty() ? pkg.payType : type);
        return null;
    }

    private JsonElement eBusinessPayState(Map<String, String> p) {
        JsonObject order = eBusinessOrder(p.get("packageNo"));
        if (!eBusinessPayStarted.contains(s(order, "packageNo"))) {
            throw new Refusal(ORDER_REFUSED, "未查询到支付结果");
        }
        if ("1".equals(nz(p.get("payStatus"))) || "Y".equals(p.get("payStatus"))) {
            order.addProperty("status", "1");
        }
        return null;
    }

    // ------------------------------------------------------------------ campaign and sharing

    private JsonElement campaignShows(Map<String, String> p) {
        JsonObject campaign = data.getAsJsonObject("jsActivity");
        JsonObject cinema = cinema(p.get("cinemaId"));
        if (cinema == null || !s(campaign, "cinemaId").equals(s(cinema, "cinemaId"))) {
            throw new Refusal(NO_DATA, "该影院没有活动场次");
        }
        Map<String, String> query = new HashMap<String, String>();
        query.put("cinemaId", s(cinema, "cinemaId"));
        query.put("filmId", s(campaign, "filmId"));
        JsonArray schedules = querySchedules(query).getAsJsonArray();
        if (schedules.size() == 0) {
            throw new Refusal(NO_DATA, "该影院没有活动场次");
        }
        JsonObject result = new JsonObject();
        JsonArray cinemaList = new JsonArray();
        cinemaList.add(cinemaJson(cinema));
        JsonArray filmList = new JsonArray();
        filmList.add(filmJson(film(s(campaign, "filmId"))));
        result.add("cinema", cinemaList);
        result.add("movie", filmList);
        result.add("showsList", schedules);
        return result;
    }

    /** Locks one seat at the campaign price and hands back the grab page that pays for it. */
    private JsonElement campaignBuyTicket(Map<String, String> p) {
        JsonObject campaign = data.getAsJsonObject("jsActivity");
        JsonObject show = show(p.get("seqNo"));
        if (show == null || !s(show, "filmId").equals(s(campaign, "filmId")) || !s(show, "cinemaId").equals(s(campaign, "cinemaId"))) {
            throw new Refusal(CANNOT_SELL, "该场次不参加活动");
        }
        for (Pkg pkg : packages.values()) {
            if (pkg.campaign && pkg.userId.equals(nz(p.get("userId"))) && pkg.status != 2) {
                throw new Refusal(REFUSED, "每位用户限抢一张");
            }
        }
        Pkg pkg = lockSeats(p, true);
        JsonObject result = new JsonObject();
        result.addProperty("title", s(campaign, "title"));
        result.addProperty("url", s(campaign, "grabUrl") + "?packageNo=" + pkg.packageNo);
        return result;
    }

    /** Pays the user's unpaid campaign order with a member card. */
    private JsonElement campaignCardPay(Map<String, String> p) {
        JsonObject user = userByMobile(p.get("mobile"));
        if (user == null) {
            throw new Refusal(NO_USER, "该用户不存在");
        }
        Pkg pkg = null;
        for (Pkg candidate : packages.values()) {
            if (candidate.campaign && candidate.userId.equals(s(user, "userId")) && candidate.status == 0) {
                pkg = candidate;
            }
        }
        if (pkg == null) {
            throw new Refusal(ORDER_REFUSED, "没有待支付的活动订单");
        }
        JsonObject card = ownCard(s(user, "userId"), p.get("cardNo"));
        cardPay(card, p.get("cardPass"), pkg);
        JsonObject result = new JsonObject();
        result.addProperty("title", "支付成功");
        result.addProperty("url", HOST + "ca/grabResult.html?packageNo=" + pkg.packageNo);
        return result;
    }

    private JsonElement shareSuccess(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        Integer count = shares.get(s(user, "userId"));
        shares.put(s(user, "userId"), count == null ? 1 : count + 1);
        JsonObject campaign = data.getAsJsonObject("jsActivity");
        JsonObject result = new JsonObject();
        result.addProperty("title", s(campaign, "title"));
        result.addProperty("url", s(campaign, "shareUrl"));
        return result;
    }

    // ------------------------------------------------------------------ e-business orders

    private JsonElement queryEBusinessOrder(Map<String, String> p) {
        JsonObject order = eBusinessOrder(p.get("packageNo"));
        JsonObject result = new JsonObject();
        result.addProperty("orderPrice", s(order, "totalPrice"));
        result.addProperty("memberPrice", s(order, "memberPrice"));
        long left = order.get("expireTime").getAsLong() - System.currentTimeMillis();
        result.addProperty("surplusTime", String.valueOf(Math.max(0, "0".equals(s(order, "status")) ? left : 0)));
        return result;
    }

    private JsonElement queryEBusinessOrderForPay(Map<String, String> p) {
        JsonObject order = eBusinessOrder(p.get("packageNo"));
        JsonObject result = new JsonObject();
        result.addProperty("userId", s(order, "userId"));
        result.addProperty("cinemaId", s(order, "cinemaId"));
        result.addProperty("linkId", s(order, "linkId"));
        result.addProperty("out_trade_no", s(order, "packageNo"));
        result.addProperty("subject", s(order, "subject"));
        result.addProperty("body", s(order, "body"));
        result.addProperty("totalPrice", s(order, "totalPrice"));
        result.addProperty("realPrice", s(order, "totalPrice"));
        return result;
    }

    private JsonElement eBusinessPaySign(Map<String, String> p) {
        JsonObject order = eBusinessOrder(p.get("out_trade_no"));
        if (!"0".equals(s(order, "status")) || order.get("expireTime").getAsLong() <= System.currentTimeMillis()) {
            throw new Refusal(ORDER_REFUSED, "订单已支付或已过期");
        }
        eBusinessPayStarted.add(s(order, "packageNo"));
        String content = "out_trade_no=\"" + s(order, "packageNo") + "\"&subject=\"" + nz(p.get("subject")) + "\"&body=\""
                + nz(p.get("body")) + "\"&total_fee=\"" + s(order, "totalPrice") + "\"&pay_type=\"" + nz(p.get("payType")) + "\"";
        JsonObject result = new JsonObject();
        result.addProperty("sign_info", content + "&sign=\"" + md5(content) + "\"");
        return result;
    }

    private JsonElement eBusinessShareData(Map<String, String> p) {
        String goodsId = nz(p.get("goodsId"));
        for (JsonElement e : data.getAsJsonArray("eBusinessGoods")) {
            JsonObject g = e.getAsJsonObject();
            if (goodsId.equals(s(g, "goodsId"))) {
                JsonObject result = new JsonObject();
                for (String key : new String[]{"title", "content", "imageUrl", "url"}) {
                    result.addProperty(key, s(g, key));
                }
                return result;
            }
        }
        throw new Refusal(NO_DATA, "商品不存在");
    }

    private JsonObject eBusinessOrder(String packageNo) {
        for (JsonObject order : eBusinessOrders) {
            if (s(order, "packageNo").equals(nz(packageNo))) {
                return order;
            }
        }
        throw new Refusal(NO_DATA, "订单不存在");
    }

    // ------------------------------------------------------------------ orders: shared work

    private Pkg newPackage(JsonObject user, String mobile, long holdMs) {
        Pkg pkg = new Pkg();
        pkg.packageNo = "P" + stamp() + (sequence++);
        pkg.userId = s(user, "userId");
        pkg.mobile = mobile;
        pkg.addTime = System.currentTimeMillis();
        pkg.expireTime = pkg.addTime + holdMs;
        return pkg;
    }

    private void addGoodsLine(Pkg pkg, GoodsLine line) {
        line.channelOrderNo = "G" + pkg.packageNo.substring(1) + "-" + (pkg.goods.size() + 1);
        pkg.goods.add(line);
    }

    /** Goods posted as "|"-joined lists, with each good's tastes as ","-joined ids. */
    private List<GoodsLine> goodsLines(JsonObject cinema, Map<String, String> p) {
        List<String> ids = split(nz(p.get("goodsIdList")), "|");
        List<String> counts = split(nz(p.get("goodsCountList")), "|");
        List<String> details = splitKeepEmpty(nz(p.get("goodsDetailIdList")), "|");
        List<String> types = splitKeepEmpty(nz(p.get("typeIdList")), "|");
        if (counts.size() != ids.size()) {
            throw new Refusal(REFUSED, "商品数量不正确");
        }
        List<GoodsLine> lines = new ArrayList<GoodsLine>();
        for (int i = 0; i < ids.size(); i++) {
            GoodsLine line = new GoodsLine();
            line.good = goodAt(cinema, ids.get(i));
            line.cinema = cinema;
            line.count = positive(counts.get(i), "商品数量不正确");
            String detail = i < details.size() ? details.get(i) : "";
            checkTaste(line.good, detail);
            line.detailIds = split(detail, ",");
            line.typeIds = i < types.size() ? types.get(i) : "";
            lines.add(line);
        }
        return lines;
    }

    private void requireUnpaid(Pkg pkg) {
        if (pkg.status == 1) {
            throw new Refusal(ORDER_REFUSED, "订单已支付");
        }
        if (pkg.status == 2) {
            throw new Refusal(ORDER_REFUSED, "订单已取消或已超时");
        }
    }

    private void markPaid(Pkg pkg, String payType) {
        pkg.status = 1;
        if (payType != null) {
            pkg.payType = payType;
        }
        if (pkg.show != null) {
            pkg.coreOrderNo = "C" + pkg.packageNo.substring(1);
            pkg.confirmationId = String.valueOf(10000000 + random.nextInt(90000000));
        }
        for (GoodsLine line : pkg.goods) {
            line.pass = String.valueOf(100000 + random.nextInt(900000));
        }
    }

    private void cancel(Pkg pkg) {
        pkg.status = 2;
        if (pkg.coupon != null) {
            pkg.coupon.addProperty("flag", "0");
            pkg.coupon = null;
        }
    }

    /** Unpaid orders past their time are cancelled, which frees their seats and coupon. */
    private void expireUnpaid() {
        long now = System.currentTimeMillis();
        for (Pkg pkg : packages.values()) {
            if (pkg.status == 0 && pkg.expireTime <= now) {
                cancel(pkg);
            }
        }
    }

    private BigDecimal total(Pkg pkg) {
        BigDecimal total = BigDecimal.ZERO;
        if (pkg.show != null) {
            total = total.add(pkg.ticketPrice.multiply(BigDecimal.valueOf(pkg.seats.size())));
        }
        return total.add(goodsTotal(pkg));
    }

    private BigDecimal goodsTotal(Pkg pkg) {
        BigDecimal total = BigDecimal.ZERO;
        for (GoodsLine line : pkg.goods) {
            total = total.add(unitPrice(line.good, line.detailIds).multiply(BigDecimal.valueOf(line.count)));
        }
        return total;
    }

    private BigDecimal discount(Pkg pkg, BigDecimal total) {
        if (pkg.coupon == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal value = new BigDecimal(s(pkg.coupon, "couponValue"));
        return value.min(total);
    }

    private BigDecimal due(Pkg pkg) {
        BigDecimal total = total(pkg);
        return total.subtract(discount(pkg, total));
    }

    /** With a member card the tickets cost the member price; goods and coupon stay as they are. */
    private BigDecimal memberDue(Pkg pkg) {
        BigDecimal total = BigDecimal.ZERO;
        if (pkg.show != null) {
            total = total.add(pkg.ticketVipPrice.multiply(BigDecimal.valueOf(pkg.seats.size())));
        }
        total = total.add(goodsTotal(pkg));
        return total.subtract(discount(pkg, total));
    }

    private long left(Pkg pkg) {
        return pkg.status == 0 ? Math.max(0, pkg.expireTime - System.currentTimeMillis()) : 0;
    }

    private Pkg pkg(String packageNo) {
        Pkg pkg = packages.get(nz(packageNo));
        if (pkg == null) {
            throw new Refusal(NO_DATA, "订单不存在");
        }
        return pkg;
    }

    private Pkg ownPackage(String userId, String packageNo) {
        Pkg pkg = pkg(packageNo);
        if (!pkg.userId.equals(nz(userId))) {
            throw new Refusal(NO_DATA, "订单不存在");
        }
        return pkg;
    }

    // ------------------------------------------------------------------ JSON shapes

    private JsonObject cinemaJson(JsonObject cinema) {
        JsonObject out = cinema.deepCopy();
        out.remove("halls");
        out.addProperty("hallCount", cinema.getAsJsonArray("halls").size());
        JsonArray booking = new JsonArray();
        JsonObject type = new JsonObject();
        type.addProperty("cinemaId", s(cinema, "cinemaId"));
        type.addProperty("linkId", s(cinema, "linkId"));
        type.addProperty("bookingMethod", "1");
        type.addProperty("paymentMethod", "1,2,4");
        booking.add(type);
        out.add("bookingTypeList", booking);
        return out;
    }

    private JsonObject filmJson(JsonObject film) {
        JsonObject out = new JsonObject();
        String filmId = s(film, "filmId");
        out.addProperty("filmId", filmId);
        out.addProperty("filmUId", s(film, "filmUId"));
        out.addProperty("code", s(film, "code"));
        out.addProperty("name", s(film, "name"));
        out.addProperty("movieName", s(film, "name"));
        out.addProperty("title", s(film, "name"));
        out.addProperty("type", s(film, "type"));
        out.addProperty("language", s(film, "language"));
        out.addProperty("director", s(film, "director"));
        out.addProperty("player", s(film, "player"));
        out.addProperty("distribuor", s(film, "distribuor"));
        out.addProperty("point", s(film, "point"));
        out.addProperty("score", s(film, "point"));
        out.addProperty("duration", film.get("duration").getAsInt());
        Calendar in = day(film.get("releaseDay").getAsInt());
        out.addProperty("dateIn", date(in));
        Calendar outDay = day(film.get("releaseDay").getAsInt() + film.get("showDays").getAsInt());
        out.addProperty("dateOut", date(outDay));
        out.addProperty("introduction", s(film, "introduction"));
        out.addProperty("comment", s(film, "comment"));
        out.addProperty("showDimensional", s(film, "showDimensional"));
        out.addProperty("showImax", film.get("showImax").getAsInt());
        out.addProperty("isnew", film.get("isnew").getAsInt());
        JsonArray pics = new JsonArray();
        int n = 1;
        for (JsonElement url : film.getAsJsonArray("pictures")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("filmId", filmId);
            pic.addProperty("id", filmId + "-" + (n++));
            pic.add("pictureLink", url);
            pic.addProperty("pictureType", "1");
            pics.add(pic);
        }
        out.add("moviePicList", pics);
        return out;
    }

    private JsonObject showJson(JsonObject show) {
        JsonObject cinema = cinema(s(show, "cinemaId"));
        JsonObject film = film(s(show, "filmId"));
        JsonObject out = new JsonObject();
        String seqNo = s(show, "seqNo");
        out.addProperty("id", Integer.parseInt(seqNo.replaceAll("\\D", "")));
        out.addProperty("showId", seqNo);
        out.addProperty("seqNo", seqNo);
        out.addProperty("showSeqNo", seqNo);
        out.addProperty("cinemaId", s(cinema, "cinemaId"));
        out.addProperty("linkId", s(cinema, "linkId"));
        out.addProperty("hallId", s(show, "hallId"));
        out.addProperty("hallName", s(hall(show), "hallName"));
        out.addProperty("showTitle", s(film, "name"));
        out.addProperty("showName", s(film, "name"));
        out.addProperty("showTime", s(show, "showTime"));
        out.addProperty("showDuration", s(film, "duration"));
        out.addProperty("showLanguage", s(show, "showLanguage"));
        out.addProperty("showDimensional", s(show, "showDimensional"));
        out.addProperty("showImax", film.get("showImax").getAsInt() == 1 && s(hall(show), "hallName").contains("IMAX") ? "1" : "0");
        out.addProperty("flag", "1");
        out.addProperty("updateLevel", 0);
        JsonArray prices = new JsonArray();
        JsonObject price = new JsonObject();
        price.addProperty("sectionId", s(show, "sectionId"));
        price.addProperty("sectionName", s(show, "sectionName"));
        price.addProperty("seqNo", seqNo);
        price.addProperty("price", s(show, "price"));
        price.addProperty("vipPrice", s(show, "vipPrice"));
        price.addProperty("quotedPrice", s(show, "quotedPrice"));
        price.addProperty("standard", s(show, "quotedPrice"));
        price.addProperty("lowest", s(show, "vipPrice"));
        prices.add(price);
        out.add("showPriceList", prices);
        return out;
    }

    /**
     * The hall's seats for one show (rows of the data's seat map: N seat, L/R lover pair, H held
     * back, _ aisle). flag 1 when sold in the data, held back, or in an unpaid or paid order.
     */
    private List<JsonObject> seatMap(JsonObject show) {
        Set<String> taken = new HashSet<String>();
        for (JsonElement e : show.getAsJsonArray("sold")) {
            taken.add(e.getAsString());
        }
        for (Pkg pkg : packages.values()) {
            if (pkg.show == show && pkg.status != 2) {
                taken.addAll(pkg.seats);
            }
        }
        List<JsonObject> seats = new ArrayList<JsonObject>();
        JsonArray rows = hall(show).getAsJsonArray("rows");
        for (int r = 0; r < rows.size(); r++) {
            String row = rows.get(r).getAsString();
            int number = 0;
            for (int c = 0; c < row.length(); c++) {
                char kind = row.charAt(c);
                if (kind == '_') {
                    continue;
                }
                number++;
                String rowId = String.valueOf(r + 1);
                String columnId = String.valueOf(number);
                JsonObject seat = new JsonObject();
                seat.addProperty("rowId", rowId);
                seat.addProperty("columnId", columnId);
                seat.addProperty("rowNum", r + 1);
                seat.addProperty("columnNum", c + 1);
                seat.addProperty("typeInd", kind == 'H' ? "H" : String.valueOf(kind));
                boolean free = kind != 'H' && !taken.contains(rowId + ":" + columnId);
                seat.addProperty("flag", free ? 0 : 1);
                seats.add(seat);
            }
        }
        return seats;
    }

    private JsonObject goodJson(JsonObject good) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"commodityId", "commodityName", "commodityImgUrl", "commodityDesc", "originalPrice", "vipPrice"}) {
            out.addProperty(key, s(good, key));
        }
        out.add("goodFormulasTypeList", good.getAsJsonArray("goodFormulasTypeList").deepCopy());
        return out;
    }

    private JsonObject cardJson(JsonObject card) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"cardNo", "cardPass", "cardType", "cardTypeNo", "balance", "score",
                "cumulativeScore", "invalidationDate"}) {
            out.addProperty(key, s(card, key));
        }
        return out;
    }

    private JsonObject ticketOrderJson(Pkg pkg) {
        JsonObject cinema = cinema(s(pkg.show, "cinemaId"));
        JsonObject film = film(s(pkg.show, "filmId"));
        BigDecimal total = total(pkg);
        JsonObject out = new JsonObject();
        out.addProperty("id", Integer.parseInt(pkg.packageNo.substring(pkg.packageNo.length() - 6)));
        out.addProperty("userId", pkg.userId);
        out.addProperty("packageNo", pkg.packageNo);
        out.addProperty("channelId", CHANNEL_ID);
        out.addProperty("addTime", time(pkg.addTime));
        out.addProperty("statusFlag", pkg.status);
        out.addProperty("discountPrice", discount(pkg, total).intValue());
        out.addProperty("realPrice", due(pkg).intValue());
        out.addProperty("totalPrice", money(total));
        out.addProperty("expireTime", time(pkg.expireTime));
        out.addProperty("expireTimeLong", String.valueOf(left(pkg)));
        JsonObject order = new JsonObject();
        order.addProperty("id", out.get("id").getAsInt());
        order.addProperty("orderNo", pkg.ticketOrderNo);
        order.addProperty("packageNo", pkg.packageNo);
        order.addProperty("statusFlag", pkg.status);
        order.addProperty("userId", pkg.userId);
        order.addProperty("channelId", CHANNEL_ID);
        order.addProperty("channelName", CHANNEL_NAME);
        order.addProperty("channelOrderNo", pkg.ticketOrderNo);
        order.addProperty("cinemaId", s(cinema, "cinemaId"));
        order.addProperty("cinemaName", s(cinema, "name"));
        order.addProperty("cityName", s(cinema, "city"));
        order.addProperty("hallId", s(pkg.show, "hallId"));
        order.addProperty("hallName", s(hall(pkg.show), "hallName"));
        order.addProperty("filmId", s(film, "filmId"));
        order.addProperty("filmName", s(film, "name"));
        order.addProperty("linkId", s(cinema, "linkId"));
        order.addProperty("showSeqNo", s(pkg.show, "seqNo"));
        order.addProperty("showDimensional", s(pkg.show, "showDimensional"));
        order.addProperty("showTime", s(pkg.show, "showTime"));
        order.addProperty("showDate", date(day(pkg.show.get("day").getAsInt())));
        order.addProperty("seatIds", join(pkg.seats, "|"));
        order.addProperty("seatInfo", seatInfo(pkg));
        order.addProperty("ticketCount", pkg.seats.size());
        order.addProperty("phoneNo", pkg.mobile);
        order.addProperty("sectionId", s(pkg.show, "sectionId"));
        List<String> prices = new ArrayList<String>();
        for (int i = 0; i < pkg.seats.size(); i++) {
            prices.add(money(pkg.ticketPrice));
        }
        order.addProperty("priceList", join(prices, "|"));
        order.addProperty("totalPrice", pkg.ticketPrice.multiply(BigDecimal.valueOf(pkg.seats.size())).intValue());
        order.addProperty("feeList", s(cinema, "ticketFee"));
        order.addProperty("addTime", time(pkg.addTime));
        order.add("orderSeatList", new JsonArray());
        JsonArray orders = new JsonArray();
        orders.add(order);
        out.add("orderList", orders);
        return out;
    }

    private JsonObject productOrderJson(Pkg pkg) {
        BigDecimal total = total(pkg);
        JsonObject out = new JsonObject();
        out.addProperty("id", pkg.packageNo.substring(pkg.packageNo.length() - 6));
        out.addProperty("packageNo", pkg.packageNo);
        out.addProperty("userId", pkg.userId);
        out.addProperty("channelId", CHANNEL_ID);
        out.addProperty("addTime", time(pkg.addTime));
        out.addProperty("statusFlag", pkg.status);
        out.addProperty("totalPrice", money(total));
        out.addProperty("discountPrice", money(discount(pkg, total)));
        out.addProperty("realPrice", money(due(pkg)));
        out.addProperty("expireTime", time(pkg.expireTime));
        out.addProperty("expireTimeLong", String.valueOf(left(pkg)));
        JsonArray lines = new JsonArray();
        for (GoodsLine line : pkg.goods) {
            JsonObject item = goodsLineJson(pkg, line);
            item.addProperty("addTime", time(pkg.addTime));
            item.addProperty("channelId", CHANNEL_ID);
            item.addProperty("goodsIdList", s(line.good, "commodityId"));
            item.addProperty("goodsPriceList", money(unitPrice(line.good, line.detailIds)));
            item.addProperty("vipPriceList", s(line.good, "vipPrice"));
            item.addProperty("statusFlag", pkg.status);
            item.addProperty("userId", pkg.userId);
            item.addProperty("payment", pkg.payType == null ? "" : pkg.payType);
            lines.add(item);
        }
        out.add("orderGoodsList", lines);
        return out;
    }

    private JsonObject goodsLineJson(Pkg pkg, GoodsLine line) {
        JsonObject item = new JsonObject();
        item.addProperty("channelOrderNo", line.channelOrderNo);
        item.addProperty("cinemaId", s(line.cinema, "cinemaId"));
        item.addProperty("cinemaName", s(line.cinema, "name"));
        item.addProperty("linkId", s(line.cinema, "linkId"));
        item.addProperty("coreOrderNo", pkg.status == 1 ? "C" + line.channelOrderNo.substring(1) : "");
        item.addProperty("goodName", s(line.good, "commodityName"));
        item.addProperty("goodsCountList", String.valueOf(line.count));
        item.addProperty("goodsDetailNameList", tasteNames(line.good, line.detailIds));
        item.addProperty("goodsPictureLink", s(line.good, "commodityImgUrl"));
        item.addProperty("holdNo", pkg.status == 1 ? line.pass : "");
        item.addProperty("pass", pkg.status == 1 ? line.pass : "");
        item.addProperty("packageNo", pkg.packageNo);
        item.addProperty("phoneUserName", pkg.mobile);
        item.addProperty("total", money(unitPrice(line.good, line.detailIds).multiply(BigDecimal.valueOf(line.count))));
        return item;
    }

    private JsonObject myOrderJson(Pkg pkg) {
        JsonObject out = new JsonObject();
        out.addProperty("packageNo", pkg.packageNo);
        out.addProperty("statusFlag", String.valueOf(pkg.status));
        out.addProperty("realPrice", money(due(pkg)));
        out.addProperty("expireTimeLong", String.valueOf(left(pkg)));
        JsonArray tickets = new JsonArray();
        if (pkg.show != null) {
            JsonObject cinema = cinema(s(pkg.show, "cinemaId"));
            JsonObject film = film(s(pkg.show, "filmId"));
            JsonObject item = new JsonObject();
            item.addProperty("channelOrderNo", pkg.ticketOrderNo);
            item.addProperty("confirmationId", pkg.status == 1 ? pkg.confirmationId : "");
            item.addProperty("cinemaId", s(cinema, "cinemaId"));
            item.addProperty("linkId", s(cinema, "linkId"));
            item.addProperty("cinemaName", s(cinema, "name"));
            item.addProperty("hallName", s(hall(pkg.show), "hallName"));
            item.addProperty("filmName", s(film, "name"));
            item.addProperty("moviePictureLink", film.getAsJsonArray("pictures").size() > 0
                    ? film.getAsJsonArray("pictures").get(0).getAsString() : "");
            item.addProperty("phoneNo", pkg.mobile);
            item.addProperty("seatInfo", seatInfo(pkg));
            item.addProperty("showDate", date(day(pkg.show.get("day").getAsInt())));
            item.addProperty("showTime", s(pkg.show, "showTime"));
            item.addProperty("ticketCount", String.valueOf(pkg.seats.size()));
            item.addProperty("totalPrice", money(pkg.ticketPrice.multiply(BigDecimal.valueOf(pkg.seats.size()))));
            item.addProperty("totalVipPrice", money(pkg.ticketVipPrice.multiply(BigDecimal.valueOf(pkg.seats.size()))));
            tickets.add(item);
        }
        out.add("orderList", tickets);
        JsonArray lines = new JsonArray();
        for (GoodsLine line : pkg.goods) {
            lines.add(goodsLineJson(pkg, line));
        }
        out.add("orderGoodsList", lines);
        return out;
    }

    private String seatInfo(Pkg pkg) {
        List<String> labels = new ArrayList<String>();
        for (String key : pkg.seats) {
            String[] rc = key.split(":");
            labels.add(rc[0] + "排" + rc[1] + "座");
        }
        return join(labels, ",");
    }

    // ------------------------------------------------------------------ lookups

    private JsonObject userByMobile(String mobile) {
        for (JsonObject user : users) {
            if (s(user, "mobile").equals(nz(mobile))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject user(String userId) {
        for (JsonObject user : users) {
            if (s(user, "userId").equals(nz(userId))) {
                return user;
            }
        }
        throw new Refusal(NO_USER, "该用户不存在");
    }

    private boolean userExists(String userId) {
        for (JsonObject user : users) {
            if (s(user, "userId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> cinemasOf(String cityId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject cinema : cinemas) {
            if (s(cinema, "cityId").equals(cityId)) {
                list.add(cinema);
            }
        }
        return list;
    }

    private JsonObject cinema(String cinemaId) {
        for (JsonObject cinema : cinemas) {
            if (s(cinema, "cinemaId").equals(nz(cinemaId))) {
                return cinema;
            }
        }
        return null;
    }

    private JsonObject film(String filmId) {
        for (JsonObject film : films) {
            if (s(film, "filmId").equals(nz(filmId))) {
                return film;
            }
        }
        return null;
    }

    private boolean isShowing(JsonObject film) {
        int release = film.get("releaseDay").getAsInt();
        return release <= 0 && release + film.get("showDays").getAsInt() >= 0;
    }

    private JsonObject show(String seqNo) {
        for (JsonObject show : shows) {
            if (s(show, "seqNo").equals(nz(seqNo))) {
                return show;
            }
        }
        return null;
    }

    private JsonObject hall(JsonObject show) {
        for (JsonElement e : cinema(s(show, "cinemaId")).getAsJsonArray("halls")) {
            if (s(e.getAsJsonObject(), "hallId").equals(s(show, "hallId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("show " + s(show, "seqNo") + " names no hall of its cinema");
    }

    private long showStart(JsonObject show) {
        Calendar start = day(show.get("day").getAsInt());
        String[] hm = s(show, "showTime").split(":");
        start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        start.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        return start.getTimeInMillis();
    }

    private List<JsonObject> goodsOf(JsonObject cinema) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject good : goods) {
            for (JsonElement id : good.getAsJsonArray("cinemaIds")) {
                if (id.getAsString().equals(s(cinema, "cinemaId"))) {
                    list.add(good);
                }
            }
        }
        return list;
    }

    private JsonObject goodAt(JsonObject cinema, String commodityId) {
        for (JsonObject good : goodsOf(cinema)) {
            if (s(good, "commodityId").equals(nz(commodityId))) {
                return good;
            }
        }
        throw new Refusal(NO_DATA, "该影院没有此商品");
    }

    /** Tastes: at most one option of each of the good's formula types, all ids known. */
    private void checkTaste(JsonObject good, String detailIds) {
        Set<String> typesSeen = new HashSet<String>();
        for (String id : split(detailIds, ",")) {
            String type = null;
            for (JsonElement t : good.getAsJsonArray("goodFormulasTypeList")) {
                for (JsonElement option : t.getAsJsonObject().getAsJsonArray("goodFormulasList")) {
                    if (s(option.getAsJsonObject(), "goodId").equals(id)) {
                        type = s(t.getAsJsonObject(), "typeId");
                    }
                }
            }
            if (type == null || !typesSeen.add(type)) {
                throw new Refusal(REFUSED, "商品口味不正确");
            }
        }
    }

    private BigDecimal unitPrice(JsonObject good, List<String> detailIds) {
        BigDecimal price = new BigDecimal(s(good, "originalPrice"));
        for (JsonElement t : good.getAsJsonArray("goodFormulasTypeList")) {
            for (JsonElement option : t.getAsJsonObject().getAsJsonArray("goodFormulasList")) {
                JsonObject o = option.getAsJsonObject();
                if (detailIds.contains(s(o, "goodId"))) {
                    price = price.add(new BigDecimal(s(o, "payDifference")));
                }
            }
        }
        return price;
    }

    private String tasteNames(JsonObject good, List<String> detailIds) {
        List<String> names = new ArrayList<String>();
        for (JsonElement t : good.getAsJsonArray("goodFormulasTypeList")) {
            for (JsonElement option : t.getAsJsonObject().getAsJsonArray("goodFormulasList")) {
                JsonObject o = option.getAsJsonObject();
                if (detailIds.contains(s(o, "goodId"))) {
                    names.add(s(o, "goodName"));
                }
            }
        }
        return join(names, ",");
    }

    private List<CartItem> cartOf(String userId) {
        List<CartItem> cart = carts.get(userId);
        if (cart == null) {
            cart = new ArrayList<CartItem>();
            carts.put(userId, cart);
        }
        return cart;
    }

    private CartItem cartItem(String userId, String cartId) {
        JsonObject user = user(userId);
        for (CartItem item : cartOf(s(user, "userId"))) {
            if (item.id.equals(nz(cartId))) {
                return item;
            }
        }
        throw new Refusal(NO_DATA, "购物车中没有此商品");
    }

    private JsonObject ownCard(String userId, String cardNo) {
        JsonObject user = user(userId);
        for (JsonObject card : memberCards) {
            if (s(card, "cardNo").equals(nz(cardNo)) && s(card, "userId").equals(s(user, "userId"))) {
                return card;
            }
        }
        throw new Refusal(CARD_REFUSED, "会员卡不存在");
    }

    /** The pay password arrives as its MD5 (memberCardPay) or as typed (other screens). */
    private void checkCardPass(JsonObject card, String pass) {
        String stored = s(card, "cardPass");
        String given = nz(pass);
        if (given.isEmpty() || !(stored.equalsIgnoreCase(given) || stored.equalsIgnoreCase(md5(given)))) {
            throw new Refusal(CARD_REFUSED, "支付密码错误");
        }
    }

    private boolean cardExpired(JsonObject card) {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(parseTime(s(card, "invalidationDate") + " 23:59:59"));
        return end.getTimeInMillis() < System.currentTimeMillis();
    }

    private boolean expired(JsonObject coupon) {
        return parseTime(s(coupon, "effectiveEndDate")) < System.currentTimeMillis();
    }

    // ------------------------------------------------------------------ verification codes

    private void sendCode(String mobile) {
        // 4 digits: the program asks for "4位验证码" (VerificationCodeLoginTypeFragment)
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(mobile, new Code(code, System.currentTimeMillis() + CODE_VALID_MS));
        // No text message goes out: the code is only stored in the outbox map and printed to
        // standard output, where a real server would deliver it to the phone as an SMS.
        outbox.put(mobile, code);
        System.out.println("[tickets.example] SMS to " + mobile + ": 验证码 " + code + "，10分钟内有效");
    }

    private void useCode(String mobile, String given) {
        Code code = codes.get(mobile);
        if (given == null || given.trim().isEmpty()) {
            throw new Refusal(REFUSED, "请输入验证码");
        }
        if (code == null || code.expires < System.currentTimeMillis()) {
            throw new Refusal(REFUSED, "验证码已失效，请重新获取");
        }
        if (!code.code.equals(given.trim())) {
            throw new Refusal(REFUSED, "验证码错误");
        }
        codes.remove(mobile);
    }

    // ------------------------------------------------------------------ static files

    /** Pictures (a small PNG per name, or an uploaded avatar), trailers and pages. */
    synchronized Resource resource(String path) {
        byte[] upload = uploads.get(path);
        if (upload != null) {
            return new Resource("image/png", upload);
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            return new Resource("image/png", png(path));
        }
        if (path.startsWith("/video/") && path.endsWith(".mp4")) {
            // the smallest MP4: its file-type box
            byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            return new Resource("video/mp4", ftyp);
        }
        String html = page(path);
        return html == null ? null : new Resource("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private String page(String path) {
        if (path.startsWith("/page/campaign-") && path.endsWith(".html")) {
            String id = path.substring("/page/campaign-".length(), path.length() - 5);
            for (JsonElement e : data.getAsJsonArray("privileges")) {
                JsonObject c = e.getAsJsonObject();
                if (id.equals(s(c, "id"))) {
                    return html(s(c, "htmlTitle"), s(c, "content"));
                }
            }
        }
        if (path.startsWith("/page/film-") && path.endsWith(".html")) {
            JsonObject film = film(path.substring("/page/film-".length(), path.length() - 5));
            if (film != null) {
                return html(s(film, "name"), s(film, "introduction"));
            }
        }
        if (path.startsWith("/page/goods-") && path.endsWith(".html")) {
            String id = path.substring("/page/goods-".length(), path.length() - 5);
            for (JsonElement e : data.getAsJsonArray("eBusinessGoods")) {
                JsonObject g = e.getAsJsonObject();
                if (id.equals(s(g, "goodsId"))) {
                    return html(s(g, "title"), s(g, "content"));
                }
            }
        }
        if (path.startsWith("/msg/") && path.endsWith(".html")) {
            String id = path.substring("/msg/".length(), path.length() - 5);
            for (JsonObject m : messages) {
                if (id.equals(s(m, "dataId"))) {
                    return html(s(m, "title"), s(m, "memo"));
                }
            }
        }
        if (path.equals("/ca/toGrabPage.html")) {
            JsonObject campaign = data.getAsJsonObject("jsActivity");
            return html(s(campaign, "title"), "已为您锁定座位，请在15分钟内用会员卡完成支付。");
        }
        if (path.equals("/m/userInfo/state.do")) {
            return html("用户服务条款", "注册或登录即表示您同意本条款：请如实填写手机号码，妥善保管密码和验证码；影票售出后不退不换。");
        }
        if (path.equals("/ca/grabResult.html")) {
            return html("抢票成功", "请在订单中查看取票码。");
        }
        return null;
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 48x64 PNG in one colour taken from the name, so each picture looks different. */
    private static byte[] png(String name) {
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        BufferedImage image = new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ small helpers

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    private static String required(Map<String, String> p, String key, String message) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(REFUSED, message);
        }
        return value;
    }

    private static String checkMobile(String mobile) {
        String m = nz(mobile).trim();
        if (!m.matches("1\\d{10}")) {
            throw new Refusal(REFUSED, "手机号码格式不正确");
        }
        return m;
    }

    private static int positive(String value, String message) {
        try {
            int n = Integer.parseInt(nz(value).trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refusal(REFUSED, message);
    }

    private static List<String> split(String joined, String separator) {
        List<String> parts = new ArrayList<String>();
        for (String part : splitKeepEmpty(joined, separator)) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    private static List<String> splitKeepEmpty(String joined, String separator) {
        List<String> parts = new ArrayList<String>();
        if (joined.isEmpty()) {
            return parts;
        }
        int from = 0;
        while (true) {
            int at = joined.indexOf(separator, from);
            if (at < 0) {
                parts.add(joined.substring(from));
                return parts;
            }
            parts.add(joined.substring(from, at));
            from = at + separator.length();
        }
    }

    private static String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private static <V> Map<String, V> mapOf(Map<String, Map<String, V>> maps, String key) {
        Map<String, V> map = maps.get(key);
        if (map == null) {
            map = new HashMap<String, V>();
            maps.put(key, map);
        }
        return map;
    }

    private static String money(BigDecimal value) {
        BigDecimal v = value.stripTrailingZeros();
        return v.scale() < 0 ? v.setScale(0).toPlainString() : v.toPlainString();
    }

    private Calendar day(int offset) {
        Calendar c = (Calendar) baseDay.clone();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    private static String date(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException("bad time in data: " + text);
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? number(x[i]) : 0;
            int v = i < y.length ? number(y[i]) : 0;
            if (u != v) {
                return Integer.compare(u, v);
            }
        }
        return 0;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.US, "%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
