/*
 * Resolves the device location from its IPv4 address through a server API, stores it in shared
 * preferences and passes it to ChannelHelper. It also exposes the cached copy as a GeoInfo country
 * and city provider. init applies any cached location synchronously, then on the network-IO
 * executor initialises the location submodule if loaded, installs the provider and starts
 * fetchWithRetry. saveLocationToPrefs writes the same preference keys that loadCachedLocation
 * reads, so the two must change together. The CN flavor uses localized names where other flavors
 * use ASCII names and a lowercase country code.
 */
package app.main;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.loccom.api.LocationIpApi;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.module.loccom.api.model.ResponseCode;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class LocationHelper {
  /**
   * GeoName ids are copied into a Location only when the configured app id equals this value.
   */
  private static final String TARGET_APP_ID = "1807";
  private static final String TAG = "LocationCommon";

  /**
   * Each getter reads preferences again on every call, so it reflects locations saved by later
   * fetches. It returns "" when nothing is cached. Outside CN, a stored code "US" is reported as
   * "us".
   */
  public static void initCountryProvider(Context context) {
    CarrierInfo.setGeoInfo(new GeoInfo() {
      @Override
      public String getCountry() {
        Location location = loadCachedLocation(context);
        if (location == null) {
          return "";
        }
        return FlavorUtilKt.isCnFlavor() ? location.getCountry() :
            (location.getCountryCode() != null ? location.getCountryCode().toLowerCase() : "");
      }

      @Override
      public String getCity() {
        Location location = loadCachedLocation(context);
        if (location == null) {
          return "";
        }
        return FlavorUtilKt.isCnFlavor() ? location.getCity() : location.getCityAsci();
      }
    });
  }

  public static void init(Application application) {
    // Runs on the caller's thread before any network work, so ChannelHelper has last-known values
    // right away.
    applyCachedLocation(application);

    // The network-IO executor keeps the blocking call.execute() inside fetchLocation off the main
    // thread.
    AppExecutors.getInstance().networkIO().execute(new Runnable() {
      @Override
      public void run() {
        SubModule sdkModule = ModuleManager.INSTANCE.getSubModuleByName(ModuleName.LOCATION);
        if (sdkModule != null) {
          sdkModule.init();
        } else {
          Timber.tag("LocationCommon").i("location 没有加载");
        }
        initCountryProvider(application);
        fetchWithRetry(application, 0);
      }
    });
  }

  /**
   * The country code is passed unchanged in both flavors; only the country, province and city
   * names switch between localized and ASCII forms.
   */
  static void applyLocation(Context context, Location location) {
    if (FlavorUtilKt.isCnFlavor()) {
      ChannelHelper.saveLocation(location.getCountry(),
          location.getProvince(), location.getCity(),
          location.getCountryCode());
    } else {
      ChannelHelper.saveLocation(location.getCountryAsci(),
          location.getProvinceAsci(), location.getCityAsci(),
          location.getCountryCode());
    }
    saveLocationToPrefs(location, context);
  }

  /**
   * The "_asic" spelling in these keys must match loadCachedLocation exactly, or cached values
   * read back as empty.
   */
  static void saveLocationToPrefs(Location location, Context context) {
    SharedPrefsUtils.putString("location_country", location.getCountry(),
        context);
    SharedPrefsUtils.putString("location_province", location.getProvince(),
        context);
    SharedPrefsUtils.putString("location_city", location.getCity(), context);
    SharedPrefsUtils.putString("location_country_code",
        location.getCountryCode(), context);
    SharedPrefsUtils.putString("location_country_asic",
        location.getCountryAsci(), context);
    SharedPrefsUtils.putString("location_city_asic", location.getCityAsci(),
        context);
    SharedPrefsUtils.putString("location_province_asic",
        location.getProvinceAsci(), context);
    SharedPrefsUtils.putString("location_district", location.getDistrict(),
        context);
    SharedPrefsUtils.putString("location_district_asic",
        location.getDistrictAsci(), context);
    SharedPrefsUtils.putBoolean("location_is_disputed",
        location.isDisputed(), context);
  }

  /**
   * Unlike applyLocation, this always passes the ASCII names, even in the CN flavor.
   */
  public static void applyCachedLocation(Context context) {
    Location location = loadCachedLocation(context);
    if (location != null) {
      ChannelHelper.saveLocation(location.getCountryAsci(),
          location.getProvinceAsci(), location.getCityAsci(),
          location.getCountryCode());
    }
  }

  /**
   * Synchronous request that returns null when no call can be built, the body is null, or any
   * exception is logged. A body without a location makes toLocation dereference null, and that
   * exception is caught here too.
   */
  public static Location fetchLocation(Context context) {
    Call call = createLocationCall(context);
    Location result = null;
    if (call != null) {
      try {
        LocationIpResponse body = (LocationIpResponse) call.execute().body();
        if (body != null) {
          LocationDetail location = body.getLocation();
          result = toLocation(location);
        }
      } catch (Exception e) {
        Timber.tag(TAG).e("retrofit call error: " + e.getMessage());
      }
    }
    return result;
  }

  /**
   * Asynchronous form. It reports GET_IP_ERROR when the call can't be built, and NET_ERROR for
   * transport failure, an unsuccessful or empty response, or a body without location, passing the
   * server message. callback is used without a null check.
   */
  public static void getLocationByIp(Context context,
      final LocationCallback<Location> callback) {
    Call call = createLocationCall(context);
    if (call == null) {
      callback.onFailed(ResponseCode.GET_IP_ERROR,
          "getIPAddress or getLocationApi is null.");
      return;
    }

    call.enqueue(new RetrofitCallback<LocationIpResponse>() {
      @Override
      public void onResponse(Call<LocationIpResponse> call,
          RetrofitResponse<LocationIpResponse> response) {
        if (response == null || !response.isSuccessful() || response.body() == null) {
          callback.onFailed(ResponseCode.NET_ERROR,
              "response is null or unsuccessful at call of onResponse()");
          return;
        }
        LocationIpResponse body = response.body();
        LocationDetail locationDetailBean = body.getLocation();
        if (locationDetailBean == null) {
          callback.onFailed(ResponseCode.NET_ERROR, body.getMessage());
          return;
        }
        Location location = toLocation(locationDetailBean);
        callback.onSuccess(location);
      }

      @Override
      public void onFailure(Call<LocationIpResponse> call, Throwable t) {
        callback.onFailed(ResponseCode.NET_ERROR,
            "call is onFailure: t: " + t.getMessage());
      }
    });
  }

  /**
   * Needs both the diagnose service, which supplies the IPv4 address, and the Retrofit service. If
   * either is missing it logs and returns null, which every caller treats as failure.
   */
  private static Call<LocationIpResponse> createLocationCall(Context context) {
    INetDiagnoseService networkService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
    if (networkService == null) {
      Timber.tag(TAG).e("ModuleManager.INSTANCE.getService(INetDiagnoseService.class) = null");
      return null;
    }
    IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
    if (retrofitService == null) {
      Timber.tag(TAG).e("ModuleManager.INSTANCE.getService(IRetrofitService.class) = null");
      return null;
    }
    // Builds a fresh Retrofit instance for the SDK server URL on each call.
    LocationIpApi api = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(LocationIpApi.class);
    if (api == null) {
      Timber.tag(TAG).e("LocationIpApi = null");
      return null;
    }
    return
        api.getLocationByIp(AppContextHolder.getAppId(),
            networkService.getIPAddress(context).getIpv4Address(), 0);
  }

  /**
   * Compares the app id with TARGET_APP_ID; a missing config gives "" and false.
   */
  public static boolean isTargetApp() {
    String appId = "";
    if (SdkCoreData.getInstance().getConfig() != null) {
      appId = SdkCoreData.getInstance().getConfig().appId;
    }
    return TARGET_APP_ID.equals(appId);
  }

  /**
   * Fields whose source part is missing stay unset. Only the first province in the list is used.
   * isTargetApp is evaluated again for each part that is present.
   */
  private static Location toLocation(LocationDetail locationDetailBean) {
    Location location = new Location();
    LocationDetail.Country country = locationDetailBean.getCountry();
    if (country != null) {
      location.setCountry(country.getName());
      location.setCountryAsci(country.getAsciiName());
      location.setCountryCode(country.getCode());
      if (isTargetApp()) {
        location.setCountryGeoNameId(country.getGeoNameId());
      }
    }
    List<LocationDetail.Province> provinces = locationDetailBean.getProvinces();
    if (provinces != null && !provinces.isEmpty()) {
      LocationDetail.Province provinceBean = provinces.get(0);
      location.setProvinceAsci(provinceBean.getAsciiName());
      location.setProvince(provinceBean.getName());
      if (isTargetApp()) {
        location.setAdministrativeAreaGeoNameId(provinceBean.getGeoNameId());
      }
    }
    LocationDetail.City city = locationDetailBean.getCity();
    if (city != null) {
      location.setCity(city.getName());
      location.setCityAsci(city.getAsciiName());
      if (isTargetApp()) {
        location.setCityGeoNameId(city.getGeoNameId());
      }
    }
    LocationDetail.District district = locationDetailBean.getDistrict();
    if (district != null) {
      location.setDistrictAsci(district.getAsciiName());
      location.setDistrict(district.getName());
      if (isTargetApp()) {
        location.setDistrictGeoNameId(district.getGeoNameId());
      }
    }

    return location;
  }

  /**
   * Returns null only when country, province and city are all empty and the disputed flag is
   * false. A record with just the disputed flag set is therefore still returned.
   */
  public static Location loadCachedLocation(Context context) {
    String country = SharedPrefsUtils.getString("location_country", context);
    String province = SharedPrefsUtils.getString("location_province", context);
    String city = SharedPrefsUtils.getString("location_city", context);
    String country_code = SharedPrefsUtils.getString(
        "location_country_code", context);
    String country_asic = SharedPrefsUtils.getString(
        "location_country_asic", context);
    String city_asic = SharedPrefsUtils.getString("location_city_asic",
        context);
    String province_asic = SharedPrefsUtils.getString(
        "location_province_asic", context);
    String district = SharedPrefsUtils.getString("location_district", context);
    String district_asic = SharedPrefsUtils.getString(
        "location_district_asic", context);

    // Longitude and latitude default to 0 when their keys are absent; saveLocationToPrefs does not
    // write them.
    double longitude = SharedPrefsUtils.getDouble("location_longitude", context, 0);
    double latitude = SharedPrefsUtils.getDouble("location_latitude", context, 0);

    boolean is_disputed = SharedPrefsUtils
        .getBoolean(
            "location_is_disputed", context, false);

    if (TextUtils.isEmpty(country) && TextUtils.isEmpty(province)
        && TextUtils.isEmpty(city) && !is_disputed) {
      Timber.tag(TAG).d("getLocationInfoFromSp is empty");
      return null;
    } else {
      Location location = new Location();
      location.setProvinceAsci(province_asic);
      location.setLongitude(longitude);
      location.setLatitude(latitude);
      location.setProvince(province);
      location.setCountryAsci(country_asic);
      location.setCountry(country);
      location.setCountryCode(country_code);
      location.setCity(city);
      location.setCityAsci(city_asic);
      location.setDistrict(district);
      location.setDistrictAsci(district_asic);
      location.setDisputed(is_disputed);
      return location;
    }
  }

  /**
   * Retry trace: count 0 fails and schedules count 1 after 10 s, count 1 schedules count 2, and
   * count 2 schedules one last plain fetch 10 s later. That gives at most four attempts over about
   * 30 s. A success at any step applies the location and stops.
   */
  static void fetchWithRetry(final Context context, final int count) {
    try {
      // A new single-thread scheduler is created on every attempt and shut down once its retry,
      // if any, is queued; a queued retry still runs.
      ScheduledExecutorService scs = Executors.newScheduledThreadPool(1);
      // The current attempt blocks the calling thread; scheduled retries run on the new
      // scheduler's own thread.
      Location location = fetchLocation(context);
      if (location != null) {
        applyLocation(context, location);
      } else {
        if (count < 2) {
          scs.schedule(new Runnable() {
            @Override
            public void run() {
              fetchWithRetry(context, count + 1);
            }
          }, 10000, TimeUnit.MILLISECONDS);
        } else if (count == 2) {
          // The final attempt applies a location on success and schedules nothing more.
          scs.schedule(new Runnable() {
            @Override
            public void run() {
              Location loca = fetchLocation(context);
              if (loca != null) {
                applyLocation(context, loca);
              }
            }
          }, 10000, TimeUnit.MILLISECONDS);
        }
      }
      scs.shutdown();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
