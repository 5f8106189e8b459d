/*
 * Represents one user evaluation: the author's id, avatar and nickname, the text, the score, the
 * pictures and the replies under it.
 */
package com.obvovan.yckx.bean.response;

import java.util.List;

public class EvaluationResponse {
	private String praiseId;// 评论id
	private String userId;
	private String headImage;
	private String nickname;
	private String content;
	/**
	 * Both a ready-made relative-time string and a raw createTime value are carried, so a screen
	 * can show either one.
	 */
	private String timeAgo;
	private long createTime;
	private int score;// 评分
	private List<Pictures> pictures;
	/**
	 * Each reply is an AnswerItems holding only its text.
	 */
	private List<AnswerItems> answerItems;// 回复列表

	public EvaluationResponse() {
		super();
	}

	public String getPraiseId() {
		return praiseId;
	}

	public String getUserId() {
		return userId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getTimeAgo() {
		return timeAgo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getScore() {
		return score;
	}

	public List<Pictures> getPictures() {
		return pictures;
	}

	public List<AnswerItems> getAnswerItems() {
		return answerItems;
	}
}
