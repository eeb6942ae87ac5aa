package com.ixtatec.assistant;

/**
 * What the post detail's head and bottom bar report to their screen.
 */
public interface FeedDetailListener {
    void onBackClick();

    void onShareAndReportClick();

    void onFollowAuthorClick();

    void onGiftDonated();

    void onCommentPosted();
}
