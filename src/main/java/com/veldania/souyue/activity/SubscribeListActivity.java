package com.veldania.souyue.activity;

/**
 * The subscription list opened by class name (IntentUtil.SUBSCRIBE_LIST): the user's keyword subscriptions.
 */
public class SubscribeListActivity extends MySubscribeListActivity {
}
