/*
 * Serializable bean for one comment: author fields, text, like state and count, reply count, and a
 * list of SubCommentInfo replies.
 */
package com.melvabex.feed.bean;

import java.io.Serializable;
import java.util.List;

public class CommentInfo implements Serializable{


		private String avatar; //  头像
		private int commentId; //评论id
		private String message; //信息
		private String nickname; //昵称
		private int likeNum; //点赞数量
		private long postTime; //发布时间
		/**
		 * Stored as a String, unlike FeedDetail.authorUserId, which is an int, so comparisons
		 * between them need a conversion.
		 */
		private String user_id; //用户id
		private boolean liked; //是否点赞
		private boolean giftWinner; //是否为中奖者
		/**
		 * Has a getter but no setter, and nothing in this class assigns it.
		 */
		private String userTitle;//titleData
		private int replyCount;//回复总数
		/**
		 * Stays null until set, so callers must check it before iterating.
		 */
		private List<SubCommentInfo> comments;//回复列表

		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public int getCommentId() {
			return commentId;
		}
		public void setCommentId(int commentId) {
			this.commentId = commentId;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public long getPostTime() {
			return postTime;
		}
		public void setPostTime(long postTime) {
			this.postTime = postTime;
		}
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public boolean isLiked() {
			return liked;
		}

		public void setLiked(boolean liked) {
			this.liked = liked;
		}

		public boolean isGiftWinner() {
			return giftWinner;
		}

		public void setGiftWinner(boolean giftWinner) {
			this.giftWinner = giftWinner;
		}

		public String getUserTitle() {
			return userTitle;
		}

		/**
		 * Stored separately from comments, and nothing here keeps it equal to the size of that
		 * list.
		 */
		public int getReplyCount() {
			return replyCount;
		}

		public void setReplyCount(int replyCount) {
			this.replyCount = replyCount;
		}

		public int getLikeNum() {
			return likeNum;
		}

		public void setLikeNum(int likeNum) {
			this.likeNum = likeNum;
		}

	public void setComments(List<SubCommentInfo> comments) {
		this.comments = comments;
	}

	public List<SubCommentInfo> getComments() {
		return comments;
	}
}
