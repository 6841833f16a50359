/*
 * Drives the category screen under Robolectric against an ApiServer that HomeTest.runSplash
 * starts, and the splash run leaves its token and categories in place for the screens opened after
 * it. Each test opens CategoryListActivity from Home's tab row or directly with a CatItem extra.
 * It then waits on the screen's list, adapter flag or dialogs through AppHost's idle helpers. The
 * cases are a first page followed by an empty load-more, a sort that reloads, an unknown id, a
 * token the server never issued, and answers that are HTML or never arrive.
 */
package com.elvotor.magiceffect.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.activities.CategoryListActivity;
import com.elvotor.magiceffect.videomaker.activities.HomeActivity;
import com.elvotor.magiceffect.videomaker.model.CatItem;
import com.elvotor.magiceffect.videomaker.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.List;

import apiserver.ApiServer;
import app.video.list.VideoListFragment;

/** One category's effects, reached from Home's tab; its sort, load-more and empty answers. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    /**
     * Each test assigns this before anything else, because stopServer calls stop on it after every
     * test.
     */
    ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Opens the screen without Home, with a CatItem under "mList" that holds only an id and a
     * name, so a test can choose a category that has no tab.
     */
    static CategoryListActivity open(String id, String name) {
        CatItem item = new CatItem();
        item.setId(id);
        item.setCat_name(name);
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class)
                .putExtra("mList", item));
    }

    @Test
    public void tabOpensItsCategoryWithSortLoadMoreAndBack() throws Exception {
        server = HomeTest.runSplash();
        HomeActivity home = HomeTest.openHome();
        RecyclerView tabs = home.findViewById(R.id.catList);
        // Child 1 is the second tab, Birthday in the tab order HomeTest checks, as the title
        // assertion below confirms.
        tabs.getChildAt(1).performClick();
        // Waits up to 5000 ms for the activity that Home starts, and returns it.
        CategoryListActivity category = AppHost.next(home, 5000);
        assertEquals("Birthday", ((TextView) category.findViewById(R.id.tv_cat_name)).getText().toString());
        // shown waits for at least three rows and then returns every row, so a fourth row would
        // also fail this equality.
        assertEquals(List.of("Cake Pop", "Balloon Spin", "Party Gray"), HomeTest.shown(category.recyclerView, 3));
        HomeTest.scrollToEnd(category.scrollView); // page 2 is past the end: nothing more
        // Read straight after the scroll, before the looper runs, so a true flag shows that the
        // page 2 request was started.
        assertTrue(category.adapter.loading);
        AppHost.idleUntil(() -> !category.adapter.loading, 10000);
        // Still three once loading ends, because the empty page added nothing.
        assertEquals(3, category.videos.size());
        HomeTest.pickSort(category.sortIcon, category.powerMenu, "Newest"); // from page 1 again
        assertEquals(List.of("Party Gray", "Balloon Spin", "Cake Pop"), HomeTest.shown(category.recyclerView, 3));
        category.findViewById(R.id.iv_back).performClick();
        assertTrue(category.isFinishing());
    }

    @Test
    public void unknownCategoryShowsNoData() throws Exception {
        server = HomeTest.runSplash();
        // With no matching category the screen swaps its list for the no-data view instead of
        // leaving an empty list showing.
        CategoryListActivity category = open("99", "Nothing"); // an id the server does not know
        AppHost.idleUntil(() -> category.noDataView.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, category.recyclerView.getVisibility());
    }

    @Test
    public void badTokenShowsNoEffectsInEitherList() throws Exception {
        server = HomeTest.runSplash();
        server.stop();
        server = AppHost.startServer(); // a fresh server knows none of the tokens it gave before
        VideoListFragment fragment = HomeTest.listOf(HomeTest.openHome());
        // The progress dialog closing is the only sign the test waits on that Home's request has
        // finished.
        AppHost.idleUntil(() -> !fragment.progressDialog.isShowing(), 10000);
        CategoryListActivity category = open("1", "Love");
        AppHost.idleUntil(() -> !category.loadingDialog.isShowing(), 10000);
        assertTrue(fragment.videos.isEmpty() && category.videos.isEmpty()); // and the dialogs closed
    }

    @Test
    public void garbledOrNoAnswerClosesTheDialogs() throws Exception {
        server = HomeTest.runSplash();
        CategoryListActivity birthday = open("2", "Birthday");
        // Loads Birthday's rows while the real server is still up, so that its page 2 can be
        // requested later against a dead port.
        HomeTest.shown(birthday.recyclerView, 3);

        // an answer that is not the API's (a proxy's error page)
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets status 200 with an HTML body, so the request succeeds over HTTP and only
        // reading the body as API data can fail.
        proxy.createContext("/", exchange -> {
            byte[] page = "<html>Bad gateway</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxy.start();
        // Port 0 let the system pick a free port, which is read back here. serverUrl is static, so
        // every later request from any screen goes to the proxy.
        Constants.serverUrl = "http://127.0.0.1:" + proxy.getAddress().getPort();
        VideoListFragment fragment = HomeTest.listOf(HomeTest.openHome());
        AppHost.idleUntil(() -> !fragment.progressDialog.isShowing(), 10000);
        CategoryListActivity category = open("1", "Love");
        AppHost.idleUntil(() -> !category.loadingDialog.isShowing(), 10000);

        // no server: the dialogs close with the message, and a failed next page is asked for again
        proxy.stop(0);
        VideoListFragment offline = HomeTest.listOf(HomeTest.openHome());
        AppHost.idleUntil(() -> !offline.progressDialog.isShowing(), 10000);
        CategoryListActivity offlineCategory = open("1", "Love");
        AppHost.idleUntil(() -> !offlineCategory.loadingDialog.isShowing(), 10000);
        // The birthday screen was loaded before both switches, so its next page now goes to the
        // closed port.
        HomeTest.scrollToEnd(birthday.scrollView);
        assertTrue(birthday.adapter.loading);
        AppHost.idleUntil(() -> !birthday.adapter.loading, 10000);
        // page stays 1 after the failed request, so a later scroll asks for the same page 2 again.
        assertEquals(1, birthday.page);
        // The count includes every toast since the test began, across both the garbled and the
        // offline phases.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(birthday.getString(R.string.msg_error_internet), ShadowToast.getTextOfLatestToast());
    }
}
