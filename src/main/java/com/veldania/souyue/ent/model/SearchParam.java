/*
 * Holds the search filters as nullable fields, so each one is either a value or absent. copy makes
 * an independent duplicate that a caller can change while the original stays as it was. Every
 * field is a String or a boxed number, and all of these are immutable, so copying the references
 * is enough.
 */
package com.veldania.souyue.ent.model;

/**
 * What the square search asks for; null fields are left out of the request.
 */
public class SearchParam implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * city and city_name are separate Strings, and neither is derived from the other here.
     */
    private String city;
    private String city_name;
    private String cate_name;
    private String name;
    /**
     * These are boxed types rather than primitives, so null can mean not set. Unboxing a null one,
     * as in double d = getLat(), throws NullPointerException.
     */
    private Double lat;
    private Double lng;
    private Long aid1;
    private Long aid2;
    private Long cid1;
    private Long cid2;
    /**
     * distance, sort, pno, psize, type and sid are boxed too, so each one starts as null rather
     * than 0.
     */
    private Long distance;
    private Integer sort;
    private Integer pno;
    private Integer psize;
    private Integer type;
    private Integer sid;
    private String custom_type;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Long getAid1() {
        return aid1;
    }

    public void setAid1(Long aid1) {
        this.aid1 = aid1;
    }

    public Long getAid2() {
        return aid2;
    }

    public void setAid2(Long aid2) {
        this.aid2 = aid2;
    }

    public Long getCid1() {
        return cid1;
    }

    public void setCid1(Long cid1) {
        this.cid1 = cid1;
    }

    public Long getCid2() {
        return cid2;
    }

    public void setCid2(Long cid2) {
        this.cid2 = cid2;
    }

    public Long getDistance() {
        return distance;
    }

    public void setDistance(Long distance) {
        this.distance = distance;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getPno() {
        return pno;
    }

    public void setPno(Integer pno) {
        this.pno = pno;
    }

    public Integer getPsize() {
        return psize;
    }

    public void setPsize(Integer psize) {
        this.psize = psize;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public String getCustom_type() {
        return custom_type;
    }

    public void setCustom_type(String custom_type) {
        this.custom_type = custom_type;
    }

    /** A copy to change without touching this one. */
    public SearchParam copy() {
        // A newly added field must also be copied here, or copies will lose it and send it as
        // absent.
        SearchParam p = new SearchParam();
        p.city = city;
        p.city_name = city_name;
        p.cate_name = cate_name;
        p.name = name;
        p.lat = lat;
        p.lng = lng;
        p.aid1 = aid1;
        p.aid2 = aid2;
        p.cid1 = cid1;
        p.cid2 = cid2;
        p.distance = distance;
        p.sort = sort;
        // For example, with pno 1, p = copy(); p.setPno(2) leaves this object's pno at 1.
        p.pno = pno;
        p.psize = psize;
        p.type = type;
        p.sid = sid;
        p.custom_type = custom_type;
        // Returns the new object; copy never changes this one.
        return p;
    }
}
