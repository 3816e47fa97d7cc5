/*
 * Parses a navigation JSON response into NavigationPage objects and publishes them, together with
 * the response's version, to the static fields of NavigationPages. The constructor only stores the
 * raw text, and handle does all the work. It returns true only when the whole response parsed. A
 * null response or a JSON error returns false and leaves the shared fields untouched.
 */
package net.soltato.tpublishercore.json;

import net.soltato.tpublishercore.datamodels.NavigationPage;
import net.soltato.tpublishercore.datamodels.NavigationPages;
import net.soltato.tpublishercore.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationPagesHandler
{
    private String response;

    public NavigationPagesHandler(String response)
    {
        this.response = response;
    }

    public boolean handle()
    {
        boolean result = false;

/**
 Sample data:

         {
         "version": "1",
         "nav_pages": [
                {
                 "id": "0",
                 "type": "Home1",
                 "title": "Home",
                 "params": {}
                 },
                {
                 "id": "1",
                 "type": "CategoryListing1",
                 "title": "Categories",
                 "params": {}
                 },
             {
                 "id": "2",
                 "type": "CategoryListing1",
                 "title": "Economic",
                 "params": { "CategoryId":
                  {"id":"3","name":"economic"}
                }
             }
         ]
         }
        
 */

        if (response != null)
        {
            try
            {
                JSONObject root = new JSONObject(response);

                String version = root.getString("version");
                // The pages are read into a list of their own. The shared version and pages change
                // only once every entry has parsed, so a failed parse leaves them as they were.
                List<NavigationPage> pages = new ArrayList<>();

                JSONArray dataArray = root.getJSONArray("nav_pages");
                for (int i = 0; i < dataArray.length(); i++)
                {
                    // The id, type and title fields are required: if any is missing, a
                    // JSONException ends the whole call with false.
                    JSONObject object = dataArray.getJSONObject(i);

                    // Id
                    String id = object.getString("id");

                    // Type
                    String type = object.getString("type");

                    // Title
                    String title = object.getString("title");

                    // Params
                    NavigationPage.Params params = null;
                    // A page without a usable CategoryId keeps null params instead of failing the
                    // parse, and the broad catch swallows any error here. In the sample, pages 0
                    // and 1 have an empty params object, so getJSONObject throws and params stays
                    // null. Page 2 gets categoryId 3, because getInt converts the quoted "3", and
                    // categoryName economic.
                    try
                    {
                        JSONObject paramsObj = object.getJSONObject("params");

                        JSONObject categoryIdObject = paramsObj.getJSONObject("CategoryId");
                        int categoryId = categoryIdObject.getInt("id");
                        String categoryName = categoryIdObject.getString("name");

                        // Params is created only after both values are read, so a failure never
                        // leaves it half filled.
                        params = new NavigationPage.Params();

                        params.setCategoryId(categoryId);
                        params.setCategoryName(categoryName);
                    } catch (Exception e)
                    {
                        // do nothing
                    }


                    NavigationPage navigationPage = new NavigationPage();

                    navigationPage.setId(id);
                    navigationPage.setType(type);
                    navigationPage.setTitle(title);
                    navigationPage.setParams(params);

                    pages.add(navigationPage);
                }

                // Clearing and refilling the existing list keeps the same list object, so code
                // holding a reference to NavigationPages.pages sees the new contents.
                NavigationPages.version = version;
                NavigationPages.pages.clear();
                NavigationPages.pages.addAll(pages);

                result = true;
            } catch (JSONException e)
            {
                // Only JSONException is caught here; the stack trace prints only in development
                // mode.
                if (LoggerUtil.developmentMode)
                {
                    e.printStackTrace();
                }
                result = false;
            }
        }

        return result;
    }
}
