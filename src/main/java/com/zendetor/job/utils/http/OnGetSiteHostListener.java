package com.zendetor.job.utils.http;

/**
 * The answer to {@link HttpUtils#getSiteHost}: the chosen site's name and web address; empty when unknown.
 */
public interface OnGetSiteHostListener {
    /**
     * Called once per request, on the main thread; both strings are empty after any failure.
     */
    void onSiteHost(String siteName, String host);
}
