/*
 * Serializable holder for a barcode lookup response, pairing an integer result code with a
 * ResContent payload through plain getters and setters.
 */
package com.renletor.ct.app.barcodescan.model;

import java.io.Serializable;

/**
 * 请求实体对象实例化
 */
public class BareCodeRequest implements Serializable {

    private int resCode;
    private ResContent resContent;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public ResContent getResContent() {
        return resContent;
    }

    public void setResContent(ResContent resContent) {
        this.resContent = resContent;
    }
}
