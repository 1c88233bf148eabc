package com.veldania.souyue.activity;

/**
 * The "contact us" page of the settings: the web page of its source_url extra.
 */
public class ContactUsActivity extends WebSrcViewActivity {
}
