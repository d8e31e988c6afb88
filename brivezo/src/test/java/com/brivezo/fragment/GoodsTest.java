/*
 * Checks the goods flow from the home screen's goods tab through the taste dialog to buying at
 * once, the cart and member-card payment. setUp starts the TicketServer, signs the test user in,
 * saves Beijing as the area and opens HomeActivity on its product tab. It then waits until the
 * first good and the selected cinema are shown. The cases share that server, and its cart persists
 * between them, which is why the taste case deletes the lines it added. Helpers tap a good by grid
 * position to get its taste dialog, and read the user's cart back from the server through Query.
 */
package com.brivezo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldaza.movie.R;
import com.brivezo.Answer;
import com.brivezo.Host;
import com.brivezo.SignedIn;
import com.brivezo.activity.HomeActivity;
import com.brivezo.activity.MyOrderActivity;
import com.brivezo.activity.PayProductActivity;
import com.brivezo.activity.ShoppingCartActivity;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.model.Area;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberCardModel;
import com.brivezo.model.data.ProductOrder;
import com.brivezo.model.ShoppingCartProduct;
import com.brivezo.net.query.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import server.brivezo.TicketServer;

/**
 * Goods: the goods tab (ProductFragment) lists the selected cinema's goods; a good with its
 * tastes is bought at once or put in the cart (ShoppingCartActivity changes counts and deletes
 * lines on the server stand-in), and the goods order is paid on PayProductActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    /**
     * Set in setUp to a home screen already showing the goods grid; each case reads its views.
     */
    private Activity home;

    @Before
    public void setUp() {
        TicketServer.start();
        // Signing in comes before the home screen starts, because cart and order calls are made
        // with UserManager.getUserId().
        SignedIn.asTestUser();
        // Beijing, as SelectCityActivity stores a choice
        Preferences.saveSelectedArea(new Area().setCityId("110100").setCityName("北京"));
        // the home screen on its goods tab, as a notification or a screen asking for that tab opens it
        home = Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_SHOW_TAB, HomeActivity.Tab.product));
        // Waiting for the first good's name means the goods list has arrived; the next line checks
        // that the selected cinema's name shows with it.
        assertTrue(Host.idleUntil(() -> Host.visibleTexts(home).contains("单人套餐"), 10000));
        assertTrue(Host.visibleTexts(home).contains("星光影城（朝阳店）"));
    }

    /** Taps a good in the grid: its taste dialog opens. */
    private AlertDialog tapGood(int position) {
        // getChildAt counts from the first visible child, so a position maps to a good only while
        // the grid is scrolled to its top.
        GridView grid = (GridView) home.findViewById(R.id.gv_product);
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The taste dialog is an AlertDialog, so the shadow's latest dialog is the one this tap
        // opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<ShoppingCartProduct> cartOnServer() {
        // One Answer serves as both the success and the error callback, and get() yields what it
        // received.
        Answer<List<ShoppingCartProduct>> cart = new Answer<List<ShoppingCartProduct>>();
        Query.queryShoppingCart(UserManager.getUserId(), cart, cart);
        return cart.get();
    }

    @Test
    public void aComboBoughtAtOnceIsPaidByMemberCard() {
        AlertDialog taste = tapGood(0);
        assertEquals("单人套餐", ((TextView) taste.findViewById(R.id.tv_taste_product)).getText().toString());
        // The detail line joins each category with its default taste in brackets, using a plus
        // sign between categories.
        assertEquals("已选择饮料(可乐)+爆米花(甜味)", ((TextView) taste.findViewById(R.id.tv_taste_product_detail)).getText().toString());
        // the tastes: the other popcorn
        java.util.ArrayList<android.view.View> salty = new java.util.ArrayList<android.view.View>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the given text; the first match
        // is the salty popcorn option.
        taste.getWindow().getDecorView().findViewsWithText(salty, "咸味", android.view.View.FIND_VIEWS_WITH_TEXT);
        salty.get(0).performClick();
        assertEquals("已选择饮料(可乐)+爆米花(咸味)", ((TextView) taste.findViewById(R.id.tv_taste_product_detail)).getText().toString());
        // The amount starts at one; one tap raises it to two before buying.
        taste.findViewById(R.id.iv_amount_add).performClick();
        taste.findViewById(R.id.btn_taste_buy_immediately).performClick();

        Intent next = Host.nextStarted(home);
        assertEquals(PayProductActivity.class.getName(), next.getComponent().getClassName());
        // Buying at once skips the cart: the order goes straight to PayProductActivity as a
        // ProductOrder extra.
        ProductOrder order = (ProductOrder) next.getSerializableExtra(PayProductActivity.PAY_PRODUCT_DATA);
        // Worked total: two combos at 35 each make 70.
        assertEquals("70", order.totalPrice);
        assertEquals("2", order.orderGoodsList.get(0).goodsCountList);
        // Chosen tastes are joined by commas in category order, drink first, then popcorn.
        assertEquals("可乐,咸味", order.orderGoodsList.get(0).goodsDetailNameList);
        PayProductActivity pay = (PayProductActivity) Host.start(next);
        // The pay screen shows the total with one decimal; the visible texts are the failure
        // message.
        assertTrue(Host.visibleTexts(pay).toString(), Host.visibleTexts(pay).contains("¥70.0"));

        // Committing fetches the user's member cards, and the card dialog opens only after that
        // answer arrives.
        pay.findViewById(R.id.btn_commit).performClick();
        // the card dialog opens on the server's card list
        assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.met_member_card_pay) != null, 10000));
        AlertDialog cardDialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText password = (EditText) cardDialog.findViewById(R.id.met_member_card_pay);
        // The six characters are typed one at a time and no confirm button is tapped; the
        // assertion below expects the sixth character alone to complete payment.
        for (char c : "112233".toCharArray()) {
            password.append(String.valueOf(c));
        }
        // A paid order leads to MyOrderActivity and closes the pay screen.
        assertEquals(MyOrderActivity.class.getName(), Host.nextStarted(pay).getComponent().getClassName());
        assertTrue(pay.isFinishing());
        Answer<List<MemberCardModel>> cards = new Answer<List<MemberCardModel>>();
        Query.queryAllMemberCards(UserManager.getUserId(), cards, cards);
        // The balance is read back from the server, not from the screen, so it proves the charge
        // was made there.
        MemberCard card = cards.get().get(0).getActivateCardList().get(0);
        assertEquals("88000001", card.getCardNo());
        assertEquals("130.00", card.getBalance());
    }

    @Test
    public void aTasteChosenBeforeGoesToTheCartAsTheDialogShowsIt() {
        // The bubble on the cart icon shows how many lines the cart holds.
        TextView bubble = (TextView) home.findViewById(R.id.tv_product_bubble);
        AlertDialog taste = tapGood(0);
        java.util.ArrayList<android.view.View> salty = new java.util.ArrayList<android.view.View>();
        taste.getWindow().getDecorView().findViewsWithText(salty, "咸味", android.view.View.FIND_VIEWS_WITH_TEXT);
        salty.get(0).performClick();
        taste.findViewById(R.id.btn_taste_put_in_shopping_cart).performClick();
        // The bubble changes only after the server has taken the line.
        assertTrue(Host.idleUntil(() -> "1".equals(bubble.getText().toString()), 10000));

        // the dialog opens again on the tastes chosen last time, and adds those
        AlertDialog again = tapGood(0);
        assertEquals("已选择饮料(可乐)+爆米花(咸味)", ((TextView) again.findViewById(R.id.tv_taste_product_detail)).getText().toString());
        // The second add goes in with the remembered tastes, since none are picked again.
        again.findViewById(R.id.btn_taste_put_in_shopping_cart).performClick();
        assertTrue(Host.idleUntil(() -> "2".equals(bubble.getText().toString()), 10000));

        // the cart is emptied again for the other cases before its lines are checked
        List<ShoppingCartProduct> lines = cartOnServer();
        // Each delete is awaited through get() before the next, so the cart is empty when the case
        // ends, whether or not the checks below pass.
        for (ShoppingCartProduct line : lines) {
            Answer<Object> deleted = new Answer<Object>();
            Query.deleteShoppingCartProduct(UserManager.getUserId(), line.id, deleted, deleted);
            deleted.get();
        }
        // The lines checked are the ones fetched before the deletes, so deleting does not change
        // what is asserted.
        for (ShoppingCartProduct line : lines) {
            assertEquals("可乐,咸味", line.goodsDetailNameList);
        }
    }

    @Test
    public void theCartKeepsCountsAndLinesOnTheServer() {
        TextView bubble = (TextView) home.findViewById(R.id.tv_product_bubble);
        // Goods 0 and 2 go in with their default tastes, making two different lines.
        tapGood(0).findViewById(R.id.btn_taste_put_in_shopping_cart).performClick();
        Host.idleUntil(() -> "1".equals(bubble.getText().toString()), 10000);
        tapGood(2).findViewById(R.id.btn_taste_put_in_shopping_cart).performClick();
        Host.idleUntil(() -> "2".equals(bubble.getText().toString()), 10000);
        // The idleUntil results above are not asserted; this line is the check that both adds
        // arrived.
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_product_bubble)).getText().toString());

        home.findViewById(R.id.fl_product_shopping_cart).performClick();
        // The cart icon starts ShoppingCartActivity, which is then launched by hand from the
        // recorded intent.
        Intent cartIntent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), cartIntent.getComponent().getClassName());
        Activity cart = Host.start(cartIntent);
        // The second line's name is awaited, so both lines have loaded.
        Host.idleUntil(() -> Host.visibleTexts(cart).contains("矿泉水"), 10000);
        List<String> texts = Host.visibleTexts(cart);
        assertTrue(texts.toString(), texts.contains("单人套餐") && texts.contains("矿泉水"));

        ListView list = (ListView) cart.findViewById(R.id.lv);
        // one more of the first line; the second line is deleted
        list.getChildAt(1).findViewById(R.id.iv_amount_add).performClick();
        Host.idleUntil(() -> "2".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_amount)).getText().toString()), 10000);
        // After this delete the adapter count drops from 3 to 2 while the server holds one line,
        // so the adapter keeps one entry beyond the cart lines.
        list.getChildAt(2).findViewById(R.id.iv_shopping_cart_delete).performClick();
        Host.idleUntil(() -> list.getAdapter().getCount() == 2, 10000);
        List<ShoppingCartProduct> onServer = cartOnServer();
        assertEquals(1, onServer.size());
        // The add above reached the server: the combo line's count is now "2".
        assertEquals("2", onServer.get(0).goodsCountList);

        // a harmless mistake: settling with nothing chosen
        cart.findViewById(R.id.btn_shopping_cart_commit).performClick();
        // The toast is read after a pause; no settlement screen may start while nothing is
        // checked.
        Host.idle(600);
        assertEquals("请至少选择一种商品", Host.latestToast());
        assertNull(Shadows.shadowOf(cart).getNextStartedActivity());

        list.getChildAt(1).findViewById(R.id.iv_shopping_cart_check).performClick();
        // two combos at 35 yuan, each 5 under the crossed-out 40
        assertEquals("已优惠：¥10.0", ((TextView) cart.findViewById(R.id.tv_shopping_cart_save_money)).getText().toString());
        cart.findViewById(R.id.btn_shopping_cart_commit).performClick();
        Intent next = Host.nextStarted(cart);
        assertEquals(PayProductActivity.class.getName(), next.getComponent().getClassName());
        // The total is 2 × 35 = 70.
        assertEquals("70", ((ProductOrder) next.getSerializableExtra(PayProductActivity.PAY_PRODUCT_DATA)).totalPrice);
        // Settling removes the settled line from the server's cart, leaving it empty.
        assertEquals(0, cartOnServer().size());
    }
}
