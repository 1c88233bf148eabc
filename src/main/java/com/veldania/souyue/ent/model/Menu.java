/*
 * Describes one entry by its name, action, img and a nested Param. Its initializer and its setter
 * both keep param from being null, so callers can read Param fields without a null check.
 */
package com.veldania.souyue.ent.model;

/**
 * An entry of a company site's bottom bar or "more" grid: its action names the screen,
 * img the icon number, param what the screen needs.
 */
public class Menu implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String action;
    private String img;
    /**
     * Starts as an empty Param, so getParam returns a non-null value before any setter runs.
     */
    private Param param = new Param();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        // A null argument is replaced with a fresh empty Param, which keeps getParam from
        // returning null.
        this.param = param == null ? new Param() : param;
    }

    /**
     * Holds the extra values an entry passes on. Fields left unset read null, or 0 for cate_id.
     */
    public static class Param implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private String logo;
        private long cate_id;
        private String url;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public long getCate_id() {
            return cate_id;
        }

        public void setCate_id(long cate_id) {
            this.cate_id = cate_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
