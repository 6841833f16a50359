package com.elvotor.magiceffect.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.activities.HomeActivity;
import com.elvotor.magiceffect.videomaker.model.IconPowerMenuItem;
import com.skydoves.powermenu.CustomPowerMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import app.video.list.VideoListFragment;

/** Home's category tabs, sort menu and the list of all effects with load-more. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the app's splash against the stand-in server: it stores the token and the categories. */
    static ApiServer runSplash() throws Exception {
        ApiServer server = AppHost.startServer();
        AppHost.nextIntent(AppHost.launchApp(), 15000);
        return server;
    }

    static HomeActivity openHome() {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** The effect names the list shows, in order, once it holds at least count rows. */
    static List<String> shown(RecyclerView list, int count) {
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count, 10000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.txtEffectName)).getText().toString());
        }
        return names;
    }

    static VideoListFragment listOf(HomeActivity home) {
        return (VideoListFragment) home.getSupportFragmentManager().findFragmentById(R.id.CatFrameLayout);
    }

    /** Scrolls to the end as a fling does; the tree's scroll listeners hear of it as on a drawn frame. */
    static void scrollToEnd(NestedScrollView scroll) {
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom());
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void homeShowsTabsAndAllEffectsWithLoadMore() throws Exception {
        server = runSplash();
        HomeActivity home = openHome();
        RecyclerView tabs = home.findViewById(R.id.catList);
        List<String> tabNames = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabNames.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tab_name)).getText().toString());
        }
        assertEquals(List.of("Love", "Birthday", "Festival"), tabNames);

        VideoListFragment fragment = listOf(home);
        RecyclerView list = fragment.recyclerView;
        assertEquals(List.of("Cake Pop", "Festive Duo", "Love Duo", "Balloon Spin", "Slide In", "Heart Glow"), shown(list, 6));
        assertEquals(1, ((ViewGroup) fragment.getView().findViewById(R.id.mAdsNativeContain)).getChildCount());

        scrollToEnd(fragment.nestedScrollView);
        assertEquals(List.of("Rose Frame", "Party Gray", "Soft Glow"), shown(list, 9).subList(6, 9));
        scrollToEnd(fragment.nestedScrollView); // page 3 is past the end: nothing more
        assertTrue(fragment.adapter.loading);
        AppHost.idleUntil(() -> !fragment.adapter.loading, 10000);
        assertEquals(9, shown(list, 9).size());

        // the list's view made anew (detached and attached again) starts again from page 1
        home.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals("Cake Pop", shown(fragment.recyclerView, 6).get(0));
    }

    /** Picks a sort menu entry the way a tap on it does. */
    static void pickSort(View sortButton, CustomPowerMenu menu, String entry) {
        sortButton.performClick();
        assertTrue(menu.isShowing());
        ListView items = menu.getMenuListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((IconPowerMenuItem) items.getItemAtPosition(i)).getTitle().equals(entry)) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        AppHost.idleUntil(() -> !menu.isShowing(), 2000);
    }

    @Test
    public void sortMenuReordersTheList() throws Exception {
        server = runSplash();
        HomeActivity home = openHome();
        shown(listOf(home).recyclerView, 6);
        pickSort(home.sortImage, home.powerMenu, "Oldest");
        assertEquals(List.of("Cake Pop", "Festive Duo", "Heart Glow", "Balloon Spin", "Love Duo", "Slide In"),
                shown(listOf(home).recyclerView, 6));
    }
}
