package com.melvabex.search;

/**
 * Holds the one SearchRepository the search screens and binders use.
 */
public class SearchServiceProvider {
    private static volatile SearchServiceProvider instance;
    private final SearchRepository repository = new SearchRepository();

    public static SearchServiceProvider getInstance() {
        if (instance == null) {
            synchronized (SearchServiceProvider.class) {
                if (instance == null) {
                    instance = new SearchServiceProvider();
                }
            }
        }
        return instance;
    }

    public SearchRepository getRepository() {
        return repository;
    }

    public SearchRepository getApi() {
        return repository;
    }

    public SearchRepository getSearchApi() {
        return repository;
    }
}
