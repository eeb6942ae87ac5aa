/*
 * Finds or creates chat thread records through MessageDao and returns them as RxJava Singles that
 * run on the single scheduler and deliver on the main thread. Private threads are marked PRIVATE
 * and get the other user attached, loaded through ComponentHub's UserLoader. Group threads are
 * created with type GROUP and the current time. A newly created record has its entity id and
 * timestamp set and update called before it is used. Because Schedulers.single uses one thread,
 * these jobs run one after another and do not interleave.
 */
package com.ixtatec.assistant;

import com.belradex.dao.MessageDao;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.ThreadType;
import com.belradex.dao.User;
import com.belradex.im.manager.ChatSessionManager;
import com.belradex.im.manager.ComponentHub;
import com.belradex.im.manager.XmppManager;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class ThreadLoader {

    /**
     * When the user can be neither read from the store nor fetched, this asks XmppManager to
     * reconnect with the current account's jid, password and version code, then fails with "No
     * user". The account from ChatSessionManager must be non-null on that path.
     */
    public io.reactivex.Single<ThreadModel> loadThread(String entityId) {
        return io.reactivex.Single.<ThreadModel>create(emitter -> {
            ThreadModel threadModel;
            threadModel = MessageDao.getThread(entityId);
            if (threadModel == null) {
                // A null result from MessageDao.create ends the Single with "No init" and no
                // thread.
                ThreadModel init = (ThreadModel) MessageDao.create(new ThreadModel());
                if (init == null) {
                    emitter.onError(new RuntimeException("No init"));
                    return;
                }
                threadModel = init;
                threadModel.setEntityID(entityId);
                threadModel.setTimeStamp(System.currentTimeMillis());
                threadModel.update();
            }
            threadModel.setThreadType(ThreadType.PRIVATE);
            // loadUser may block on a server lookup when the user is not stored, and that lookup
            // runs on the single scheduler's thread.
            User user = ComponentHub.getInstance().userLoader.loadUser(entityId);
            if (user != null) {
                threadModel.addUser(user);
                emitter.onSuccess(threadModel);
            } else {
                XmppManager.getInstance().reconnect(ChatSessionManager.getInstance().getAccount().jid,
                        ChatSessionManager.getInstance().getAccount().password, ChatSessionManager.getInstance()
                                .getAccount().versionCode);
                emitter.onError(new RuntimeException("No user"));
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only SINGLE_CHAT goes to loadThread; every other type value is treated as a group thread.
     */
    public io.reactivex.Single<ThreadModel> loadThreadOfType(String entityId,
                                                        int type) {
        if (type == ThreadType.SINGLE_CHAT) {
            return loadThread(entityId);
        }
        return createThread(entityId);
    }

    /**
     * Creates a GROUP record for each jid not yet stored and leaves existing records untouched. It
     * then emits a new empty ThreadModel, not any created record. Example: for ["a", "b"] with "a"
     * already stored, only "b" is created. The loop stops at the first failed create, and records
     * made before it are kept.
     */
    public io.reactivex.Single<ThreadModel> createThreads(List<String> gbJids) {
        return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<ThreadModel>() {
            @Override
            public void subscribe(io.reactivex.SingleEmitter<ThreadModel> emitter) {
                for (String gbJid : gbJids) {
                    ThreadModel model = MessageDao.getThread(gbJid);
                    if (model == null) {
                        ThreadModel init = (ThreadModel) MessageDao.create(new ThreadModel());
                        if (init == null) {
                            emitter.onError(new RuntimeException("No init"));
                            return;
                        }
                        init.setEntityID(gbJid);
                        init.setThreadType(ThreadType.GROUP);
                        init.setTimeStamp(System.currentTimeMillis());
                        init.update();
                    }
                }
                emitter.onSuccess(new ThreadModel());
            }

        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the stored record for gbJid whatever its type; only when none exists is a GROUP
     * record created.
     */
    public io.reactivex.Single<ThreadModel> createThread(String gbJid) {
        return io.reactivex.Single.<ThreadModel>create(emitter -> {
            ThreadModel threadModel = MessageDao.getThread(gbJid);
            if (threadModel == null) {
                ThreadModel init = (ThreadModel) MessageDao.create(new ThreadModel());
                if (init != null) {
                    threadModel = init;
                    threadModel.setEntityID(gbJid);
                    threadModel.setThreadType(ThreadType.GROUP);
                    threadModel.setTimeStamp(System.currentTimeMillis());
                    threadModel.update();
                } else {
                    emitter.onError(new RuntimeException("No init"));
                }
            }
            emitter.onSuccess(threadModel);
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
