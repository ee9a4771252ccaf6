/*
 * Holds fallback network settings: proxy address and port as strings, a DNS address, a domain, a
 * timestamp in yyyy-MM-dd HH:mm:ss form, and proxy flags. Only CONFIG_GET_PROXY_FROM_NET is
 * non-final, so it may change at runtime.
 */
package com.dalretra.g3eye.util;

public class DefaultParameter
{
    // 默认代理地址
    public static final String CONFIG_DEFAULT_PROXY = "203.0.113.69";
    // 默认端口号
    public static final String CONFIG_DEFAULT_PROXY_PORT = "12594";
    // DNS地址
    public static final String CONFIG_DNS = "203.0.113.171";
    // 域名
    public static final String CONFIG_DOMAIN = "domain.example";
    // 过期时间
    public static final String EXPIRATION_DATE = "2005-01-01 00:00:00";
    // 是否使用代理
    public static final Boolean IS_USE_PROXY = true;
    // 是否从网络获取代理地址，与端口号。
    public static boolean CONFIG_GET_PROXY_FROM_NET = true;
}
