/*
 * Gson binds the location object's capitalized keys onto these fields. Every level reuses Place
 * for its name, ASCII name and GeoNames id, and only the country adds a code. Provinces arrive as
 * a list, while country, city and district are single objects. Any key missing from the reply
 * leaves its field null.
 */
package app.main;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Gson model of data.Location in the IP-location reply. */
public class LocationDetail {
    @SerializedName("Country")
    private Country country;
    @SerializedName("Provinces")
    private List<Province> provinces;
    @SerializedName("City")
    private City city;
    @SerializedName("District")
    private District district;

    public Country getCountry() { return country; }
    public List<Province> getProvinces() { return provinces; }
    public City getCity() { return city; }
    public District getDistrict() { return district; }

    public static class Place {
        @SerializedName("Name")
        private String name;
        @SerializedName("ASCIIName")
        private String asciiName;
        @SerializedName("GeoNameID")
        private String geoNameId;

        public String getName() { return name; }
        public String getAsciiName() { return asciiName; }
        public String getGeoNameId() { return geoNameId; }
    }

    public static class Country extends Place {
        @SerializedName("Code")
        private String code;

        public String getCode() { return code; }
    }

    /**
     * Province, City and District add no fields of their own; they only give each level its own
     * type.
     */
    public static class Province extends Place {
    }

    public static class City extends Place {
    }

    public static class District extends Place {
    }
}
