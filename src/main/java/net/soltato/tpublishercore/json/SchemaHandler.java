/*
 * Extracts one named schema from a JSON response that lists several schemas under schema_list,
 * turning each entry of that schema's array into a Schema.Template. The schemaId given to the
 * constructor picks the array. handle returns a Schema with that id and its templates. It returns
 * null for a null response, a schema missing from schema_list, or any JSON error.
 */
package net.soltato.tpublishercore.json;

import net.soltato.tpublishercore.datamodels.Schema;
import net.soltato.tpublishercore.utils.LoggerUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemaHandler
{
    private String response;
    private String schemaId;

    public SchemaHandler(String response, String schemaId)
    {
        this.response = response;
        this.schemaId = schemaId;
    }

    public Schema handle()
    {
        Schema result = null;

/**
 Sample data:

         {
         "version": "1",
         "schema_list": {
         "Home1": [
         {
         "type": "Ticker1",
         "data_source": "PostListing1",
         "page_id": "1"
         },
         {
         "type": "SlideShow1",
         "data_source": "PostListing2",
         "title": "Slide Show"
         },
         {
         "type": "PostListing1",
         "data_source": "PostListing3",
         "title": "Hot News"
         },
         {
         "type": "PostListing2",
         "data_source": "PostListing4",
         "title": "Most Viewed"
         },
         {
         "type": "PostListing3",
         "data_source": "PostListing5",
         "title": "News From Categories",
         "params": {
         "Category":
         {"id":"5", "name":"sports"},
         "Category":
         {"id":"3", "name":"economic"}
         }
         }
         ]
         }
         }
        
 */

        if (response != null)
        {
            try
            {
                JSONObject root = new JSONObject(response);
                JSONObject schemas = root.getJSONObject("schema_list");
                // A schemaId that schema_list lacks makes this throw a JSONException, so handle
                // returns null.
                JSONArray dataArray = schemas.getJSONArray(schemaId);

                // The Schema is created before the loop, but the catch resets result to null, so
                // an error in any template discards the templates already added.
                result = new Schema();
                result.setId(schemaId);
                for (int i = 0; i < dataArray.length(); i++)
                {
                    JSONObject object = dataArray.getJSONObject(i);

                    // type
                    String type = object.getString("type");

                    // data_source
                    String data_source = object.getString("data_source");

                    // page_id
                    String page_id = null;
                    // The page_id and title fields are optional and stay null when absent, while
                    // type and data_source are required. In the sample, only the Ticker1 entry has
                    // a page_id, and it alone lacks a title.
                    if(object.has("page_id"))
                    {
                        page_id = object.getString("page_id");
                    }

                    // title
                    String title = null;
                    if(object.has("title"))
                    {
                        title = object.getString("title");
                    }

                    // Params
                    Schema.Template.Params params = null;
                    // A template gets Params only when params holds a Category object with an id
                    // and a name; otherwise params stays null and the template is still added.
                    // This handler reads the key Category, whereas navigation pages use
                    // CategoryId. Only one Category is read, so a template carries at most one
                    // category.
                    try
                    {
                        JSONObject paramsObj = object.getJSONObject("params");

                        JSONObject categoryIdObject = paramsObj.getJSONObject("Category");
                        int categoryId = categoryIdObject.getInt("id");
                        String categoryName = categoryIdObject.getString("name");


                        // Params is built only after both values are read, so a partial failure
                        // never yields a half-filled Params.
                        params = new Schema.Template.Params();

                        params.setCategoryId(categoryId);
                        params.setCategoryName(categoryName);
                    } catch (Exception e)
                    {
                        // do nothing
                    }


                    Schema.Template template = new Schema.Template();

                    template.setType(type);
                    template.setTitle(title);
                    template.setDataSource(data_source);
                    template.setPageId(page_id);
                    template.setParams(params);

                    result.getTemplates().add(template);
                }
            } catch (JSONException e)
            {
                if (LoggerUtil.developmentMode)
                {
                    e.printStackTrace();
                }
                result = null;
            }
        }

        return result;
    }
}
