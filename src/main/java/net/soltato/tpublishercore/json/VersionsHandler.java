/*
 * Reads the navigation and schemas version strings from a small JSON response into a Versions
 * object. It returns null for a null response, for text that isn't valid JSON, or when either
 * field is missing.
 */
package net.soltato.tpublishercore.json;

import net.soltato.tpublishercore.datamodels.Versions;
import net.soltato.tpublishercore.utils.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionsHandler
{
    private String response;

    public VersionsHandler(String response)
    {
        this.response = response;
    }

    public Versions handle()
    {
        Versions result = null;

        /**
         Sample data

         {
         "navigation_version": "1",
         "schemas_version": "2"
         }
         */

        if (response != null)
        {
            try
            {
                JSONObject root = new JSONObject(response);

                String navigationVersion = root.getString("navigation_version");
                String schemasVersion = root.getString("schemas_version");

                // Versions is created only after both getString calls succeed, so a non-null
                // result always has both fields set.
                result = new Versions();

                result.navigationVersion = navigationVersion;
                result.schemasVersion = schemasVersion;
            } catch (JSONException e)
            {
                if (LoggerUtil.developmentMode)
                {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }
}
