/*
 * Covers the search screen (hot keywords, submitted and typed searches, the stored history,
 * paging), the result screen opened with a key, and the filter screen, all against the fake
 * backend. openSearch signs in, starts the search screen and waits for the hot keyword tags, so
 * each test begins on a loaded screen. The history lives in the "search" preference as a
 * space-separated list, newest first. Lists are measured and laid out by hand before their rows
 * are read.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.FilterActivity;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.activity.SearchActivity;
import com.zensaren.movies.activity.SearchResultActivity;
import com.zensaren.movies.bean.response.VideoListItemBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Search and filter. */
public class SearchTest extends AppTestBase {

    private SearchActivity openSearch() {
        signIn();
        SearchActivity search = start(SearchActivity.class, new Intent(context(), SearchActivity.class));
        TagContainerLayout hot = search.findViewById(R.id.tag_hot);
        // The tags appear as children of the tag layout once the backend answers.
        waitFor("the hot keywords", () -> hot.getChildCount() > 0);
        return search;
    }

    private static RecyclerView results(SearchActivity search) {
        return search.findViewById(R.id.rv_result);
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    private static void searchFor(SearchActivity search, String keyword) {
        EditText input = search.findViewById(R.id.edt_input);
        input.setText(keyword);
        // Sending IME_ACTION_SEARCH to the input submits the keyword as the keyboard's search key
        // does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String firstName(RecyclerView list) {
        // Measuring and laying out make the first row a real child before its name is read.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void aHotKeywordSearchesAndAResultOpensTheVideo() {
        SearchActivity search = openSearch();
        RecyclerView likes = search.findViewById(R.id.recyclerView);
        // Six guesses must load before the hot keyword is used.
        waitFor("guess you like", () -> likes.getAdapter().getItemCount() == 6);
        TagContainerLayout hot = search.findViewById(R.id.tag_hot);
        String keyword = ((TextView) hot.getChildAt(0)).getText().toString();

        hot.getChildAt(0).performClick();
        waitFor("the results", () -> adapter(results(search)).getData().size() > 0);
        // Once results show, sv_search is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.sv_search).getVisibility());
        assertEquals(keyword, firstName(results(search)));
        // The keyword is also saved as the only history entry.
        assertEquals(keyword, sp().getString("search"));

        results(search).getChildAt(0).performClick();
        Intent next = nextStarted(search);
        assertEquals(MoviesDetailsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyKeywordIsRefusedAndNoMatchShowsTheEmptyView() {
        SearchActivity search = openSearch();
        searchFor(search, "");
        // An empty keyword only shows a toast; the history stays empty.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp().getString("search"));

        searchFor(search, "不存在的片名");
        BaseQuickAdapter<?, ?> adapter = adapter(results(search));
        // With no match the adapter shows its empty layout, which holds tv_empty, and has no data.
        waitFor("the empty view", () -> adapter.hasEmptyView() && adapter.getEmptyLayout().findViewById(R.id.tv_empty) != null);
        assertEquals(0, adapter.getData().size());
    }

    @Test
    public void theHistoryKeepsTenNewestFirstWithoutRepeats() {
        // Ten stored entries, with 逐光者 in ninth place.
        sp().put("search", "a b c d e f g h 逐光者 j");
        SearchActivity search = openSearch();
        searchFor(search, "逐光者");
        // Searching an existing entry moves it to the front without a second copy.
        assertEquals("逐光者 a b c d e f g h j", sp().getString("search"));
        searchFor(search, "城南");
        // A new entry pushes the oldest, j, off the end to keep ten.
        assertEquals("城南 逐光者 a b c d e f g h", sp().getString("search"));
        // One history tag is shown for each of the ten entries.
        assertEquals(10, ((ViewGroup) search.findViewById(R.id.tag_his)).getChildCount());
    }

    @Test
    public void typingSearchesAndStoresTheWholeWordOnly() {
        SearchActivity search = openSearch();
        EditText input = search.findViewById(R.id.edt_input);
        // Typing 城 and then 南, and letting a second pass, runs the typed search. Only the whole
        // text 城南 may be stored, not the partial 城.
        input.setText("城");
        input.append("南");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the results", () -> adapter(results(search)).getData().size() == 1);
        assertEquals("城南旧事", firstName(results(search)));
        assertEquals("城南", sp().getString("search"));
    }

    @Test
    public void aNewKeywordAsksForPageOneAgain() throws Exception {
        SearchActivity search = openSearch();
        searchFor(search, "星河");
        waitFor("the results", () -> adapter(results(search)).getData().size() == 1);
        SmartRefreshLayout refresh = search.findViewById(R.id.refreshLayout);
        // The refresh layout's private listener and load-more flag are read by reflection, to
        // trigger a load and to see when loading is turned off.
        Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        Field loadMore = SmartRefreshLayout.class.getDeclaredField("mEnableLoadMore");
        loadMore.setAccessible(true);
        ((OnLoadMoreListener) listener.get(refresh)).onLoadMore(refresh);
        // 星河 has a single result, so the next page ends the list and load-more is switched off.
        waitFor("the last page", () -> {
            try {
                return !loadMore.getBoolean(refresh);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        // A new keyword must still show its page-1 result after the previous search reached its
        // last page.
        searchFor(search, "城南");
        waitFor("the new results", () -> adapter(results(search)).getData().size() == 1
                && "城南旧事".equals(firstName(results(search))));
    }

    @Test
    public void theResultScreenSearchesItsKey() {
        signIn();
        SearchResultActivity result = start(SearchResultActivity.class,
                new Intent(context(), SearchResultActivity.class).putExtra("key", "长夜"));
        RecyclerView list = result.findViewById(R.id.recyclerView);
        // The key extra alone drives the search; no input is typed.
        waitFor("the results", () -> adapter(list).getData().size() == 1);
        assertEquals("长夜将明", firstName(list));
    }

    @Test
    public void theResultScreenAsksAgainForAFailedPage() {
        RankTest.addVideos(backend, 1, 1000, 22);  // "video 1000".."video 1021": pages of 10, 10, 2
        signIn();
        SearchResultActivity result = start(SearchResultActivity.class,
                new Intent(context(), SearchResultActivity.class).putExtra("key", "video"));
        RecyclerView list = result.findViewById(R.id.recyclerView);
        waitFor("the first page", () -> adapter(list).getData().size() == 10);
        SmartRefreshLayout layout = result.findViewById(R.id.refreshLayout);

        // The failed page leaves 10 rows. The retry brings rows 10–19 starting at 1010, so page 2
        // was asked for again and the names match in id order.
        RankTest.offline(() -> RankTest.loadMore(layout));
        assertEquals(10, adapter(list).getData().size());
        RankTest.loadMore(layout);
        assertEquals(20, adapter(list).getData().size());
        assertEquals(1010, ((VideoListItemBean) adapter(list).getData().get(10)).getId());
        RankTest.loadMore(layout);
        // The third page adds the last 2 rows.
        assertEquals(22, adapter(list).getData().size());
    }

    @Test
    public void aFilterChangeReloadsPageOneWithTheOption() {
        signIn();
        FilterActivity filter = start(FilterActivity.class, new Intent(context(), FilterActivity.class));
        RecyclerView list = filter.findViewById(R.id.recyclerView);
        // the filter rows are the list's header: 1 header + all 6 videos
        waitFor("all videos", () -> adapter(list).getData().size() == 6);
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        // The header is the list's first child, and its first child is the inner list of filter
        // rows, which needs its own layout before its rows can be read.
        RecyclerView rows = (RecyclerView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 400);
        RadioGroup types = rows.getChildAt(0).findViewById(R.id.rg_type);
        RadioButton series = (RadioButton) types.getChildAt(2);
        assertEquals("剧集", series.getText().toString());

        // Checking the series option reloads page one with that type, leaving two videos.
        series.setChecked(true);
        waitFor("the series", () -> adapter(list).getData().size() == 2);
        // The series button is still checked after the reload.
        assertTrue(((RadioButton) types.getChildAt(2)).isChecked());

        // iv_right opens the search screen.
        filter.findViewById(R.id.iv_right).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(filter).getComponent().getClassName());
        // nextStarted gives null when nothing more was started, so exactly one activity was
        // opened.
        assertNull(nextStarted(filter));
    }
}
