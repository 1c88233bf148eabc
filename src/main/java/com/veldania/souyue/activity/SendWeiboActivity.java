package com.veldania.souyue.activity;

/**
 * Writing a 微博 piece for a keyword channel (extra selfCreateItem: the keyword and channel it goes to).
 */
public class SendWeiboActivity extends SelfCreateActivity {
}
