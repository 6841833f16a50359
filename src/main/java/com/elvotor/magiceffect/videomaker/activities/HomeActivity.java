/*
 * Home screen that lists video categories in a horizontal strip and shows a video list fragment
 * for the chosen sort order. onCreate calls initViews, which rebuilds the categories from
 * PrefManager keys, attaches the adapter and places the first list fragment. A drop-down sort menu
 * then replaces that fragment whenever an item is picked. The shared fields sortOrder and
 * categoryId are read by applySortOrder for every fragment it creates, and openCategory starts
 * CategoryListActivity once the interstitial callback runs.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.powermenu.CustomPowerMenu;
import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.model.CatItem;
import com.elvotor.magiceffect.videomaker.model.IconPowerMenuItem;

import app.adapter.SortMenuAdapter;
import app.adapter.TabAdapter;
import app.ads.InterstitialAdManager;
import app.video.list.VideoListFragment;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import app.util.LogUtils;
import app.util.PrefManager;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ArrayList<CatItem> categories = new ArrayList<>();
    public ImageView sortImage;
    public TabAdapter adapter;
    /**
     * Keeps its last value when applySortOrder gets an index outside 0 to 3, so the first fragment
     * uses popular.
     */
    public String sortOrder = "popular"; //popular,newest,oldest,random
    /**
     * Passed unchanged as the category of every list fragment built here.
     */
    public String categoryId = "";
    public FrameLayout catFrameLayout;
    /**
     * The menu's click listener reads this field to dismiss itself, so it must be assigned before
     * any menu item can be clicked.
     */
    public CustomPowerMenu powerMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must follow setContentView, since initViews looks up views in the inflated layout.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("ActivityLifeCycle", "----------------onResume :");

    }

    public final void initViews() {

        sortImage = findViewById(R.id.imgSort);
        recyclerView = findViewById(R.id.catList);
        catFrameLayout = findViewById(R.id.CatFrameLayout);

        // Needs recyclerView already found, and also places the first fragment in catFrameLayout.
        setupCategoryList();

        // Items are added in an order that matches applySortOrder, so index 0 is popular, 1
        // newest, 2 oldest and 3 random.
        CustomPowerMenu.Builder builder = new CustomPowerMenu.Builder<>(this, new SortMenuAdapter());
        builder.addItem(new IconPowerMenuItem(getResources().getDrawable(R.drawable.ic_popular), "Popular"));
        builder.addItem(new IconPowerMenuItem(getResources().getDrawable(R.drawable.ic_newest), "Newest"));
        builder.addItem(new IconPowerMenuItem(getResources().getDrawable(R.drawable.ic_old), "Oldest"));
        builder.addItem(new IconPowerMenuItem(getResources().getDrawable(R.drawable.ic_random), "Random"));
        builder.setOnMenuItemClickListener(new OnMenuItemClickListener<IconPowerMenuItem>() {
            @Override
            public void onItemClick(int index, IconPowerMenuItem item) {
                // The menu is closed before the fragment swap so it does not stay open over the
                // new list.
                powerMenu.dismiss();
                applySortOrder(index);
            }
        });
        builder.setAnimation(MenuAnimation.ELASTIC_TOP_RIGHT);
        builder.setMenuRadius(10.0f);
        builder.setMenuShadow(10.0f);

        powerMenu = builder.build();

        sortImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                powerMenu.showAsDropDown(sortImage);
            }
        });
    }

    /**
     * Reads the category by position from the same suffixed keys as setupCategoryList, so position
     * 2 uses KEY_CAT_ID2 and KEY_CAT_NAME2. The image is not copied, and the activity only starts
     * inside the callback passed to showInterstitial.
     */
    public void openCategory(int position) {
        String catId = (String) PrefManager.getInstance().get("KEY_CAT_ID" + position);
        String catName = (String) PrefManager.getInstance().get("KEY_CAT_NAME" + position);
        CatItem catItem = new CatItem();
        catItem.setId(catId);
        catItem.setCat_name(catName);

        InterstitialAdManager.showInterstitial(() -> {
            Intent intent = new Intent(HomeActivity.this, CategoryListActivity.class);
            intent.putExtra("mList", catItem);
            startActivity(intent);
        }, false);
    }

    public final void setupCategoryList() {

        // The stored value must be an Integer. A count of 3 reads the keys with suffixes 0, 1 and
        // 2.
        int catCount = (Integer) PrefManager.getInstance().get("PREF_CATEGORY_ARRAY");
        for (int i = 0; i < catCount; i++) {
            String catId = (String) PrefManager.getInstance().get("KEY_CAT_ID" + i);
            String catName = (String) PrefManager.getInstance().get("KEY_CAT_NAME" + i);
            String catImage = (String) PrefManager.getInstance().get("KEY_CAT_IMAGE" + i);
            CatItem catItem = new CatItem();
            catItem.setId(catId);
            catItem.setCat_name(catName);
            catItem.setCat_image(catImage);
            // Appends to the field, so each call adds more items to the same list.
            categories.add(catItem);
        }

        adapter = new TabAdapter(HomeActivity.this, categories);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Index -1 matches no branch, so sortOrder keeps its value and only the fragment is
        // placed.
        applySortOrder(-1);
    }

    /**
     * Maps a menu index to a sort order name, then rebuilds the list fragment from sortOrder and
     * categoryId.
     */
    public final void applySortOrder(int index) {
        // popular,newest,oldest,random
        if (index == 0)
            sortOrder = "popular";
        else if (index == 1)
            sortOrder = "newest";
        else if (index == 2)
            sortOrder = "oldest";
        else if (index == 3)
            sortOrder = "random";

        // Replace the list fragment with one for the current category and sort order
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // replace swaps out whatever fragment is in the container, so only one list is shown at a
        // time.
        fragmentTransaction.replace(
                R.id.CatFrameLayout,
                VideoListFragment.newInstance(categoryId, sortOrder),
                getString(R.string.app_name)
        );

        // commit schedules the transaction, and it runs after this method returns.
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.log("ActivityLifeCycle", "----------------onPause :");
    }

    /**
     * onResume, onPause and this method only log their lifecycle step under one shared tag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log("ActivityLifeCycle", "----------------onDestroy :");
    }
}
