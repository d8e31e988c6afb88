/*
 * Turns each backend action of the ticketing app into one HTTP POST. Every static method builds a
 * fresh string map keyed the way its endpoint expects, then hands the URL, the map, a result class
 * (or null) and the caller's Volley listeners to the VolleyRequestManager singleton. Query keeps
 * no state between calls, and results reach the caller only through those listeners. The two login
 * methods use postLogin instead and wrap the listeners, so UserManager records the outcome before
 * the caller's IOnLoginListener is told. Several overloads forward null for an optional argument
 * to a fuller overload, and that overload then leaves the key out of the map.
 */
package com.brivezo.net.query;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.core.UserManager;
import com.brivezo.model.AppVersion;
import com.brivezo.model.Banner;
import com.brivezo.model.CardChargeModel;
import com.brivezo.model.Cinema;
import com.brivezo.model.City;
import com.brivezo.model.Coupon;
import com.brivezo.model.CreateCardModel;
import com.brivezo.model.EBusinessOrder;
import com.brivezo.model.EBusinessShareModel;
import com.brivezo.model.EBusinessSignInfo;
import com.brivezo.model.JsSchedule;
import com.brivezo.model.JsUrl;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberCardModel;
import com.brivezo.model.MemberCardPayResult;
import com.brivezo.model.Message;
import com.brivezo.model.MovieDetail;
import com.brivezo.model.MyOrderModel;
import com.brivezo.model.NotPayedOrderCount;
import com.brivezo.model.OrderDetail;
import com.brivezo.model.Privilege;
import com.brivezo.model.Product;
import com.brivezo.model.ProductList;
import com.brivezo.model.Schedule;
import com.brivezo.model.SeatResponse;
import com.brivezo.model.ShoppingCartProduct;
import com.brivezo.model.SingInfo;
import com.brivezo.model.User;
import com.brivezo.model.UserHeader;
import com.brivezo.model.data.ProductOrder;
import com.brivezo.model.data.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.pay.PayResult;
import com.brivezo.util.MD5;
import com.brivezo.util.TextUtil;
import com.brivezo.view.seat.Seat;
import com.brivezo.volley.VolleyRequestManager;
import com.brivezo.volley.VolleyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务相关的网络请求。
 */
public final class Query {

    /**
     * Password login. It goes through postLogin rather than post and replaces the caller's Volley
     * listeners with its own pair. Those listeners store the result in UserManager first and then
     * report true or false to loginListener, which may be null.
     */
    public static void userLogin(final Context context, String mobile, String md5Pwd,
                                 final UserManager.IOnLoginListener loginListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // The md5Pwd argument is run through MD5.makeMd5 here before it is sent. userRegiste,
        // findPassword and changeLoginPassword hash their password arguments in the same way.
        params.put("password", MD5.makeMd5(md5Pwd));
        VolleyRequestManager.getInstance().postLogin("http://tickets.example/userInfo/userLogin.do", params, User.class,
                new Response.Listener<List<User>>() {
                    @Override
                    public void onResponse(List<User> data) {
                        // Only a non-null, non-empty list updates UserManager. Only its first User
                        // is stored, and any further entries are ignored.
                        if (data != null && !data.isEmpty()) {
                            // 登录成功，用户信息存入 UserManager
                            UserManager.init(context);
                            User loginUser = data.get(0);
                            UserManager.setLoginSuccess(loginUser);
                        }
                        // This reports true whenever the success callback runs, even when data was
                        // null or empty and nothing was stored. So true means the request
                        // succeeded, not that a user is now held by UserManager.
                        if (loginListener != null) {
                            loginListener.onLoginFinished(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failure is recorded in UserManager before the message is shown and
                        // the caller is notified. A listener that reads UserManager inside
                        // onLoginFinished(false) therefore already sees what setLoginFailure
                        // recorded.
                        UserManager.setLoginFailure();

                        // Throwable.getMessage may return null for a VolleyError built without a
                        // message; the value is handed to showErrorMsg unchanged.
                        VolleyUtil.showErrorMsg(context, error.getMessage());

                        if (loginListener != null) {
                            loginListener.onLoginFinished(false);
                        }
                    }
                });
    }

    /**
     * Registers a new account. The verification code travels under "registeCode" and the hashed
     * password under "password". A null result class is passed together with a raw listener, so no
     * model type is attached to the reply.
     */
    public static void userRegiste(String mobile, String registeCode, String password,
                                   Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", MD5.makeMd5(password));
        params.put("registeCode", registeCode);
        VolleyRequestManager.getInstance().post("http://tickets.example/userInfo/userRegiste.do", params, null,
                listener, errorListener);
    }

    /**
     * Sends an empty parameter map, so the request carries no filter at all. queryCampaigns and
     * queryChargePrices follow the same pattern.
     */
    public static void queryCities(Response.Listener<List<City>> listener,
                                   Response.ErrorListener errorListener) {
        HashMap<String, String> params = new HashMap<String, String>();
        VolleyRequestManager.getInstance().post("http://tickets.example/ticketInfo/getCitysofcinemas.do", params, City.class,
                listener, errorListener);
    }


    /**
     * Cinemas are selected only by cityId; the same key is used by queryShowingMovies,
     * queryComingMovies and queryBanners.
     */
    public static void queryCinemas(String cityId, Response.Listener<List<Cinema>> listener,
                                    Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("cityId", cityId);
        VolleyRequestManager.getInstance().post("http://tickets.example/ticketInfo/qryCinemaBycityId.do", params,
                Cinema.class, listener, errorListener);
    }

    /**
     * The cinema is sent as the pair cinemaId plus linkId. queryMovieSchedule,
     * queryRecommendCombos, queryProductList and jsQuerySchedule send the same two keys together.
     */
    public static void queryCinemaInfo(String cinemaId, String linkId, Response.Listener<List<Cinema>> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("cinemaId", cinemaId);
        params.put("linkId", linkId);
        VolleyRequestManager.getInstance().post("http://tickets.example/ticketInfo/qryCinemaById.do", params, Cinema.class, listener, errorListener);
    }

    /**
     * Adds filmId to the cinemaId/linkId pair, so the schedules asked for are one film's showings
     * at one cinema.
     */
    public static void queryMovieSchedule(String cinemaId, String linkId, String filmId,
                                          Response.Listener<List<Schedule>> listener,
                                          Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("cinemaId", cinemaId);
        params.put("linkId", linkId);
        params.put("filmId", filmId);
        VolleyRequestManager.getInstance().post("http://tickets.example/ticketInfo/qryShowByCinemaIdMovieId.do", params,
                Schedule.class, listener, errorListener);
    }

    /**
     * seqNo and sectionId are the same two keys querySeatsNew sends. The two methods differ only
     * in endpoint and in the result class, Seat here versus SeatResponse there.
     */
    public static void querySeats(String seqNo, String sectionId, Response.Listener<List<Seat>> listener,
                                  Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("seqNo", seqNo);
        params.put("sectionId", sectionId);
        VolleyRequestManager.getInstance().post("http://tickets.example/ticketInfo/qrySeatBySeqNo.do", params,
                Seat.class, listener, errorListener);
    }

    /**
     * Same single cityId parameter as queryComingMovies; the two differ only in the endpoint they
     * post to.
     */
    public static void queryShowingMovies(String cityId, Response.Listener<List<Movie>> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("cityId", cityId);
        VolleyRequestManager.getInstance().post("http://tickets.example/ticketInfo/getHotMoviesByCityId.do", params, Movie.class, listener, errorListener);
    }

    /**
     * Identical map to queryShowingMovies, posted to a different endpoint.
     */
    public static void queryComingMovies(String cityId, Response.Listener<List<Movie>> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("cityId", cityId);
        VolleyRequestManager.getInstance().post("http://tickets.example/ticketInfo/getFutureMoviesByCityId.do", params, Movie.class, listener, errorListener);
    }


    /**
     * No parameters are sent; the listener is typed to receive Privilege entries.
     */
    public static void queryCampaigns(Response.Listener<List<Privilege>> listener, Response.ErrorListener errorListener) {
        HashMap<String, String> params = new HashMap<String, String>();
        VolleyRequestManager.getInstance().post("http://tickets.example/ticketInfo/getActivity.do", params, Privilege.class, listener, errorListener);
    }

    /**
     * Banners are requested per city through the cityId key, and Banner.class is passed as the
     * result class.
     */
    public static void queryBanners(String cityId, Response.Listener<List<Banner>> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityId", cityId);
        VolleyRequestManager.getInstance().post("http://tickets.example/ticketInfo/getBanners.do", params, Banner.class,
                listener, errorListener);
    }

    /**
     * Products are requested by the cinemaId/linkId pair alone, with no user id, unlike
     * queryProductList, which also sends userId.
     */
    public static void queryRecommendCombos(String cinemaId, String linkId,
                                            Response.Listener<List<Product>> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("cinemaId", cinemaId);
        params.put("linkId", linkId);
        VolleyRequestManager.getInstance().post("http://tickets.example/goodsInfo/qryHotGoods.do", params,
                Product.class, listener, errorListener);
    }

    /**
     * Coupon records are looked up by userId only.
     */
    public static void queryCoupons(String userId, Response.Listener<List<Coupon>> listener,
                                    Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        VolleyRequestManager.getInstance().post("http://tickets.example/couponInfo/getCouponRecord.do", params,
                Coupon.class, listener, errorListener);
    }


    /**
     * Requests a verification code with a caller-supplied type. findPassword and
     * queryRegisteValidcode instead fix their type values in code, so any value passed here is
     * forwarded as given.
     */
    public static void queryPasswordValidCode(String mobile, String type, Response.Listener listener, Response.ErrorListener errorlistener) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", type);
        VolleyRequestManager.getInstance().post("http://tickets.example/verifyCode/getVerifyCode.do", params, null, listener, errorlistener);
    }

    /**
     * Resets a password without the old one. The type is fixed to "02", the code goes under the
     * same "registeCode" key userRegiste uses, and the new password is hashed into "newpassword".
     */
    public static void findPassword(String mobile, String validCode, String md5Pwd, Response.Listener listener, Response.ErrorListener errorlistener) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "02");
        params.put("registeCode", validCode);
        params.put("newpassword", MD5.makeMd5(md5Pwd));
        VolleyRequestManager.getInstance().post("http://tickets.example/userInfo/userFindPass.do", params, null, listener, errorlistener);
    }


    /**
     * Both the old and the new password pass through MD5.makeMd5 before sending, under "password"
     * and "newpassword". The type is fixed to "01", unlike findPassword's "02".
     */
    public static void changeLoginPassword(String mobile, String oldPass, String newPass, Response.Listener listener, Response.ErrorListener errorlistener) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "01");
        params.put("mobile", mobile);
        params.put("password", MD5.makeMd5(oldPass));
        params.put("newpassword", MD5.makeMd5(newPass));
        VolleyRequestManager.getInstance().post("http://tickets.example/userInfo/userModifyPass.do", params, null, listener, errorlistener);
    }

    /**
     * Reads the cart for userId; the caller's listener is typed to receive ShoppingCartProduct
     * entries.
     */
    public static void queryShoppingCart(String userId,
                                         Response.Listener<List<ShoppingCartProduct>> listener,
                                         Response.ErrorListener errorlistener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/qryCart.do",
                params, ShoppingCartProduct.class, listener, errorlistener);
    }

    /**
     * Each "List" key receives the caller's string exactly as passed, and no joining or splitting
     * happens here. A single product therefore travels as plain values, e.g. goodsId "12" becomes
     * goodsIdList=12, so any multi-item encoding must already be inside each string.
     */
    public static void addShoppingCartProduct(String userId, String goodsId, String goodsCount, String goodsPrice,
                                              String vipPrice, String cinemaId, String linkId,
                                              String goodsDetailIdList, String goodsDetailCountList,
                                              String goodsDetailPriceList, String typeIdList,
                                              Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("goodsIdList", goodsId);
        params.put("goodsCountList", goodsCount);
        params.put("goodsPriceList", goodsPrice);
        params.put("vipPriceList", vipPrice);
        params.put("cinemaId", cinemaId);
        params.put("linkId", linkId);
        params.put("goodsDetailIdList", goodsDetailIdList);
        params.put("goodsDetailCountList", goodsDetailCountList);
        params.put("goodsDetailPriceList", goodsDetailPriceList);
        params.put("typeIdList", typeIdList);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/createCart.do",
                params, null, listener, errorListener);
    }

    /**
     * Updates the contact mobile of the order identified by packageNo, sending userId alongside
     * it.
     */
    public static void changeOrderMobile(String userId, String packageNo, String mobile, Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("packageNo", packageNo);
        params.put("mobile", mobile);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/changeMobile.do",
                params, null, listener, errorListener);
    }

    /**
     * The parameters are ordered linkId first, then cinemaId, which is the reverse of
     * queryCinemaInfo and queryMovieSchedule. Swapping the arguments at a call site would send
     * each id under the other's key.
     */
    public static void jsQuerySchedule(String linkId, String cinemaId,
                                       Response.Listener<List<JsSchedule>> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("linkId", linkId);
        params.put("cinemaId", cinemaId);
        VolleyRequestManager.getInstance().post("http://tickets.example/activity/qryActivityShows.do",
                params, JsSchedule.class, listener, errorListener);
    }

    /**
     * The listener is raw while AppVersion.class is passed as the result class, so the compiler
     * does not check that the listener handles that type.
     */
    public static void checkUpdate(String version, Response.Listener listener, Response.ErrorListener
            errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("version", version);
        VolleyRequestManager.getInstance().post("http://tickets.example/userInfo/checkUpdate.do",
                params, AppVersion.class, listener, errorListener);
    }

    /**
     * Both card passwords are sent exactly as passed, under "oldCardPass" and "changeCardPass";
     * nothing is hashed here. memberCardPay and jsMemberCardPay, by contrast, hash cardPass before
     * sending.
     */
    public static void changeCardPassword(String userId, String cardNo, String oldPass, String newPass, Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("cardNo", cardNo);
        params.put("oldCardPass", oldPass);
        params.put("changeCardPass", newPass);
        VolleyRequestManager.getInstance().post("http://tickets.example/memberCard/modifyMemberCardPassword.do",
                params, null, listener, errorListener);
    }

    /**
     * flag is forwarded unchanged next to cartId. Its accepted values are decided by the caller
     * and the endpoint, not checked here.
     */
    public static void modifyShoppingCartProductCount(String userId, String cartId, String flag, Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("cartId", cartId);
        params.put("flag", flag);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/updateCartCount.do",
                params, null, listener, errorListener);
    }

    /**
     * Only packageNo is sent to the cancel endpoint; no userId accompanies it.
     */
    public static void deleteOrder(String packageNo, Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("packageNo", packageNo);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/cancleOrder.do",
                params, null, listener, errorListener);
    }

    /**
     * Removes one cart entry, identified by userId and cartId.
     */
    public static void deleteShoppingCartProduct(String userId, String cartId,
                                                 Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("cartId", cartId);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/delCart.do",
                params, null, listener, errorListener);
    }

    /**
     * Sends the same six keys as addOrder, but to the activity purchase endpoint, and the listener
     * is typed for JsUrl entries instead of TicketOrder.
     */
    public static void jsQueryUrl(String userId, String seqNo, String mobile, String ticketCount,
                                  String sectionId, String seatIds, Response.Listener<List<JsUrl>> listener,
                                  Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("seqNo", seqNo);
        params.put("mobile", mobile);
        params.put("ticketCount", ticketCount);
        params.put("sectionId", sectionId);
        params.put("seatIds", seatIds);
        VolleyRequestManager.getInstance().post("http://tickets.example/activity/activityBuyTicket.do",
                params, JsUrl.class, listener, errorListener);
    }

    /**
     * Creates a ticket order. seatIds is one string holding whatever seat list the caller
     * assembled, and ticketCount is sent as text, not as a number.
     */
    public static void addOrder(String userId, String seqNo, String mobile, String ticketCount,
                                String sectionId, String seatIds, Response.Listener<List<TicketOrder>> listener,
                                Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("seqNo", seqNo);
        params.put("mobile", mobile);
        params.put("ticketCount", ticketCount);
        params.put("sectionId", sectionId);
        params.put("seatIds", seatIds);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/createOrder.do",
                params, TicketOrder.class, listener, errorListener);
    }

    /**
     * The trade number goes under the snake_case key "out_trade_no" while the other keys are
     * camelCase. wxPayNotify, aliPayNotify and the signature requests use the same exact key.
     */
    public static void notifyPayState(String userId, String outTradeNo, String type, Response.Listener listener, Response
            .ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("out_trade_no", outTradeNo);
        params.put("type", type);
        VolleyRequestManager.getInstance().post("http://tickets.example/payment/sendQueryPaymentState.do",
                params, null, listener, errorListener);
    }

    /**
     * recommend is always put, even when null. mobile and email are added only when
     * TextUtil.isEmpty is false for them, so an empty mobile with a non-empty email yields a map
     * holding just recommend and email.
     */
    public static void queryFeedback(String recommend, String mobile, String email, Response.Listener listener, Response
            .ErrorListener
            errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("recommend", recommend);
        if (!TextUtil.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        if (!TextUtil.isEmpty(email)) {
            params.put("email", email);
        }
        VolleyRequestManager.getInstance().post("http://tickets.example/userInfo/addRecommend.do",
                params, null, listener, errorListener);
    }

    /**
     * Requests the goods a cinema sells, sending userId together with the cinemaId/linkId pair.
     */
    public static void queryProductList(String userId, String cinemaId, String linkId, Response
            .Listener<List<ProductList>> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("cinemaId", cinemaId);
        params.put("linkId", linkId);
        VolleyRequestManager.getInstance().post("http://tickets.example/goodsInfo/queryCinemaCommodity.do",
                params, ProductList.class, listener, errorListener);
    }

    /**
     * Delegates to the full overload with payType null, which makes that overload leave the
     * "payType" key out entirely.
     */
    public static void addProductOrder(String cinemaId, String linkId, String mobile, String goodsIdList,
                                       String goodsCountList, String goodsPriceList, String userId,
                                       String packageNo, String couponNo, String goodsDetailIdList,
                                       String goodsDetailCountList, String goodsDetailPriceList,
                                       String typeIdList,

                                       Response.Listener listener, Response.ErrorListener errorListener) {
        addProductOrder(cinemaId, linkId, mobile, goodsIdList, goodsCountList, goodsPriceList, userId, packageNo,
                couponNo, goodsDetailIdList, goodsDetailCountList, goodsDetailPriceList, typeIdList, null,
                listener, errorListener);
    }

    /**
     * Only payType is guarded. Every other argument is put even when null, because HashMap accepts
     * null values, so a null couponNo still occupies its key.
     */
    public static void addProductOrder(String cinemaId, String linkId, String mobile, String goodsIdList,
                                       String goodsCountList, String goodsPriceList, String userId,
                                       String packageNo, String couponNo, String goodsDetailIdList,
                                       String goodsDetailCountList, String goodsDetailPriceList,
                                       String typeIdList, String payType,
                                       Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("cinemaId", cinemaId);
        params.put("linkId", linkId);
        params.put("mobile", mobile);
        params.put("goodsIdList", goodsIdList);
        params.put("goodsCountList", goodsCountList);
        params.put("goodsPriceList", goodsPriceList);
        params.put("userId", userId);
        params.put("packageNo", packageNo);
        params.put("couponNo", couponNo);
        params.put("goodsDetailIdList", goodsDetailIdList);
        params.put("goodsDetailCountList", goodsDetailCountList);
        params.put("goodsDetailPriceList", goodsDetailPriceList);
        params.put("typeIdList", typeIdList);
        // TextUtils.isEmpty is true for both null and "". Either one leaves "payType" absent,
        // while a value such as "1" is sent.
        if (!TextUtils.isEmpty(payType)) {
            params.put("payType", payType);
        }
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/buyGoodsAndUseCoupon.do",
                params, null, listener, errorListener);
    }

    /**
     * Shorthand for useCoupon with a null payType, so the request carries no "payType" key.
     */
    public static void useCoupon(String userId, String packageNo, String couponNo, Response.Listener listener, Response
            .ErrorListener
            errorListener) {
        useCoupon(userId, packageNo, couponNo, null, listener, errorListener);
    }

    /**
     * Applies couponNo to the order identified by packageNo. payType is optional and added only
     * when non-empty.
     */
    public static void useCoupon(String userId, String packageNo, String couponNo, String payType,
                                 Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("packageNo", packageNo);
        params.put("couponNo", couponNo);
        if (!TextUtils.isEmpty(payType)) {
            params.put("payType", payType);
        }
        VolleyRequestManager.getInstance().post("http://tickets.example/couponInfo/useCoupon.do",
                params, null, listener, errorListener);
    }

    /**
     * Reports a completed share for userId and mobile; the listener is typed for JsUrl entries,
     * like jsQueryUrl.
     */
    public static void shareSuccess(String userId, String mobile, Response.Listener<List<JsUrl>> listener, Response
            .ErrorListener
            errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("mobile", mobile);
        VolleyRequestManager.getInstance().post("http://tickets.example/activity/shareSuccess.do",
                params, JsUrl.class, listener, errorListener);
    }

    /**
     * cardPass is hashed with MD5.makeMd5 before sending. No userId is included, and the card
     * holder is identified by mobile.
     */
    public static void jsMemberCardPay(String mobile, String cardNo, String cardPass,
                                       Response.Listener<List<JsUrl>> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("cardNo", cardNo);
        params.put("cardPass", MD5.makeMd5(cardPass));
        VolleyRequestManager.getInstance().post("http://tickets.example/activity/memberCardPayCoupon.do", params,
                JsUrl.class, listener, errorListener);
    }

    /**
     * Pays the order in packageNo from a member card. The card password is hashed, and tradeType
     * is forwarded unchanged.
     */
    public static void memberCardPay(String userId, String cardNo, String cardPass, String tradeType,
                                     String packageNo, Response.Listener<List<MemberCardPayResult>> listener,
                                     Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("cardNo", cardNo);
        params.put("cardPass", MD5.makeMd5(cardPass));
        params.put("tradeType", tradeType);
        params.put("packageNo", packageNo);
        VolleyRequestManager.getInstance().post("http://tickets.example/memberCard/memberCardPay.do", params,
                MemberCardPayResult.class, listener, errorListener);
    }

    /**
     * payType is always put here, even when null, unlike the guarded payType in aliPayNotify.
     */
    public static void wxPayNotify(String userId, String outTradeNo, String payType, Response.Listener<List<PayResult>>
            listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("out_trade_no", outTradeNo);
        params.put("payType", payType);
        VolleyRequestManager.getInstance().post("http://tickets.example/payment/createWeChatOrder.do", params, PayResult.class, listener, errorListener);
    }

    /**
     * Delegates with a null payType, so the signing request omits that key.
     */
    public static void aliPayNotify(String outTradeNo, String userId, String subject, String body,
                                    String totalFee, Response.Listener<List<PayResult>> listener,
                                    Response.ErrorListener errorListener) {
        aliPayNotify(outTradeNo, userId, subject, body, totalFee, null, listener, errorListener);
    }

    /**
     * Builds the signing request from the order data, keyed "out_trade_no", "subject", "body" and
     * "total_fee". payType is included only when non-empty.
     */
    public static void aliPayNotify(String outTradeNo, String userId, String subject, String body,
                                    String totalFee, String payType, Response.Listener<List<PayResult>> listener,
                                    Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);
        params.put("userId", userId);
        params.put("subject", subject);
        params.put("body", body);
        params.put("total_fee", totalFee);
        if (!TextUtils.isEmpty(payType)) {
            params.put("payType", payType);
        }
        VolleyRequestManager.getInstance().post("http://tickets.example/payment/payForAlipaySign.do", params, PayResult.class, listener, errorListener);
    }

    /**
     * cardPass is sent exactly as passed, without the MD5 step that memberCardPay applies.
     */
    public static void vefityMembercard(String userId, String cardNo, String cardPass, Response.Listener listener,
                                        Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("cardNo", cardNo);
        params.put("cardPass", cardPass);
        VolleyRequestManager.getInstance().post("http://tickets.example/memberCard/activateMemberCardInfo.do", params, null, listener, errorListener);
    }

    /**
     * Looks up a single card by cardNo. The password travels as given, and the listener is typed
     * for MemberCard entries.
     */
    public static void queryOneMembercard(String userId, String cardNo, String cardPass, Response.Listener<List<MemberCard>>
            listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("cardNo", cardNo);
        params.put("cardPass", cardPass);
        VolleyRequestManager.getInstance().post("http://tickets.example/memberCard/qryMemberCardInfo.do", params,
                MemberCard.class, listener, errorListener);
    }

    /**
     * Delegates with a null source, so "avaiFlg" is omitted and only userId is sent.
     */
    public static void queryAllMemberCards(String userId,
                                           Response.Listener<List<MemberCardModel>> listener,
                                           Response.ErrorListener errorListener) {
        queryAllMemberCards(userId, null, listener, errorListener);
    }

    /**
     * source is sent under the key "avaiFlg", and only when TextUtils.isEmpty is false for it.
     */
    public static void queryAllMemberCards(String userId, String source,
                                           Response.Listener<List<MemberCardModel>> listener,
                                           Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        if (!TextUtils.isEmpty(source)) {
            params.put("avaiFlg", source);
        }
        VolleyRequestManager.getInstance().post("http://tickets.example/memberCard/qryAllMemberCardByUser.do", params,
                MemberCardModel.class, listener, errorListener);
    }

    /**
     * Builds the same URL and map as the two-argument overload. The only difference is that tag is
     * forwarded to post as an extra argument; tag is not part of the parameters.
     */
    public static void queryAllMemberCards(String userId, String source, String tag,
                                           Response.Listener<List<MemberCardModel>> listener,
                                           Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        if (!TextUtils.isEmpty(source)) {
            params.put("avaiFlg", source);
        }
        VolleyRequestManager.getInstance().post("http://tickets.example/memberCard/qryAllMemberCardByUser.do", params,
                MemberCardModel.class, listener, errorListener, tag);
    }

    /**
     * Every field is put even when null, the password goes under "cardPass" unhashed, and birthday
     * is keyed "userBirthday".
     */
    public static void createMemberCard(String userId, String cardPassword, String verifyCode,
                                        String userName, String idCard, String birthday,
                                        String address, String email, Response.Listener<List<CreateCardModel>> listener,
                                        Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("cardPass", cardPassword);
        params.put("verifyCode", verifyCode);
        params.put("idCard", idCard);
        params.put("userBirthday", birthday);
        params.put("userName", userName);
        params.put("email", email);
        params.put("address", address);
        VolleyRequestManager.getInstance().post("http://tickets.example/memberCard/createMemberCard.do", params,
                CreateCardModel.class, listener, errorListener);
    }

    /**
     * startIndex is sent as "pageNo" and orderStatus as "statusFlag". tag stays out of the map and
     * is passed to post as a separate argument.
     */
    public static void queryOrdersByStatus(String userId, String startIndex, String orderStatus, String
            tag,
                                           Response.Listener<List<MyOrderModel>> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNo", startIndex);
        params.put("statusFlag", orderStatus);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/qryPackagesAndOrder.do",
                params, MyOrderModel.class, listener, errorListener, tag);
    }

    /**
     * The type is fixed to "1", and only mobile accompanies it.
     */
    public static void queryRegisteValidcode(String mobile, final Response.Listener listener,
                                             Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "1");
        VolleyRequestManager.getInstance().post("http://tickets.example/userInfo/userRegisteCode.do", params, null,
                listener, errorListener);
    }

    /**
     * Sends userId alone; the listener is typed for NotPayedOrderCount entries.
     */
    public static void queryNotPayedOrderCount(String userId, Response.Listener<List<NotPayedOrderCount>> listener, Response
            .ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/qryOrderCount.do", params,
                NotPayedOrderCount.class, listener, errorListener);
    }

    /**
     * The argument names differ from the wire keys: identify is sent as "verifyCode" and
     * identifyNUmber as "idCardLastSix".
     */
    public static void querySafetyVerify(String mobile, String identify, String identifyNUmber,
                                         Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verifyCode", identify);
        params.put("idCardLastSix", identifyNUmber);
        VolleyRequestManager.getInstance().post("http://tickets.example/memberCard/safeCheck.do", params, null, listener, errorListener);
    }

    public static void changePersonalInfo(String mobile, String password, String type, String value,
                                          final Response.Listener<List<UserHeader>> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        // The caller's type string becomes the key itself. If type is "password" or "mobile", this
        // put replaces the entry written just above it with value.
        params.put(type, value);
        VolleyRequestManager.getInstance().post("http://tickets.example/userInfo/userModify.do", params,
                UserHeader.class,
                listener, errorListener);
    }

    /**
     * chargePrice is sent under "price", and cardPass is sent as given, without hashing.
     */
    public static void queryChargeTradeNo(String userId, String cardNo, String cardPass,
                                          String chargePrice, Response.Listener<List<CardChargeModel>> listener,
                                          Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("cardNo", cardNo);
        params.put("cardPass", cardPass);
        params.put("price", chargePrice);
        VolleyRequestManager.getInstance().post("http://tickets.example/memberCard/memberCardRecharge.do", params,
                CardChargeModel.class, listener, errorListener);
    }

    /**
     * No parameters are sent. String.class is paired with a List<String> listener, so each entry
     * reaches the listener as a plain string.
     */
    public static void queryChargePrices(Response.Listener<List<String>> listener,
                                         Response.ErrorListener errorListener) {
        HashMap<String, String> params = new HashMap<String, String>();
        VolleyRequestManager.getInstance().post("http://tickets.example/memberCard/qryMemberPayPrice.do", params, String
                .class, listener, errorListener);
    }

    /**
     * Posts to the same signing endpoint as aliPayNotify. Unlike aliPayNotify, it adds cardNo and
     * puts payType unconditionally, even when null.
     */
    public static void queryChargeAlipaySign(String outTradeNo, String cardNo, String userId,
                                             String subject, String body, String fee, String payType,
                                             Response.Listener<List<PayResult>> listener, Response
                                                     .ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);
        params.put("userId", userId);
        params.put("subject", subject);
        params.put("body", body);
        params.put("total_fee", fee);
        params.put("payType", payType);
        params.put("cardNo", cardNo);
        VolleyRequestManager.getInstance().post("http://tickets.example/payment/payForAlipaySign.do", params,
                PayResult.class, listener, errorListener);
    }

    /**
     * Buys goods directly from the caller's list strings, without going through the cart, and
     * posts to the package purchase endpoint.
     */
    public static void submitShoppingCart(String userId, String goodsIdList, String goodsCountList, String goodsPriceList,
                                          String cinemaId, String linkId, String mobile, String goodsDetailIdList,
                                          String goodsDetailCountList, String goodsDetailPriceList, String typeIdList,
                                          Response.Listener<List<ProductOrder>> listener, Response
                                                  .ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("goodsIdList", goodsIdList);
        params.put("goodsCountList", goodsCountList);
        params.put("goodsPriceList", goodsPriceList);
        params.put("cinemaId", cinemaId);
        params.put("linkId", linkId);
        params.put("mobile", mobile);
        params.put("goodsDetailIdList", goodsDetailIdList);
        params.put("goodsDetailCountList", goodsDetailCountList);
        params.put("goodsDetailPriceList", goodsDetailPriceList);
        params.put("typeIdList", typeIdList);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/buyGoodPackages.do",
                params, ProductOrder.class, listener, errorListener);
    }

    /**
     * Submits an existing cart entry by cartId to a different endpoint than the list-based
     * overload; both listeners are typed for ProductOrder.
     */
    public static void submitShoppingCart(String userId, String mobile, String cartId, Response.Listener<List<ProductOrder>>
            listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("mobile", mobile);
        params.put("cartId", cartId);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/submitCart.do",
                params, ProductOrder.class, listener, errorListener);
    }

    /**
     * Updates the chosen goods details and type ids of one cart entry. goodsCount is sent as a
     * single value, not as a list.
     */
    public static void saveShoppingCartChanged(String userId, String cartId, String goodsDetailIdList,
                                               String typeIdList, String goodsCount, Response.Listener listener, Response
                                                       .ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("cartId", cartId);
        params.put("goodsDetailIdList", goodsDetailIdList);
        params.put("typeIdList", typeIdList);
        params.put("goodsCount", goodsCount);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/updateCartGoodsType.do",
                params, null, listener, errorListener);
    }

    /**
     * tradeNo is sent under "channelOrderNo"; the listener is typed for String entries.
     */
    public static void queryProductDetail(String packageNo, String tradeNo, Response.Listener<List<String>> listener,
                                          Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("packageNo", packageNo);
        params.put("channelOrderNo", tradeNo);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/queryOrderGoodsDetail.do",
                params, String.class, listener, errorListener);
    }

    /**
     * Same packageNo/channelOrderNo pair as queryProductDetail plus userId, with OrderDetail
     * entries as the result.
     */
    public static void queryOrderDetail(String userId, String packageNo, String tradeNo, Response.Listener<List<OrderDetail>>
            listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("packageNo", packageNo);
        params.put("channelOrderNo", tradeNo);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/queryOrderDetail.do",
                params, OrderDetail.class, listener, errorListener);
    }

    /**
     * Login by verification code. It follows the same callback path as userLogin: on a non-empty
     * list the first User is stored and true is reported; on an error, failure is recorded, the
     * message shown and false reported. verifyCode is sent unhashed.
     */
    public static void userQuickLogin(final Context context, String mobile, String verifyCode,
                                      final UserManager.IOnLoginListener loginListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        VolleyRequestManager.getInstance().postLogin("http://tickets.example/userInfo/userQuickLogin.do", params, User.class,
                new Response.Listener<List<User>>() {
                    @Override
                    public void onResponse(List<User> data) {
                        // As in userLogin, a null or empty list skips storing any user but still
                        // reports true below.
                        if (data != null && !data.isEmpty()) {
                            // 登录成功，用户信息存入 UserManager
                            UserManager.init(context);
                            UserManager.setLoginSuccess(data.get(0));
                        }
                        if (loginListener != null) {
                            loginListener.onLoginFinished(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure is recorded in UserManager before the message is shown and the
                        // listener told.
                        UserManager.setLoginFailure();

                        VolleyUtil.showErrorMsg(context, error.getMessage());

                        if (loginListener != null) {
                            loginListener.onLoginFinished(false);
                        }
                    }
                });
    }

    /**
     * Same seqNo/sectionId request as querySeats, sent to a different endpoint and typed for
     * SeatResponse.
     */
    public static void querySeatsNew(String seqNo, String sectionId, Response.Listener<List<SeatResponse>> listener,
                                     Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("seqNo", seqNo);
        params.put("sectionId", sectionId);
        VolleyRequestManager.getInstance().post("http://tickets.example/ticketInfo/qrySeatBySeqNoNew.do", params,
                SeatResponse.class, listener, errorListener);
    }

    /**
     * Sends mobile alongside filmId; the listener is typed for MovieDetail entries.
     */
    public static void getMoviewDetail(String filmId, String mobile, Response.Listener<List<MovieDetail>> listener,
                                       Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("filmId", filmId);
        params.put("mobile", mobile);
        VolleyRequestManager.getInstance().post("http://tickets.example/ticketInfo/getMovieDetail.do", params,
                MovieDetail.class, listener, errorListener);
    }

    /**
     * type："1"推荐（recommendFlag），"2"评分（score）
     */
    public static void getMoviewRating(String filmId, String mobile, String type, String recommendFlag, String score,
                                       Response.Listener listener, Response.ErrorListener errorListener) {
        // recommendFlag and score are both put whatever type is, so the one the chosen type does
        // not use still occupies its key, possibly as null.
        Map<String, String> params = new HashMap<>();
        params.put("filmId", filmId);
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("recommendFlag", recommendFlag);
        params.put("score", score);
        VolleyRequestManager.getInstance().post("http://tickets.example/ticketInfo/movieRating.do", params,
                null, listener, errorListener);
    }

    /**
     * tradeType and payType are forwarded unchanged, and the trade number again uses the
     * "out_trade_no" key.
     */
    public static void getPayForSignature(String userId, String subject, String body, String outTradeNo,
                                          String tradeType, String payType,
                                          Response.Listener<List<SingInfo>> listener,
                                          Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("subject", subject);
        params.put("body", body);
        params.put("out_trade_no", outTradeNo);
        params.put("tradeType", tradeType);
        params.put("payType", payType);
        VolleyRequestManager.getInstance().post("http://tickets.example/payment/payForSignature.do", params,
                SingInfo.class, listener, errorListener);
    }

    /**
     * Only packageNo is sent; the raw listener receives the reply with no result class given.
     */
    public static void getOrderInfoForPay(String packageNo, Response.Listener listener,
                                          Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("packageNo", packageNo);
        VolleyRequestManager.getInstance().post("http://tickets.example/orderInfo/getOrderInfoForPay.do", params,
                null, listener, errorListener);
    }

    /**
     * Reports a pay status for packageNo; payStatus is forwarded as given, with no check.
     */
    public static void eNotifyPayState(String userId, String packageNo, String payStatus, Response.Listener listener,
                                       Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("packageNo", packageNo);
        params.put("payStatus", payStatus);
        VolleyRequestManager.getInstance().post("http://tickets.example/payment/eNotifyPayState.do", params,
                null, listener, errorListener);
    }

    /**
     * Looks up the order by packageNo alone; the listener is typed for EBusinessOrder entries.
     */
    public static void queryEBusinessOrder(String packageNo, Response.Listener<List<EBusinessOrder>> listener,
                                           Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("packageNo", packageNo);
        VolleyRequestManager.getInstance().post("http://tickets.example/eBusiness/queryOrder.do", params,
                EBusinessOrder.class, listener, errorListener);
    }

    /**
     * The packageNo argument is sent under "out_trade_no", matching the key the other signing
     * requests use for their trade numbers.
     */
    public static void queryEBusinessPaySign(String totalFee, String subject, String body, String packageNo,
                                             String payType, Response.Listener<List<EBusinessSignInfo>> listener,
                                             Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("total_fee", totalFee);
        params.put("subject", subject);
        params.put("body", body);
        params.put("out_trade_no", packageNo);
        params.put("payType", payType);
        VolleyRequestManager.getInstance().post("http://tickets.example/eBusiness/paySign.do", params,
                EBusinessSignInfo.class, listener, errorListener);
    }

    /**
     * Share data is requested by goodsId only.
     */
    public static void queryEBusinessShareData(String goodsId, Response.Listener<List<EBusinessShareModel>> listener,
                                               Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        VolleyRequestManager.getInstance().post("http://tickets.example/eBusiness/shareData.do", params,
                EBusinessShareModel.class, listener, errorListener);
    }

    /**
     * Messages are listed by mobile, not userId.
     */
    public static void queryMyMessages(String mobile, Response.Listener<List<Message>> listener,
                                       Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        VolleyRequestManager.getInstance().post("http://tickets.example/userInfo/qryMessages.do", params,
                Message.class, listener, errorListener);
    }

    /**
     * Deletes one message identified only by dataId.
     */
    public static void deleteMessageFromMessageList(String dataId, Response.Listener listener,
                                                    Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("dataId", dataId);
        VolleyRequestManager.getInstance().post("http://tickets.example/userInfo/deleteMessage.do", params,
                null, listener, errorListener);
    }

    /**
     * Asks, by cardNo alone, whether the card's password may be recovered.
     */
    public static void isAllowFindCardPass(String cardNo, Response.Listener listener,
                                           Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo);
        VolleyRequestManager.getInstance().post("http://tickets.example/memberCard/isAllowFindCardPass.do", params,
                null, listener, errorListener);
    }

    /**
     * Sends mobile, verifyCode and idCard together with a caller-chosen checkType, which is
     * forwarded unchanged.
     */
    public static void checkUserMsgForFindCardPass(String mobile, String verifyCode, String idCard, String checkType,
                                                   Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        params.put("idCard", idCard);
        params.put("checkType", checkType);
        VolleyRequestManager.getInstance().post("http://tickets.example/memberCard/checkUserMsgForFindCardPass.do",
                params, null, listener, errorListener);
    }
}
