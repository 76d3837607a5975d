/*
 * Supplies rule and auth arrays plus config and settings JSON objects.
 */
package app.main;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ConfigProvider {

    JSONArray getRulesArray();

    JSONArray getAuthArray();

    JSONObject getConfig();

    JSONObject getSettings();

}
