// Stands in for AMap's reverse-geocoded address: formatted text, city and province.
package com.amap.api.services.geocoder;

/**
 * Three fields only; AMap's address also gives district, street and POIs.
 */
public class RegeocodeAddress {
    private final String formatAddress;
    private final String city;
    private final String province;

    RegeocodeAddress(String formatAddress, String city, String province) {
        this.formatAddress = formatAddress;
        this.city = city;
        this.province = province;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
