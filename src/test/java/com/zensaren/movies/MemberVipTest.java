/*
 * Tests the VIP page opened from the mine tab, where openVip waits for three prices and five
 * rights. The first test orders the quarter card through the first pay option. It checks the
 * stored unpaid order and the pay page's URL, and that the VIP state re-read while the order is
 * unpaid stays off. After MemberApi.markPaid, the page must show an end date 90 days ahead. The
 * second test pages through twelve seeded orders, ten at a time, newest first, and asks again for
 * a page that failed to load.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.HtmlActivity;
import com.zensaren.movies.activity.VipActivity;
import com.zensaren.movies.activity.VipPayLogActivity;
import com.zensaren.movies.backend.MemberApi;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.time.LocalDate;

/** VIP: rights, prices, buying (billing decides), the order history. */
public class MemberVipTest extends MemberTestBase {

    private VipActivity openVip() {
        signIn();
        VipActivity vip = fromMine(R.id.tv_buyvip, VipActivity.class).get();
        waitFor("the VIP page", () -> rows(vip, R.id.rv_price) == 3 && rows(vip, R.id.recyclerView) == 5);
        return vip;
    }

    @Test
    public void anOrderMakesTheUserVipOnlyOncePaid() {
        VipActivity vip = openVip();
        assertEquals("测试用户", text(vip, R.id.tv_nick));
        assertEquals("您暂未开通会员", text(vip, R.id.tv_vip_des));
        assertEquals("高清画质", text(row(vip, R.id.recyclerView, 0), R.id.tv_name));
        assertEquals("78", text(row(vip, R.id.rv_price, 1), R.id.tv_total));

        tap(vip, R.id.tv_account);
        // The tv_account tap starts a screen with the extra type set to 3.
        assertEquals(3, nextStarted(vip).getIntExtra("type", 0));

        // the quarter, by WeChat
        tap(row(vip, R.id.rv_price, 1), R.id.ll_item);
        tap(vip, R.id.ll_wx);
        tap(vip, R.id.tv_buy);
        // A one-slot array so the lambda can keep the intent it found.
        Intent[] pay = new Intent[1];
        waitFor("the pay page", () -> (pay[0] = nextStarted(vip)) != null);
        assertEquals(HtmlActivity.class.getName(), pay[0].getComponent().getClassName());
        JsonObject order = own("orders").get(0).getAsJsonObject();
        assertEquals("季卡", order.get("name").getAsString());
        // The ll_wx choice is stored as pay_type 1, which the log later shows as 微信; pay_type 2
        // shows as 支付宝 in the next test.
        assertEquals(1, order.get("pay_type").getAsInt());
        assertEquals(0, order.get("status").getAsInt());
        // The pay page's URL ends with the order number, which ties the page to this order.
        assertTrue(pay[0].getStringExtra("url").endsWith(order.get("order_no").getAsString()));

        // unpaid: the state re-read while the payment is pending still says no
        sp().remove("isVip");
        // The default of -1 tells "not read yet" apart from "read as 0", so the wait ends only
        // after a fresh read finds the user not VIP.
        waitFor("a re-read of the state", () -> sp().getInt("isVip", -1) == 0);
        assertEquals("您暂未开通会员", text(vip, R.id.tv_vip_des));
        assertEquals(0, user().get("is_vip").getAsInt());

        MemberApi.markPaid(backend, order.get("order_no").getAsString());
        // LocalDate prints in yyyy-MM-dd form, so the expected text is the label followed by today
        // plus 90 days in that form.
        String end = "到期时间:" + LocalDate.now().plusDays(90);
        waitFor("the new state", () -> text(vip, R.id.tv_vip_des).equals(end));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.iv_vip_yes).getVisibility());
        assertEquals(1, sp().getInt("isVip", 0));

        tap(vip, R.id.tv_right);
        VipPayLogActivity log = next(vip, VipPayLogActivity.class);
        waitFor("the order", () -> rows(log, R.id.recyclerView) == 1);
        View row = row(log, R.id.recyclerView, 0);
        assertEquals("已完成", text(row, R.id.tv_status));
        assertEquals("微信", text(row, R.id.tv_type));
    }

    @Test
    public void theOrderHistoryPages() {
        signIn();
        setUser(user -> {
            JsonArray orders = new JsonArray();
            for (int i = 1; i <= 12; i++) {
                JsonObject order = new JsonObject();
                order.addProperty("id", i);
                order.addProperty("order_no", "NO" + i);
                order.addProperty("name", "月卡");
                // Odd ids get status 1 and even ids status 0, so NO12, the newest, is unpaid
                // (待支付).
                order.addProperty("status", i % 2);
                order.addProperty("pay_type", 2);
                // The seconds digit is i % 10, so ids 10, 11 and 12 get 0, 1 and 2.
                order.addProperty("createtime", "2026-12-01 10:00:0" + (i % 10));
                orders.add(order);
            }
            user.add("orders", orders);
        });
        VipActivity vip = fromMine(R.id.tv_buyvip, VipActivity.class).get();
        tap(vip, R.id.tv_right);
        VipPayLogActivity log = next(vip, VipPayLogActivity.class);
        // The first page holds 10 orders, ids 12 down to 3.
        waitFor("the first page", () -> rows(log, R.id.recyclerView) == 10);
        View newest = row(log, R.id.recyclerView, 0);
        assertEquals("NO12", text(newest, R.id.tv_no));
        assertEquals("待支付", text(newest, R.id.tv_status));
        assertEquals("支付宝", text(newest, R.id.tv_type));
        SmartRefreshLayout refresh = log.findViewById(R.id.refreshLayout);
        // a failed page is asked for again
        RankTest.offline(() -> RankTest.loadMore(refresh));
        // The failed load added nothing.
        assertEquals(10, rows(log, R.id.recyclerView));
        refresh.autoLoadMore();
        advance(1000);
        waitFor("the second page", () -> rows(log, R.id.recyclerView) == 12);
        // The second page brings ids 2 and 1, so the last row is NO1.
        assertEquals("NO1", text(row(log, R.id.recyclerView, 11), R.id.tv_no));
        advance(1000);
        assertFalse("the last page turns load-more off", refresh.autoLoadMore());
    }
}
