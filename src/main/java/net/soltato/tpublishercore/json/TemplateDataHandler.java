package net.soltato.tpublishercore.json;

import net.soltato.tpublishercore.datamodels.TemplateData;
import net.soltato.tpublishercore.utils.LoggerUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDataHandler
{
    private String response;

    public TemplateDataHandler(String response)
    {
        this.response = response;
    }

    /**
     * Returns null for a null response or when "data" is absent. An empty "data" array gives a
     * TemplateData with no objects.
     */
    public TemplateData handle()
    {
        TemplateData result = null;

/**
 Sample data:

         {
         "result": {
         "status": "ok",
         "message": "This request was processed successfully."
         },
         "data": [
         {
         "id": "8",
         "title": "China's Leaders Promise Spending to Spur Economy",
         "thumbnail": "..."
         },
         {
         "id": "7",
         "title": "Saudi Arabia's Oil Minister: We Must Prepare for Oil Below $60 as OPEC Deal Won't Speed Up Economic Recovery",
         "thumbnail": "..."
         }
         ]
         }
        
 */

        if (response != null)
        {
            try
            {
                JSONObject root = new JSONObject(response);

                JSONArray data = root.getJSONArray("data");

                // Assigned before the loop and not reset in the catch. A bad entry midway returns
                // the objects parsed so far, not null.
                result = new TemplateData();

                for (int i = 0; i < data.length(); i++)
                {
                    JSONObject object = data.getJSONObject(i);

                    // id must be numeric ("8" works via getInt) and title is required; either
                    // failing stops parsing at that entry. thumbnail is optional and stays null.
                    int id = object.getInt("id");
                    String title = object.getString("title");
                    String thumbnail = null;
                    if(object.has("thumbnail"))
                    {
                        thumbnail = object.getString("thumbnail");
                    }

                    TemplateData.Object templateObject = new TemplateData.Object();
                    templateObject.setId(id);
                    templateObject.setTitle(title);
                    templateObject.setThumbnail(thumbnail);

                    result.getObjects().add(templateObject);
                }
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
