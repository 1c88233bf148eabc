/*
 * Builds one company-site screen from the intent's extras and places it alone in the container.
 * "cProduct" and "cInfo" get a category list made from cate_id and title, and any other action is
 * looked up by FragmentFactory.getFragment. Each screen is then told to show a back button, with
 * the title as its heading.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.veldania.meichuantai6.R;

/**
 * Shows one company-site screen on its own (a product category, a news category, or what a
 * "more" entry names): extras "action", "cate_id", "title".
 */
public class FragmentHostActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_fragment_host);
        // A restored activity gets its fragment back from the fragment manager, so adding another
        // here would put a second copy over it.
        if (savedInstanceState != null) {
            return;
        }
        String action = getIntent().getStringExtra("action");
        // A missing cate_id reads as 0.
        long cateId = getIntent().getLongExtra("cate_id", 0);
        String title = getIntent().getStringExtra("title");
        Fragment fragment;
        if ("cProduct".equals(action)) {
            fragment = FragmentFactory.getProductListFragment(cateId, title);
        } else if ("cInfo".equals(action)) {
            // The news list gets a null image fetcher from here.
            fragment = FragmentFactory.getEntNewsFragment(cateId, title, null);
        } else {
            fragment = FragmentFactory.getFragment(action);
        }
        Bundle args = new Bundle();
        args.putBoolean(BaseFragment.KEY_SHOW_BACK_BTN, true);
        args.putString(BaseFragment.KEY_HEAD_TITLE_TEXT, title);
        // The arguments have to be set before the commit attaches the fragment, because
        // setArguments on an active fragment throws.
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
}
