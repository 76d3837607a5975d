/*
 * Gson model of the IP location API body: a code, log id, message and a data wrapper whose
 * "Location" JSON field holds the LocationDetail. getLocation unwraps data and yields null when
 * data is absent, which LocationHelper treats as a failed lookup.
 */
package app.main;

import com.google.gson.annotations.SerializedName;

public class LocationIpResponse {

  private int code;
  private String logId;
  private String message;
  private LocationData data;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getLogId() {
    return logId;
  }

  public void setLogId(String logId) {
    this.logId = logId;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Null-safe shortcut through the data wrapper, so callers need only one null check.
   */
  public LocationDetail getLocation() {
    if (data == null) {
      return null;
    }

    return data.getLocation();
  }

  public LocationData getData() {
    return data;
  }

  public void setData(LocationData data) {
    this.data = data;
  }

  @Override
  public String toString() {
    // The labels read "BaseResponse" and "log_id" rather than the class and field names, so log
    // output won't match a text search for these names.
    return "BaseResponse{" +
        "code=" + code +
        ", log_id='" + logId + '\'' +
        ", message='" + message + '\'' +
        ", data=" + data +
        '}';
  }

  public static class LocationData {

    /**
     * The JSON key is the capitalized "Location", so changing this annotation breaks parsing while
     * renaming the field does not.
     */
    @SerializedName("Location")
    private LocationDetail location;

    public LocationDetail getLocation() {
      return location;
    }

    public void setLocation(LocationDetail location) {
      this.location = location;
    }

    @Override
    public String toString() {
      return "DataBean{" +
          "locationBean=" + location +
          '}';
    }
  }

}
