/*
 * Lazily builds one shared holder for a GameApiClient; callers reach the client through
 * getInstance().getRepository().
 */
package com.ixtatec.assistant;

/**
 * 延迟创建的单例，持有接口客户端
 */
public class AppRepository {

    private static AppRepository instance;

    private final GameApiClient repository;

    private AppRepository() {
        repository = new GameApiClient();
    }

    public static AppRepository getInstance() {
        // The outer check skips locking once the instance exists; the inner check keeps two
        // threads that both passed it from each building one.
        if (instance == null) {
            synchronized (AppRepository.class) {
                if (instance == null) {
                    instance = new AppRepository();
                }
            }
        }
        return instance;
    }

    public GameApiClient getRepository() {
        return repository;
    }
}
