/*
 * Lazily created singleton that opens the search detail screen through ARouter, passing the chosen
 * tab as the int extra tabId.
 */
package com.melvabex.service.search;

import com.alibaba.android.arouter.launcher.ARouter;

public class SearchModule {


    private static SearchModule searchModule;


    public static SearchModule getInstance() {
        if (searchModule == null) {
            synchronized (SearchModule.class) {
                if (searchModule == null)
                    searchModule = new SearchModule();

            }
        }
        return searchModule;
    }


    public void searchPage(int tabId ) {

        ARouter.getInstance().build("/search/detail").withInt("tabId",tabId).navigation();
    }
}
