package com.renletor.ct.app.barcodescan.model;

import java.util.List;

/**
 * One page of reviews; an empty list means there are no more pages.
 */
public class CommentResContent {

	private List<CommentItem> commentList;

	public List<CommentItem> getCommentList() {
		return commentList;
	}
}
