/*
 * Builds request URLs as plain strings: a mobile product search URL with optional sorting and
 * paging, and a barcode lookup URL tagged with device and app details taken from FMUtil. Both
 * methods are static and keep no state.
 */
package com.renletor.ct.app.barcodescan.util;

import android.content.Context;

import com.albetra.feimaor.util.FMUtil;

import java.net.URLEncoder;

public class AbsUrl {

    /**
     * sortType 1 to 4 selects a sort parameter. Any other value leaves the search unsorted. page is
     * appended exactly as given.
     */
    public static String getTaoBaoUrl(String keyWord, int sortType, int page) {
        String sortstr = "";
        if (sortType == 1) {
            sortstr = "&sort=_sale";
        } else if (sortType == 2) {
            sortstr = "&sort=_bid";
        } else if (sortType == 3) {
            sortstr = "&sort=bid";
        } else if (sortType == 4) {
            sortstr = "&sort=_ratesum";
        } else {
            sortstr = "";
        }
        // The one-argument URLEncoder.encode uses the platform default charset. Example: sortType
        // 3 and page 2 give "...&page=2&style=list&sort=bid&m=...".
        return "http://s.m.taobao.com/search?q=" + URLEncoder.encode(keyWord)
                + "&sst=1&searchfrom=2&wlsort=5&buying=buyitnow&abtest=1&page="
                + page + "&style=list" + sortstr
                + "&m=api4h5&closeModues=nav%2Cselecthot%2Conesearch";
    }

    public static String getBareCodeUrl(Context context, FMUtil fmUtil, String fid) {

        StringBuffer buffer = new StringBuffer();
        // An exception stops appending at the failing step and whatever was built so far is still
        // returned, which may be an empty string.
        try {
            buffer.append("http://mob40.feimaor.com/jiabijia40.action?");
            buffer.append("fid=").append(fid);
            // Only the IMEI is URL-encoded here; fid, udid, version and the other values are
            // appended as they are.
            buffer.append("&imei=").append(URLEncoder.encode(fmUtil.getImei(), "UTF-8")).append("&udid=")
                    .append(fmUtil.getUdidAfter4(context));
            buffer.append("&appversion=").append(fmUtil.getVersionName());
            buffer.append("&os=android&osversion=").append(fmUtil.getSystemRelease());
            String chkey = fmUtil.getChKey();
            // chkey is left out entirely when null or empty; net is always sent as 1.
            if (chkey != null && chkey.length() > 0) {
                buffer.append("&chkey=").append(chkey);
            }
            buffer.append("&net=").append("1");
        } catch (Exception e) {

        }
        return buffer.toString();
    }
}
