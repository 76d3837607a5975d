/*
 * Supplies the country and city that CarrierInfo sends as gps_country and gps_city.
 */
package app.main;

public interface GeoInfo {
    String getCountry();
    String getCity();
}
