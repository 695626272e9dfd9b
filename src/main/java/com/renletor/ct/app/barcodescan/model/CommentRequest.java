/*
 * Same shape as the barcode response holder but with a CommentResContent payload; resCode stays 0
 * and resContent null until set.
 */
package com.renletor.ct.app.barcodescan.model;

public class CommentRequest {

    private int resCode;
    private CommentResContent resContent;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public CommentResContent getResContent() {
        return resContent;
    }

    public void setResContent(CommentResContent resContent) {
        this.resContent = resContent;
    }
}
