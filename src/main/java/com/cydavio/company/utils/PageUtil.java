package com.cydavio.company.utils;

/**
 * 作用：获得页码等
 */
public class PageUtil {

    private int page;

    public PageUtil() {
        pageDefault();
    }

    /**
     * 传入url处理，主要是处理?需要加上p=0
     */
    public String initPage(String url) {
        // Uses "?" or "&" depending on whether a query already exists, e.g. "a?x=1" with page = 2
        // becomes "a?x=1&p=2". Pages count from 0.
        return url.indexOf("?") == -1 ? url + "?p=" + page : url + "&p=" + page;
    }

    public void pageAdd() {
        page++;
    }

    public void pageDefault() {
        page = 0;
    }
}
