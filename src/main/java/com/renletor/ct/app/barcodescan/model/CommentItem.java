package com.renletor.ct.app.barcodescan.model;

/**
 * One review: who posted it, when, where from, its text and its grade in stars.
 */
public class CommentItem {

	private String postBy;
	private String date;
	private String detail;
	private String from;
	private int grade;

	public String getPostBy() {
		return postBy;
	}

	public String getDate() {
		return date;
	}

	public String getDetail() {
		return detail;
	}

	public String getFrom() {
		return from;
	}

	public int getGrade() {
		return grade;
	}
}
