/*
 * Turns search actions into SearchApi calls. Each method wraps its request bean with fillRequest
 * and runs the call inside getApi under a name. It returns an Observable subscribed on the io
 * scheduler, with results delivered on the Android main thread.
 */
package com.melvabex.search;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.search.bean.SearchPageBean;
import com.melvabex.search.bean.SearchPageRequest;
import com.melvabex.search.bean.UserJoinRoomRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class SearchRepository extends SearchRepositoryBase {

    public io.reactivex.Observable<BaseResult<Data>> joinRoom(String roomId) {
        // The string getApi passes to the lambda goes to the @Url parameter of the call.
        return getApi("userJoinRoom", token -> searchApi.userJoinRoom(token,fillRequest(new UserJoinRoomRequest(roomId)))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()));
    }

    public io.reactivex.Observable<BaseResult<SearchPageBean>> searchPage(String key, int channelType, int page) {
        String queryType;
        // Maps channelType to the server's queryType: 0 is game, 1 is novel, 2 is dynamic and 3 is
        // room. Any other value, such as 5 or -1, falls back to game.
        switch (channelType) {
            case 0:
                queryType = "game";
                break;
            case 1:
                queryType = "novel";
                break;
            case 2:
                queryType = "dynamic";
                break;
            case 3:
                queryType = "room";
                break;
            default:
                queryType = "game";
                break;
        }
        return getApi("searchPage", token -> searchApi.searchPage(token,fillRequest(new SearchPageRequest(key, queryType, page)))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()));
    }
}
