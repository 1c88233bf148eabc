/*
 * Shows one channel's search results as a tappable list of titles, with a panel for loading, no
 * data and network errors. loadData asks Http for the first page of the channel url, sending the
 * signed-in user's token. searchResultSuccess replaces the rows, refreshes the adapter and
 * switches the panel. onHttpError shows the error panel, whose refresh reruns loadData. onCreate
 * creates the Http object and fills in the context, and onCreateView builds the list and the
 * panel, so loadData must not run before onCreate. hasDatas tells hosts that load lazily whether a
 * load has already succeeded.
 */
package com.veldania.souyue.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.SearchResult;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel (navigation bar) of a keyword or interest: the list of its search results, loaded
 * from the channel's url on first show; a row opens its page.
 */
public class SRPFragment extends Fragment implements IHttpListener {

    /**
     * Holds the url to load; null or a null url makes loadData do nothing. It is public so that
     * subclasses and hosts can replace it before loading.
     */
    public NavigationBar nav;
    /**
     * Becomes true on the first successful result and is never reset here. Hosts check it so they
     * load the page only once.
     */
    public boolean hasDatas;
    protected Context context;
    protected ProgressBarHelper pbHelper;
    protected Http http;
    protected String type;
    protected String keyWord;
    protected String srpid;
    protected ListView listView;
    /**
     * Parallel to titles: row i of the list shows titles[i] and opens items[i], so both lists must
     * be cleared and filled together, in the same order.
     */
    protected final List<SearchResultItem> items = new ArrayList<SearchResultItem>();
    private ArrayAdapter<String> listAdapter;
    private final List<String> titles = new ArrayList<String>();

    /**
     * Used when the system recreates the fragment: nav then comes from the saved state and context
     * from the activity in onCreate.
     */
    public SRPFragment() {
    }

    public SRPFragment(Context context, NavigationBar nav) {
        this.context = context;
        this.nav = nav;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setSrpid(String srpid) {
        this.srpid = srpid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved channel is used only when no constructor already supplied one.
        if (savedInstanceState != null && nav == null) {
            nav = (NavigationBar) savedInstanceState.getSerializable("nav");
        }
        if (context == null) {
            context = getActivity();
        }
        // Created here, so loadData before onCreate would have no Http to call.
        http = new Http(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.srp_fragment, container, false);
        inits(root);
        return root;
    }

    protected void inits(View view) {
        listView = (ListView) view.findViewById(R.id.srp_list);
        // The adapter wraps titles itself, so rows added before the view existed appear as soon as
        // the list is built, and later changes show after notifyDataSetChanged.
        listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), WebSrcViewActivity.class);
                // The row position indexes items directly; for example, tapping the third row
                // opens items[2]'s url in WebSrcViewActivity.
                intent.putExtra("source_url", items.get(position).url());
                startActivity(intent);
            }
        });
        createPBHelper(view.findViewById(R.id.ll_data_loading), nav);
    }

    protected void createPBHelper(View loading, NavigationBar nav) {
        pbHelper = new ProgressBarHelper(getActivity(), loading);
        pbHelper.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
            @Override
            public void clickRefresh() {
                // A tap on the retry or refresh control simply repeats the first-page request.
                loadData();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key, so NavigationBar must be Serializable.
        outState.putSerializable("nav", nav);
    }

    /** Loads the channel's first page. */
    public void loadData() {
        if (nav == null || nav.url() == null) {
            return;
        }
        if (pbHelper != null) {
            pbHelper.showLoading();
        }
        // Always asks for page 0, so each call reloads from the start, not the next page.
        http.searchResult(nav.url(), 0, SYUserManager.getInstance().getToken());
    }

    public void searchResultSuccess(SearchResult sr, AjaxStatus as) {
        // Each result replaces the list, it does not append to it: a second load of 3 items after
        // 5 leaves exactly 3 rows.
        hasDatas = true;
        items.clear();
        titles.clear();
        for (SearchResultItem item : sr.items()) {
            items.add(item);
            titles.add(item.title());
        }
        // If the view is not built yet the adapter is null, and the new titles show when inits
        // wraps the list.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (pbHelper != null) {
            // For example, an empty result shows the no-data state; a result with 4 items hides
            // the panel and shows 4 rows.
            if (items.isEmpty()) {
                pbHelper.showNoData();
            } else {
                pbHelper.goneLoading();
            }
        }
    }

    /** Marks the rows the reader has opened (positions in the list). */
    public void updateHasRead(int[] readPos) {
        if (listView == null || readPos == null) {
            return;
        }
        for (int pos : readPos) {
            // Positions outside the current rows are skipped; with 3 rows, readPos {0, 5} marks
            // only row 0.
            if (pos >= 0 && pos < items.size()) {
                listView.setItemChecked(pos, true);
            }
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        if (pbHelper != null) {
            // The error panel's refresh goes back through createPBHelper's listener to loadData.
            pbHelper.showNetError();
        }
    }
}
