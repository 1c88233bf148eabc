package com.veldania.souyue.fragment;

import android.support.v4.app.Fragment;

/** The message tab; tells its host which tab to show and how many unread messages to mark. */
public class MsgTabFragment extends Fragment {

    public interface NotifyMainListener {
        void setCurrentTabByIndex(int index);

        void setCurrentTabByTag(String tag);

        void setTabViewBageTips(int index, int tipsNum);

        void showRedNum(int unreadGRmsgNum);
    }
}
