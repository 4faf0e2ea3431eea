/*
 * Walks the exchange centre for a user given 120 coins. A 50-coin item is bought, which leaves 70
 * coins on the screen and makes the user VIP in the backend. An item that costs more is refused,
 * with nothing spent on either side. The exchange log then shows the one spend as -50.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.ExchangeCenterActivity;
import com.zensaren.movies.activity.ExchangeLogActivity;

import org.junit.Test;

/** The exchange centre: coins buy items, the log shows what was spent. */
public class MemberExchangeTest extends MemberTestBase {

    @Test
    public void anExchangeSpendsCoinsAndTheLogShowsIt() {
        signIn();
        // The coins are set before the screen opens, so its first load shows 120.
        setUser(user -> user.addProperty("coins", 120));
        ExchangeCenterActivity shop = fromMine(R.id.ll_exchange, ExchangeCenterActivity.class).get();
        waitFor("the items", () -> rows(shop, R.id.recyclerView) == 3);
        assertEquals("120", text(shop, R.id.tv_coin));
        View first = row(shop, R.id.recyclerView, 0);
        assertEquals("会员1天", text(first, R.id.tv_name));
        assertEquals("50金币", text(first, R.id.tv_value));

        tap(first, R.id.tv_ok);
        waitFor("the new balance", () -> text(shop, R.id.tv_coin).equals("70"));
        assertEquals("兑换成功", toast());
        assertEquals(1, user().get("is_vip").getAsInt());

        // more than the user has: refused, nothing spent
        tap(row(shop, R.id.recyclerView, 2), R.id.tv_ok);
        waitFor("the refusal", () -> "金币不足".equals(toast()));
        // The backend and the screen both still hold 70 after the refusal.
        assertEquals(70, user().get("coins").getAsInt());
        assertEquals("70", text(shop, R.id.tv_coin));

        tap(shop, R.id.tv_right);
        ExchangeLogActivity log = next(shop, ExchangeLogActivity.class);
        waitFor("the log", () -> rows(log, R.id.recyclerView) == 1);
        View entry = row(log, R.id.recyclerView, 0);
        assertEquals("兑换会员1天", text(entry, R.id.tv_title));
        assertEquals("-50", text(entry, R.id.tv_status));
    }
}
