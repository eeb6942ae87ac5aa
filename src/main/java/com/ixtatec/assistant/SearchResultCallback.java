/*
 * Callbacks fired when a user from search results is selected, added or removed.
 */
package com.ixtatec.assistant;

import com.melvabex.chat.bean.SearchResultInfo;

public interface SearchResultCallback {
    void onUserSelected(SearchResultInfo.UserInfosBean user);
    void onUserAdded(SearchResultInfo.UserInfosBean user);
    void onUserRemoved(SearchResultInfo.UserInfosBean user);
}
