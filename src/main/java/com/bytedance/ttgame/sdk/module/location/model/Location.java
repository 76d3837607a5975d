/*
 * Mutable value holder for a resolved place, filled one field at a time through setters. No method
 * validates or derives anything, so each field keeps whatever was last set, and strings stay null
 * until then.
 */
package com.bytedance.ttgame.sdk.module.location.model;

/** A place: localized and ASCII names of country, province, city and district. */
public class Location {
    /**
     * Each level has a localized name and an ASCII form in the matching Asci field. The two are
     * set independently, so one may be present without the other.
     */
    private String country;
    private String countryAsci;
    private String countryCode;
    private String province;
    private String provinceAsci;
    private String city;
    private String cityAsci;
    private String district;
    private String districtAsci;
    /**
     * Defaults to false when never set.
     */
    private boolean disputed;
    /**
     * Coordinates default to 0.0 when unset, which cannot be told apart from a real zero reading.
     */
    private double longitude;
    private double latitude;
    /**
     * The four GeoName ids are kept as strings, one per level from country down to district.
     */
    private String countryGeoNameId;
    private String administrativeAreaGeoNameId;
    private String cityGeoNameId;
    private String districtGeoNameId;

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCountryAsci() { return countryAsci; }
    public void setCountryAsci(String countryAsci) { this.countryAsci = countryAsci; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getProvinceAsci() { return provinceAsci; }
    public void setProvinceAsci(String provinceAsci) { this.provinceAsci = provinceAsci; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCityAsci() { return cityAsci; }
    public void setCityAsci(String cityAsci) { this.cityAsci = cityAsci; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getDistrictAsci() { return districtAsci; }
    public void setDistrictAsci(String districtAsci) { this.districtAsci = districtAsci; }
    /**
     * The boolean getter uses the is prefix, following JavaBeans naming.
     */
    public boolean isDisputed() { return disputed; }
    public void setDisputed(boolean disputed) { this.disputed = disputed; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setCountryGeoNameId(String id) { this.countryGeoNameId = id; }
    public void setAdministrativeAreaGeoNameId(String id) { this.administrativeAreaGeoNameId = id; }
    public void setCityGeoNameId(String id) { this.cityGeoNameId = id; }
    public void setDistrictGeoNameId(String id) { this.districtGeoNameId = id; }
}
