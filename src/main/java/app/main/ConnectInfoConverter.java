/*
 * Room type converters that store a list of ConnectInfoData as one string of Gson JSON objects
 * joined by ';', and read it back. For example, two items become "{...};{...}", with the separator
 * only between items. Splitting that text gives the same two items again.
 */
package app.main;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ConnectInfoConverter {

  @TypeConverter
  public static List<ConnectInfoData> toConnectInfoList(String connectInfos) {
    // Null or empty column text gives an empty list, not null.
    if (TextUtils.isEmpty(connectInfos)) {
      return new ArrayList<>();
    }
    List<ConnectInfoData> list = new ArrayList<>();
    // Items are split on ';'; a ';' inside an item is written as the JSON escape \u003b.
    String[] strings = connectInfos.split(";");
    for (int i = 0; i < strings.length; i++) {
      try {
        ConnectInfoData connectInfo = new Gson().fromJson(strings[i], ConnectInfoData.class);
        list.add(connectInfo);
      } catch (Exception e) {
        Timber.tag("gsdk_converter").d(e);
      }
    }
    return list;
  }

  @TypeConverter
  public static String toConnectInfoString(List<ConnectInfoData> connectInfos) {
    // A null or empty list is stored as the empty string, which toConnectInfoList turns back into
    // an empty list.
    if (connectInfos == null || connectInfos.size() < 1) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < connectInfos.size(); i++) {
      if (i == connectInfos.size() - 1) {
        builder.append(new Gson().toJson(connectInfos.get(i)).replace(";", "\\u003b"));
      } else {
        builder.append(new Gson().toJson(connectInfos.get(i)).replace(";", "\\u003b")).append(";");
      }
    }
    return builder.toString();
  }
}
