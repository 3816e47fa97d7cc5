/*
 * Checks the screen-view hits the analytics library logs as the user moves from the home page
 * through menu pages to a post. The dry run set in PortalTest stops the hits from being sent, but
 * they are still logged under the GAv4 tag, which this test captures.
 */
package net.soltato.watani;

import android.util.Log;
import android.widget.AdapterView;
import android.widget.ListView;

import net.soltato.tpublishercore.PostDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class AnalyticsTest extends PortalTest {

    private static void sent(String screenName) {
        // Hits are logged from the library's own thread, hence await. The commas on both sides of
        // cd= make a name match only as a whole value, not as a prefix of a longer one.
        await(() -> ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log ->
                log.msg.contains("t=screenview")
                        && log.msg.contains(", cd=" + screenName + ",")));
    }

    @Test
    public void schemaListingAndDetailsScreensSendTheirScreenViews() {
        // Must be set before launch, or the verbose hits are not kept for sent to find.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        MainActivity activity = launch();
        sent("الرئيسية");

        ListView menu = activity.findViewById(R.id.list_navigatinPages);
        tap(menu, 1);
        sent("الأقسام");
        tap(menu, 2);
        sent("رياضة");

        tap((AdapterView<?>) blockViews(activity, R.id.container_main).get(0).findViewById(R.id.list_posts), 0);
        start(PostDetailsActivity.class, started(activity));
        // A post's screen name is the category title, a dash and the post URL.
        sent("رياضة - http://www.newsportal.example/posts/3");
    }

    @Test
    public void aPostUrlThatCannotBeDecodedIsSentAsItIs() throws IOException {
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        Path posts = serveACopyOfTheContent().resolve("ar/posts.tsv");
        List<String> lines = Files.readAllLines(posts);
        // Index 3 of posts.tsv is the row of the post opened below. Its appended URL ends in a
        // bare %, which cannot be URL-decoded, and the hit must carry it unchanged.
        lines.set(3, lines.get(3) + "\thttp://www.newsportal.example/posts/3?off=50%");
        Files.write(posts, lines);

        MainActivity activity = launch();
        tap((ListView) activity.findViewById(R.id.list_navigatinPages), 2);
        tap((AdapterView<?>) blockViews(activity, R.id.container_main).get(0).findViewById(R.id.list_posts), 0);
        start(PostDetailsActivity.class, started(activity));
        sent("رياضة - http://www.newsportal.example/posts/3?off=50%");
    }
}
