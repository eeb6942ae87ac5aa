/*
 * Shows the logged-in user's feed of dynamics in a vertical list. onCreateView inflates the
 * layout, initViews wires a RecyclerView to a FavoriteVideoAdapter built over feedItems, and
 * loadFeeds requests the main page. A result either refills feedItems in place and shows content,
 * or shows an empty state when the list is empty; a failure shows an error state whose retry
 * button calls loadFeeds again. onVisible does nothing, so data is fetched only when the view is
 * created or on retry.
 */
package com.ixtatec.assistant;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.favorites.CustomGameManager;
import com.melvabex.favorites.R;
import com.melvabex.favorites.bean.FavoriteBean;
import com.melvabex.service.account.AccountModule;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class FavoriteFeedFragment extends BaseFragment {
    private ProgressRelativeLayout progressLayout;
    /**
     * Handed to the adapter in initViews and only cleared and refilled in place after that, never
     * reassigned, before each notifyDataSetChanged.
     */
    private List<FavoriteBean.Dynamic> feedItems = new ArrayList<>();
    private FavoriteVideoAdapter feedAdapter;

    /**
     * Must run before loadFeeds, because its callbacks use progressLayout and feedAdapter.
     */
    private void initViews(View contenView) {
        RecyclerView recyclerView = contenView.findViewById(R.id.favorite_feed_rv);
        progressLayout = contenView.findViewById(R.id.favorite_feed_root);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        feedAdapter = new FavoriteVideoAdapter(getActivity(),feedItems);
        recyclerView.setAdapter(feedAdapter);
    }

    public static Fragment newInstance() {
        Fragment fragment = new FavoriteFeedFragment();
        return fragment;
    }

    private void loadFeeds() {
        // When no account is logged in, no request is made and the layout keeps whatever state it
        // was inflated with.
        if (AccountModule.getInstance().isLogined()) {
            CustomGameManager.getInstance().getGameApi()
                    .fetchMainPage()
                    .subscribe(new BaseResultObserver<FavoriteBean>() {
                        @Override
                        public void onResult(BaseResult<FavoriteBean> favoriteBeanBaseResult) {
                            // Content is shown as soon as any result arrives, even when a null at
                            // some level of the data chain leaves the list untouched.
                            progressLayout.showContent();
                            if (favoriteBeanBaseResult.getData() != null
                                    && favoriteBeanBaseResult.getData().getDynamic() != null
                                    && favoriteBeanBaseResult.getData().getDynamic().getDynamics() != null) {
                                // Each successful load replaces the contents of feedItems.
                                feedItems.clear();
                                feedItems.addAll(favoriteBeanBaseResult.getData().getDynamic().getDynamics());
                                feedAdapter.notifyDataSetChanged();
                                // The adapter is notified first, so an empty result clears the
                                // rows and then switches to the empty state.
                                if(favoriteBeanBaseResult.getData().getDynamic().getDynamics().size() == 0){
                                    progressLayout.showEmpty(R.drawable.common_new_empty,"","暂无动态");
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                            showLoadError();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            super.onSubscribe(d);
                            // Registers the subscription with the base fragment's addDisposable.
                            addDisposable(d);
                        }
                    });
        }
    }

    private void showLoadError() {
        progressLayout.showError(R.drawable.common_ic_net_error, "", "", "重试", retryListener);
    }

    /**
     * Retry repeats the same login check and request as the first load.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadFeeds();
        }
    };

    @Override
    public void onVisible() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.favorite_fragment_feed, container, false);
        initViews(contenView);
        loadFeeds();
        return contenView;
    }

}
