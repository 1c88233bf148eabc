/*
 * Shows one fragment in a full-screen frame, chosen by the "fragmentType" extra: "chatfragment"
 * gives the contacts fragment, and any other value, or none, gives the page built from the class
 * name MY_PAGE.
 */
package com.veldania.souyue.im.ac;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

/**
 * Hosts one page by the extra "fragmentType": "iFragment" (my page) or "chatfragment"
 * (my IM contacts).
 */
public class MultipleActivity extends FragmentActivity {

	private static final String MY_PAGE = "com.veldania.souyue.fragment.MyTabFragment";
	private static final int CONTAINER_ID = 0x7f7a0001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		// The frame needs an id so that the fragment transaction can add into it.
		root.setId(CONTAINER_ID);
		setContentView(root);
		// Only on first creation; after a recreation the fragment manager restores the fragment
		// itself, so adding it again would give two copies.
		if (savedInstanceState == null) {
			String type = getIntent().getStringExtra("fragmentType");
			Fragment f;
			if ("chatfragment".equals(type)) {
				f = new ContactsListActivity.ContactsFragment();
			} else {
				// Built by reflection from the class name, which must name a Fragment subclass
				// with a public no-argument constructor.
				f = Fragment.instantiate(this, MY_PAGE);
			}
			getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, f).commit();
		}
	}
}
