package com.brivezo.activity;

import com.brivezo.Answer;
import com.brivezo.core.UserManager;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberCardModel;
import com.brivezo.model.MyOrder;
import com.brivezo.model.MyOrderModel;
import com.brivezo.net.query.Query;

import java.util.List;

/** What the server stand-in holds, read back through the program's own queries. */
final class ServerReads {

    private ServerReads() {
    }

    /** The user's order with this number among those of a status, as the order list reads them. */
    static MyOrder order(String packageNo, String status) {
        Answer<List<MyOrderModel>> orders = new Answer<List<MyOrderModel>>();
        Query.queryOrdersByStatus(UserManager.getUserId(), "0", status, null, orders, orders);
        for (MyOrder order : orders.get().get(0).getPackagesList()) {
            if (order.getPackageNo().equals(packageNo)) {
                return order;
            }
        }
        throw new AssertionError("no order " + packageNo + " with status " + status);
    }

    /** The user's activated member cards as the card list reads them. */
    static List<MemberCard> cards() {
        Answer<List<MemberCardModel>> cards = new Answer<List<MemberCardModel>>();
        Query.queryAllMemberCards(UserManager.getUserId(), cards, cards);
        return cards.get().get(0).getActivateCardList();
    }

    static MemberCard card(String cardNo) {
        for (MemberCard card : cards()) {
            if (card.getCardNo().equals(cardNo)) {
                return card;
            }
        }
        throw new AssertionError("no card " + cardNo);
    }
}
