package com.veldania.souyue.activity;

/**
 * Writing a 博客 piece for a keyword channel (extra selfCreateItem: the keyword and channel it goes to).
 */
public class SendBlogActivity extends SelfCreateActivity {
}
