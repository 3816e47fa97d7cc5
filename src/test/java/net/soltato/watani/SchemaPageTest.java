package net.soltato.watani;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import net.soltato.tpublishercore.ChildActivity;
import net.soltato.tpublishercore.PostDetailsActivity;
import net.soltato.tpublishercore.datamodels.TemplateData;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

public class SchemaPageTest extends PortalTest {
    private static final String FIRST = "افتتاح الدورة البرلمانية الجديدة";
    private static final String SECOND = "وزير الخارجية يستقبل نظيره";

    @Test
    public void homeShowsABlockPerTemplateAndTheTickerMovesOn() {
        MainActivity activity = launch();
        List<List<String>> blocks = blocks(activity, R.id.container_main);

        assertEquals(List.of("عاجل", FIRST), blocks.get(0));
        assertEquals(List.of("سياسة", FIRST, SECOND), blocks.get(1));
        assertEquals(List.of("رياضة", "المنتخب يفوز في المباراة الافتتاحية", "انطلاق بطولة الدوري"), blocks.get(2));
        assertEquals(List.of("اقتصاد", "ارتفاع أسعار النفط", "افتتاح معرض التجارة الدولي"), blocks.get(3));
        assertEquals(7, blocks.get(4).size());
        assertEquals(List.of("الأقسام", "سياسة", "رياضة", "اقتصاد"), blocks.get(5));

        TextSwitcher ticker = blockViews(activity, R.id.container_main).get(0).findViewById(R.id.textSwitcher_ticker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shows(ticker, SECOND));
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shows(ticker, "المنتخب يفوز في المباراة الافتتاحية"));
    }

    private static boolean shows(TextSwitcher ticker, String title) {
        return title.equals(((TextView) ticker.getChildAt(0)).getText().toString())
                || title.equals(((TextView) ticker.getChildAt(1)).getText().toString());
    }

    @Test
    public void aPageLeftAndReturnedToWhileLoadingLoadsItsBlocks() {
        MainActivity activity = launch();
        tapThenPauseAndResume((ListView) activity.findViewById(R.id.list_navigatinPages), 3);
        assertEquals(7, blocks(activity, R.id.container_main).get(0).size());
    }

    private static Intent started(MainActivity activity, Class<?> screen) {
        Intent intent = started(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void blockTitlesItemsAndCategoriesOpenTheirScreens() {
        MainActivity activity = launch();
        List<View> blocks = blockViews(activity, R.id.container_main);

        blocks.get(0).findViewById(R.id.text_title).performClick();
        Intent intent = started(activity, ChildActivity.class);
        assertEquals("Home1", intent.getStringExtra("key_fragment_id"));
        assertEquals("Latest1", intent.getBundleExtra("key_bundle").getString("key_schema_id"));

        blocks.get(1).findViewById(R.id.text_title).performClick();
        intent = started(activity, ChildActivity.class);
        assertEquals("PostListing", intent.getStringExtra("key_fragment_id"));
        TemplateData data = (TemplateData) intent.getBundleExtra("key_bundle").getSerializable("key_template_data");
        assertEquals(2, data.getObjects().size());

        blocks.get(5).findViewById(R.id.text_title).performClick();
        assertEquals("CategoryListing", started(activity, ChildActivity.class).getStringExtra("key_fragment_id"));

        tap((AdapterView<?>) blocks.get(4).findViewById(R.id.list_data), 3);
        assertEquals(3, started(activity, PostDetailsActivity.class).getIntExtra("key_selected_post", -1));

        tap((AdapterView<?>) blocks.get(5).findViewById(R.id.list_categories), 1);
        intent = started(activity, ChildActivity.class);
        assertEquals(2, intent.getBundleExtra("key_bundle").getInt("key_category_id"));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTwoPagersShowTheItemsOneApartAndNoItemsShowNone() throws IOException {
        Path schemas = serveACopyOfTheContent().resolve("ar/schemas.json");
        MainActivity activity = launch();
        View block = blockViews(activity, R.id.container_main).get(1);
        ViewPager left = block.findViewById(R.id.pager_postlisting1);
        ViewPager right = block.findViewById(R.id.pager_postlisting1_right);

        assertEquals(List.of(FIRST), texts(left));
        assertEquals(List.of(SECOND), texts(right));
        right.getChildAt(0).performClick();
        assertEquals(1, started(activity, PostDetailsActivity.class).getIntExtra("key_selected_post", -1));

        Files.writeString(schemas, Files.readString(schemas).replace("category=1", "category=9"));
        activity = launch();
        assertEquals(List.of("سياسة"), blocks(activity, R.id.container_main).get(1));
    }

    @Test
    public void aRecreatedPageFetchesNothingAndRefreshReloadsTheBlocksOnce() throws IOException {
        launch();
        List<List<String>> blocks = blocks(main.get(), R.id.container_main);

        serverGone();
        main.recreate();
        settle();
        assertEquals(blocks, blocks(main.get(), R.id.container_main));

        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
        menu(main.get()).performIdentifierAction(R.id.menuItem_refresh, 0);
        settle();
        assertEquals(blocks, blocks(main.get(), R.id.container_main));
    }
}
