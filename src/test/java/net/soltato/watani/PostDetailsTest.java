package net.soltato.watani;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.facebook.widget.LikeView;
import com.viewpagerindicator.CirclePageIndicator;

import net.soltato.tpublishercore.PostDetailsActivity;
import net.soltato.tpublishercore.PostDetailsFragment;
import net.soltato.tpublishercore.datamodels.TemplateData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

public class PostDetailsTest extends PortalTest {

    /** The view of the details page of a post. */
    private static View page(PostDetailsActivity activity, int postId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PostDetailsFragment && fragment.getArguments().getInt("key_post_id") == postId) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page for post " + postId);
    }

    @Test
    public void detailsOpenAtTheTappedPostAndShowIt() {
        MainActivity activity = launch();
        tap((AdapterView<?>) blockViews(activity, R.id.container_main).get(4).findViewById(R.id.list_data), 1);
        PostDetailsActivity details = start(PostDetailsActivity.class, started(activity));

        ViewPager pager = details.findViewById(R.id.pager_postDetails);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, details.findViewById(R.id.indicator_postDetails).getVisibility());
        assertSame(pager, ReflectionHelpers.getField((CirclePageIndicator) details.findViewById(R.id.indicator_postDetails), "mViewPager"));

        View page = page(details, 2);
        assertEquals(List.of("وزير الخارجية يستقبل نظيره", "14 Dec 2026", "بحث الوزيران العلاقات الثنائية.", "الصحيفة"),
                texts(page).stream().map(String::trim).toList().subList(0, 4));
        String url = "http://www.newsportal.example/posts/2";
        assertEquals(url, ReflectionHelpers.getField((LikeView) page.findViewById(R.id.likeView), "objectId"));
        ImageView thumbnail = page.findViewById(R.id.image_thumbnail);
        await(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 48);

        assertNotNull(menu(details).findItem(R.id.menuItem_refresh));
        ShareActionProvider share = (ShareActionProvider) MenuItemCompat.getActionProvider(menu(details).findItem(R.id.menuItem_share));
        assertNotNull(share);
        Object shareModel = ReflectionHelpers.callStaticMethod(ShareActionProvider.class.getClassLoader(),
                "android.support.v7.widget.ActivityChooserModel", "get", ClassParameter.from(Context.class, details),
                ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        Intent intent = ReflectionHelpers.callInstanceMethod(shareModel, "getIntent");
        assertEquals("وزير الخارجية يستقبل نظيره", intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(url, intent.getStringExtra(Intent.EXTRA_TEXT));

        menu(details).performIdentifierAction(R.id.menuItem_refresh, 0);
        menu(details).performIdentifierAction(R.id.menuItem_refresh, 0);
        settle();
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.layout_schema)).getChildCount());
    }

    @Test
    public void anUnknownPostShowsTheBlocksErrorView() {
        launch();
        TemplateData data = new TemplateData();
        data.getObjects().add(new TemplateData.Object());
        data.getObjects().get(0).setId(99);
        PostDetailsActivity details = start(PostDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("key_template_data", data));

        View block = blockViews(details, R.id.pager_postDetails).get(0);
        assertEquals(View.VISIBLE, block.findViewById(R.id.view_error).getVisibility());
        assertEquals(View.GONE, block.findViewById(R.id.view_main).getVisibility());
    }
}
