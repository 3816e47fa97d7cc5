/*
 * Builds the request URL by literal text replacement of each added name with its value, then opens
 * an HTTP connection with the default GET. It returns the whole body as a string and turns any
 * IOException into null.
 */
package net.soltato.tpublishercore.json;

import net.soltato.tpublishercore.utils.LoggerUtil;
import net.soltato.tpublishercore.utils.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fetches a JSON response by GET. Parameters added with {@link #addParam(String, String)} are put
 * in place of their names in the URL, for example "{POST_ID}".
 */
public class JSONParser
{
    private String url;
    /**
     * LinkedHashMap keeps insertion order, so replacements run in the order the names were first
     * added; adding a name again changes its value but not its place.
     */
    private Map<String, String> params = new LinkedHashMap<>();

    public JSONParser(String url)
    {
        this.url = url;
    }

    public void addParam(String name, String value)
    {
        params.put(name, value);
    }

    /**
     * Returns the response body, or null when the request fails.
     */
    public String parse()
    {
        String requestUrl = url;
        for (Map.Entry<String, String> param : params.entrySet())
        {
            // A plain text replace, not a regular expression, and it hits every occurrence: with
            // ".../posts/{POST_ID}" and {POST_ID} mapped to "3", the request goes to
            // ".../posts/3".
            requestUrl = requestUrl.replace(param.getKey(), param.getValue());
        }

        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            try
            {
                // The return value is computed before the finally block runs, so the connection
                // closes only after the body has been converted. An HTTP error status makes
                // getInputStream throw, so it also ends in null.
                return StringUtil.convertStreamToString(connection.getInputStream());
            } finally
            {
                connection.disconnect();
            }
        } catch (IOException e)
        {
            if (LoggerUtil.developmentMode)
            {
                e.printStackTrace();
            }
            return null;
        }
    }
}
