/*
 * Feeds each JSON handler a good response and then broken ones. It checks that a missing required
 * key, an unreadable value or a null response gives null or false instead of a partial result, and
 * that optional keys come out null. NavigationPagesHandler reports success as a boolean and writes
 * the static NavigationPages fields, which the test reads back afterwards.
 */
package net.soltato.tpublishercore.json;

import static org.junit.Assert.*;

import net.soltato.tpublishercore.datamodels.NavigationPages;
import net.soltato.tpublishercore.datamodels.PostDetailsData;
import net.soltato.tpublishercore.datamodels.Schema;
import net.soltato.tpublishercore.datamodels.TemplateData;
import net.soltato.tpublishercore.datamodels.Versions;

import org.junit.Test;

public class HandlersTest {

    @Test
    public void versionsNeedBothKeys() {
        Versions versions = new VersionsHandler("{\"navigation_version\":\"1\",\"schemas_version\":\"2\"}").handle();
        assertEquals("1", versions.navigationVersion);
        assertEquals("2", versions.schemasVersion);
        // Only navigation_version is present, and both keys are required, so the result is null
        // rather than half filled.
        assertNull(new VersionsHandler("{\"navigation_version\":\"1\"}").handle());
        assertNull(new VersionsHandler(null).handle());
    }

    @Test
    public void navigationPagesKeepPagesWithoutParams() {
        String response = "{\"version\":\"3\",\"nav_pages\":["
                + "{\"id\":\"Home1\",\"type\":\"Home1\",\"title\":\"Home\",\"params\":{}},"
                + "{\"id\":\"PostListing\",\"type\":\"PostListing\",\"title\":\"Sports\","
                + "\"params\":{\"CategoryId\":{\"id\":\"5\",\"name\":\"sports\"}}}]}";
        assertTrue(new NavigationPagesHandler(response).handle());
        assertEquals("3", NavigationPages.version);
        assertEquals(2, NavigationPages.pages.size());
        // The home page's empty params object leaves params null, yet the page is kept.
        assertNull(NavigationPages.pages.get(0).getParams());
        // The id arrives as the string "5" inside CategoryId and is read as the int 5.
        assertEquals(5, NavigationPages.pages.get(1).getParams().getCategoryId());

        // A page with only an id, lacking type and title, fails the whole list.
        assertFalse(new NavigationPagesHandler("{\"version\":\"3\",\"nav_pages\":[{\"id\":\"Home1\"}]}").handle());
        assertFalse(new NavigationPagesHandler(null).handle());
    }

    @Test
    public void schemaIsFoundByIdAndDroppedWhole() {
        String response = "{\"version\":\"1\",\"schema_list\":{\"Home1\":["
                + "{\"type\":\"Ticker1\",\"data_source\":\"http://a/1\",\"page_id\":\"CategoryListing\"},"
                + "{\"type\":\"PostListing4\",\"data_source\":\"http://a/2\",\"title\":\"Latest\"}]}}";
        // Schemas are keyed by page id under schema_list, and the templates keep the server's
        // order.
        Schema schema = new SchemaHandler(response, "Home1").handle();
        assertEquals(2, schema.getTemplates().size());
        Schema.Template ticker = schema.getTemplates().get(0);
        assertEquals("Ticker1", ticker.getType());
        assertEquals("CategoryListing", ticker.getPageId());
        assertNull(ticker.getTitle());
        assertEquals("Latest", schema.getTemplates().get(1).getTitle());

        // With no schema under that id, the result is null.
        assertNull(new SchemaHandler(response, "PostDetails").handle());
        // A template without data_source drops the whole schema, not just that template.
        assertNull(new SchemaHandler("{\"schema_list\":{\"Home1\":[{\"type\":\"Ticker1\"}]}}", "Home1").handle());
        assertNull(new SchemaHandler(null, "Home1").handle());
    }

    @Test
    public void templateDataKeepsObjectsBeforeABadOne() {
        // The third item's id "x" is not a number, so reading stops there and only the two items
        // before it are kept. The second item has no thumbnail, so its thumbnail is null.
        TemplateData data = new TemplateDataHandler("{\"data\":[{\"id\":\"8\",\"title\":\"A\",\"thumbnail\":\"t\"},"
                + "{\"id\":\"7\",\"title\":\"B\"},{\"id\":\"x\",\"title\":\"C\"}]}").handle();
        assertEquals(2, data.getObjects().size());
        assertEquals(8, data.getObjects().get(0).getId());
        assertEquals("t", data.getObjects().get(0).getThumbnail());
        assertNull(data.getObjects().get(1).getThumbnail());

        // A response without a data array, such as an error result, gives null.
        assertNull(new TemplateDataHandler("{\"result\":{\"status\":\"error\"}}").handle());
        assertNull(new TemplateDataHandler(null).handle());
    }

    @Test
    public void postDetailsNeedEveryField() {
        // An empty thumbnail is accepted, unlike a missing key.
        String data = "\"id\":\"11\",\"title\":\"T\",\"description\":\"<b>D</b>\",\"thumbnail\":\"\","
                + "\"url\":\"http://u\",\"date\":\"18 Dec 2016\"";
        PostDetailsData post = new PostDetailsDataHandler(
                "{\"data\":{" + data + ",\"provider\":{\"id\":\"2\",\"name\":\"P\"}}}").handle();
        assertEquals("T", post.getTitle());
        assertEquals("P", post.getProviderName());
        assertEquals("http://u", post.getUrl());

        // Without the provider object, the whole post is null.
        assertNull(new PostDetailsDataHandler("{\"data\":{" + data + "}}").handle());
        assertNull(new PostDetailsDataHandler(null).handle());
    }
}
