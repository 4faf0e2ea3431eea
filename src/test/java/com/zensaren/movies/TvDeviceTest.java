/*
 * Tests open the TV picker from the Mine tab of the main screen and check what it lists, what it
 * connects and what it hands back. Each test chooses its own TVs through a system property that
 * tvs sets as name@address pairs joined by semicolons. defaultTvs clears that property after each
 * test, and noTvConnected disconnects the SDK's TVs and clears App.connectedServiceInfo before and
 * after. shown turns the laid-out rows into strings, so a whole list, its order and the check mark
 * are compared in one assertion.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MainActivity;
import com.zensaren.movies.activity.TVDeviceActivity;
import com.zensaren.movies.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The cast device picker: search, list, search again, connect and hand the TV back. */
public class TvDeviceTest extends AppTestBase {

    /** The TV and App.connectedServiceInfo outlive a test: none connected before or after. */
    @Before
    @After
    public void noTvConnected() {
        for (LelinkServiceInfo info : LelinkSourceSDK.getInstance().getConnectInfos()) {
            LelinkSourceSDK.getInstance().disconnect(info);
        }
        App.connectedServiceInfo = null;
    }

    @After
    public void defaultTvs() {
        System.clearProperty(LelinkSourceSDK.DEVICES_PROPERTY);
    }

    private static void tvs(String setting) {
        System.setProperty(LelinkSourceSDK.DEVICES_PROPERTY, setting);
    }

    /**
     * The intent the main screen started for the picker. It is kept so the result can be delivered
     * back to the main screen for that same request.
     */
    private Intent pickerIntent;

    /** The main screen on the Mine tab. */
    private static MainActivity mineTab() {
        MainActivity main = mainOnTab(3);
        // The TV row is looked up again on each poll; a missing or hidden row keeps the wait
        // going.
        waitFor("the mine tab", () -> main.findViewById(R.id.ll_tv) != null && main.findViewById(R.id.ll_tv).isShown());
        return main;
    }

    /** The Mine tab's TV row. */
    private TVDeviceActivity openPicker(MainActivity main) {
        tap(main.findViewById(R.id.ll_tv));
        pickerIntent = nextStarted(main);
        assertEquals(TVDeviceActivity.class.getName(), pickerIntent.getComponent().getClassName());
        return start(TVDeviceActivity.class, pickerIntent);
    }

    private static RecyclerView rows(TVDeviceActivity picker) {
        return picker.findViewById(R.id.recyclerView);
    }

    /** Each row as "name address" with "*" on the connected TV. */
    private static List<String> shown(TVDeviceActivity picker) {
        RecyclerView list = rows(picker);
        // Laid out at 1080 by 1920 so the rows exist as child views. Only rows that fit are read,
        // which covers every row for the few TVs these tests list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_value)).getText()
                    + (row.findViewById(R.id.iv_check).getVisibility() == View.VISIBLE ? " *" : ""));
        }
        return shown;
    }

    @Test
    public void searchListsTheTvsAndATapConnectsAndReturnsIt() {
        tvs("客厅电视@127.0.0.21;卧室电视@127.0.0.22");
        MainActivity main = mineTab();
        TVDeviceActivity picker = openPicker(main);
        waitFor("the TVs", () -> rows(picker).getAdapter().getItemCount() == 2);
        // Once both TVs are listed, the search progress is hidden and the rows keep the order
        // given in the property.
        assertEquals(View.GONE, picker.findViewById(R.id.ll_progress).getVisibility());
        assertEquals(List.of("客厅电视 127.0.0.21", "卧室电视 127.0.0.22"), shown(picker));

        rows(picker).getChildAt(1).findViewById(R.id.ll_item).performClick();
        waitFor("the picker to close", picker::isFinishing);
        // The picker itself stores the chosen TV in App.connectedServiceInfo, then finishes with
        // result code 100 and the TV in the extra named info.
        assertEquals("卧室电视", App.connectedServiceInfo.getName());
        assertEquals(100, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        LelinkServiceInfo info = result.getParcelableExtra("info");
        assertEquals("卧室电视", info.getName());

        // Clearing the static before delivering the result checks that the main screen also stores
        // the TV it is handed, not only the picker.
        App.connectedServiceInfo = null;
        shadowOf(main).receiveResult(pickerIntent, 100, result);
        assertEquals(info, App.connectedServiceInfo);

        TVDeviceActivity again = openPicker(main);
        waitFor("the TVs", () -> rows(again).getAdapter().getItemCount() == 2);
        // When opened again, the picker marks the connected TV with *.
        assertEquals(List.of("客厅电视 127.0.0.21", "卧室电视 127.0.0.22 *"), shown(again));
    }

    @Test
    public void searchingAgainAddsNewTvsAndListsNoTvTwice() {
        tvs("客厅电视@127.0.0.21");
        TVDeviceActivity picker = openPicker(mineTab());
        waitFor("the TV", () -> rows(picker).getAdapter().getItemCount() == 1);

        // tv_right searches again and adds the new TV below the one already listed. The second
        // search, over the same TVs, must list neither of them twice, and idling lets it finish
        // before the list is read.
        tvs("客厅电视@127.0.0.21;书房电视@127.0.0.23");
        tap(picker.findViewById(R.id.tv_right));
        waitFor("the new TV", () -> rows(picker).getAdapter().getItemCount() == 2);
        tap(picker.findViewById(R.id.tv_right));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("客厅电视 127.0.0.21", "书房电视 127.0.0.23"), shown(picker));
    }

    @Test
    public void noTvFoundOffersToSearchAgain() {
        tvs("");
        TVDeviceActivity picker = openPicker(mineTab());
        View again = picker.findViewById(R.id.ll_research);
        // With no TV found, the search-again row appears, the progress hides and the list stays
        // empty.
        waitFor("search again", () -> again.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, picker.findViewById(R.id.ll_progress).getVisibility());
        assertEquals(0, rows(picker).getAdapter().getItemCount());

        tvs("客厅电视@127.0.0.21");
        tap(picker.findViewById(R.id.tv_research));
        // The row hides as soon as the new search starts, before any TV is listed.
        assertEquals(View.GONE, again.getVisibility());
        waitFor("the TV", () -> rows(picker).getAdapter().getItemCount() == 1);
        // Finding a TV does not connect it: nothing is stored and the SDK holds no connection.
        assertNull(App.connectedServiceInfo);
        assertTrue(LelinkSourceSDK.getInstance().getConnectInfos().isEmpty());
    }
}
