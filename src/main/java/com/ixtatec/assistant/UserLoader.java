/*
 * Resolves users by jid, first from the MessageDao store and otherwise from the server through
 * UserInfoManager on the XmppManager connection. A fetched UserInfo is converted with toUser and
 * saved, so the next loadUser call for that jid is served from the store. loadUser blocks the
 * calling thread and swallows lookup errors. observeCachedUser and fetchUser wrap lookups in
 * RxJava types.
 */
package com.ixtatec.assistant;

import com.belradex.dao.MessageDao;
import com.belradex.dao.User;
import com.belradex.im.manager.XmppManager;

import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import org.jxmpp.jid.impl.JidCreate;
import io.reactivex.schedulers.Schedulers;
public class UserLoader {

    /**
     * Copies the profile fields and also writes three flags into extras under isV, isFollow and
     * isMultiFollow, so isBigV is stored both as a field and as isV.
     */
    private User toUser(UserInfo info) {
        User user = new User();
        user.setIsBigV(info.isBigV());
        user.setNickName(info.getNickName());
        user.setEntityID(info.getEntityId());
        user.setHeaderIcon(info.getHeaderIcon());
        user.setUserUid(info.getUserUid());
        user.setExtras("isV", info.isBigV());
        user.setExtras("isFollow", info.isFollow());
        user.setExtras("isMultiFollow", info.isMultiFollow());
        return user;
    }

    /**
     * Runs loadUser on the io scheduler and emits at most one user; it calls neither onComplete
     * nor onError.
     */
    public io.reactivex.Observable<User> observeCachedUser(String jid) {
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<User>() {
            @Override
            public void subscribe(ObservableEmitter<User> e) {
                User user = loadUser(jid);
                if (user != null) {
                    e.onNext(user);
                }
                return;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Always asks the server, even when a stored copy exists, and overwrites the stored user on
     * success. An unknown jid fails with NoSuchElementException carrying the jid. Exceptions from
     * JidCreate or the lookup become the Single's error. No scheduler is set, so the work runs on
     * the subscribing thread.
     */
    public io.reactivex.Single<User> fetchUser(String jid) {
        return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<User>() {
            @Override
            public void subscribe(io.reactivex.SingleEmitter<User> emitter) throws Exception {
                UserInfo info = UserInfoManager.getInstanceFor(XmppManager.getInstance().getConnection()).getUserInfo(JidCreate.from(jid));
                if (info != null) {
                    User user = toUser(info);
                    MessageDao.saveUser(user);
                    emitter.onSuccess(user);
                } else {
                    emitter.onError(new java.util.NoSuchElementException(jid));
                }
                return;
            }
        });
    }

    /**
     * Returns the stored user, and otherwise tries the server. It returns null when the server has
     * no info or the lookup throws, and it can block on the network.
     */
    public User loadUser(String jid) {
        User user = MessageDao.getUser(jid);

        if (user == null) {
            try {
                UserInfo info = UserInfoManager.getInstanceFor(XmppManager.getInstance().getConnection()).getUserInfo(JidCreate.from(jid));
                if (info != null) {
                    user = toUser(info);
                    MessageDao.saveUser(user);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

}
