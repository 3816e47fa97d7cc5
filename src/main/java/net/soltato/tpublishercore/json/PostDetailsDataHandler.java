/*
 * Parses a single post-details JSON response into a PostDetailsData object. handle reads the post
 * from the data object, including its nested provider. It returns null for a null response or for
 * any JSON error, so callers must check for null.
 */
package net.soltato.tpublishercore.json;

import net.soltato.tpublishercore.datamodels.PostDetailsData;
import net.soltato.tpublishercore.utils.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailsDataHandler
{
    private String response;

    public PostDetailsDataHandler(String response)
    {
        this.response = response;
    }

    public PostDetailsData handle()
    {
        PostDetailsData result = null;

/**
 Sample data:

         {
         "result": {
         "status": "ok",
         "message": "This request was processed successfully."
         },
         "data": {
         "id": "11",
         "title": "Beaver's Tail Found Out of Water in Canada",
         "description": "",
         "thumbnail": "...",
         "url": "...",
         "date": "18 Dec 2016",
         "provider": {
         "id": "2",
         "name": "BuzzFeed"
         }
         }
         }
 */

        if (response != null)
        {
            try
            {
                JSONObject root = new JSONObject(response);

                // Only data is read and the result status block is ignored, so a response whose
                // status is not ok still parses if data is complete.
                JSONObject data = root.getJSONObject("data");

                // getInt accepts the quoted id, so the sample's "11" yields 11; a non-numeric id
                // throws and handle returns null.
                int id = data.getInt("id");
                String title = data.getString("title");
                // Every field is required, and description must be present even when it is empty,
                // as in the sample.
                String description = data.getString("description");
                String thumbnail = data.getString("thumbnail");
                String url = data.getString("url");
                String date = data.getString("date");

                JSONObject provider = data.getJSONObject("provider");
                String providerId = provider.getString("id");
                String providerName = provider.getString("name");


                // The object is built only after every field has been read, so a failure never
                // returns a partly filled object.
                result = new PostDetailsData();

                result.setId(id);
                result.setTitle(title);
                result.setDescription(description);
                result.setThumbnail(thumbnail);
                result.setUrl(url);
                result.setDate(date);
                result.setProviderId(providerId);
                result.setProviderName(providerName);
            } catch (JSONException e)
            {
                if(LoggerUtil.developmentMode)
                {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
