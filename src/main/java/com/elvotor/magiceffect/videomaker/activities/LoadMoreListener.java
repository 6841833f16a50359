/*
 * Adapter load-more hook that asks the activity for the next page, reaching it through the parse
 * runnable's chain of references.
 */
package com.elvotor.magiceffect.videomaker.activities;

import app.listener.OnLoadMoreListener;

public class LoadMoreListener implements OnLoadMoreListener {

    public final VideoParseRunnable parseRunnable;

    public LoadMoreListener(VideoParseRunnable parseRunnable) {
        this.parseRunnable = parseRunnable;
    }

    @Override
    public void onLoadMore() { loadNextPage(); }

    private void loadNextPage() {
        CategoryListActivity activity = parseRunnable.responseRunnable.callback.activity;

        //add a null placeholder item and notify the adapter
        activity.videos.add(null);
        activity.adapter.notifyItemInserted(activity.videos.size() - 1);

        //   remove loading item
        activity.videos.remove(activity.videos.size() - 1);
        // After the removal, size() equals the index the placeholder had. For example, with 10
        // items the placeholder sat at 10, and size is back to 10.
        activity.adapter.notifyItemRemoved(activity.videos.size());

        //load the next page
        activity.page++;
        activity.fetchVideos(activity.page, true);
    }
}
