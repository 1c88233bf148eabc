/*
 * Works out which home variant the app runs as and passes side-menu clicks to a single registered
 * listener. HOMEID is read once, when the class loads, and is compared with the HOME_MENU codes.
 * onLeftMenuClick forwards a title only when one of those codes matches, so
 * setLeftMenuChangeListener must be called before it.
 */
package com.veldania.souyue.trade.common;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;

public  class HomeFragmentFactory {
    public LeftMenuChangeListener leftMenuChangeListener;
    public static final String logTag = "homefragment";//homeactivity页面日志标签
    /**
     * Read from the HOME_ID string resource during class initialization; Integer.valueOf throws
     * NumberFormatException there if that string is not a decimal integer.
     */
    public static final int HOMEID = Integer.valueOf(MainApplication.getInstance().getResources().getString(R.string.HOME_ID)) ;


    public static  boolean isJadeHome() {
        return HOMEID == HOME_MENU.jade.getValue() ;
    }

    public static boolean isTeaHome() {
        return HOMEID == HOME_MENU.tea.getValue() ;
    }

    public static enum HOME_MENU{

        jade(101),tea(102);
        HOME_MENU(int homeid) {
            this.homeid = homeid ;
        }

        private int homeid ;

        public int getValue(){
            return homeid ;
        }
    }
    /**
     * 侧滑菜单按钮点击时的回调
     */
    public interface LeftMenuChangeListener {
        public void onLeftMenuClick(String leftMenumTitle);
    }

    // 设置监听
    public void setLeftMenuChangeListener(LeftMenuChangeListener l) {
        leftMenuChangeListener = l;
    }

    /**
     * Jade and tea carry different codes (101 and 102), so at most one branch fires. For any other
     * HOMEID the click is dropped.
     */
    public void onLeftMenuClick(String title) {
        if(isJadeHome()){
            leftMenuChangeListener.onLeftMenuClick(title);
        }
        if(isTeaHome()){
            leftMenuChangeListener.onLeftMenuClick(title);
        }
    }
}
