package com.fenralix.fenralix.common;

/**
 * 网页地址配置
 */
public class GfanxWebImplement {
    /**
     * The web app's address: the start page, the accessToken cookie's domain, and the prefix of
     * links that stay in the WebView. Points at this machine.
     */
    public static final String WEB_URL = "http://localhost:8080/";
}
