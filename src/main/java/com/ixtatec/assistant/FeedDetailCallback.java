package com.ixtatec.assistant;

/**
 * The post detail screen's actions. The screen is handed to its head, bottom bar and post menu,
 * whose events map onto these actions.
 */
public interface FeedDetailCallback extends FeedDetailListener, OperationListener {
    void goBack();

    void showOperationMenu();

    void followAuthor();

    void refreshAll();

    void onEmptyAction();

    void setEssence();

    void deleteFeed();

    void shareFeed();

    @Override
    default void onBackClick() {
        goBack();
    }

    @Override
    default void onShareAndReportClick() {
        showOperationMenu();
    }

    @Override
    default void onFollowAuthorClick() {
        followAuthor();
    }

    @Override
    default void onGiftDonated() {
        refreshAll();
    }

    @Override
    default void onCommentPosted() {
        refreshAll();
    }

    @Override
    default void onShare() {
        shareFeed();
    }

    @Override
    default void onHot() {
        setEssence();
    }

    @Override
    default void onDelete() {
        deleteFeed();
    }
}
