/*
 * Shows a category's posts as pages of a view pager, starting at the post the launcher chose. The
 * intent extras supply the category title, the template data the pager adapter builds pages from,
 * and the selected index. The circle indicator is bound to the pager and moved to that same index.
 * lastPageIndex starts at -1, is restored from and saved to instance state, and is exposed with
 * the current page and category title through protected accessors. Activity results are forwarded
 * to LikeView, and leaving uses a custom exit animation.
 */
package net.soltato.tpublishercore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.facebook.widget.LikeView;
import com.viewpagerindicator.CirclePageIndicator;

import net.soltato.tpublishercore.datamodels.Constants;
import net.soltato.tpublishercore.datamodels.TemplateData;
import net.soltato.tpublishercore.templates.postdetails.postdetails1.PagerAdapter;

/**
 * Activity that shows post details in a view pager.
 */
public class PostDetailsActivity extends ActionBarActivity {
    public final static String TAG = "postdetails_fragmnet";

    private TemplateData templateData;
    private String categoryTitle;

    private CirclePageIndicator pagerIndicator;
    private ViewPager viewPager;

    private int selectedPost;
    /**
     * -1 means no page has been recorded; unlike selectedPost, which is read from the intent each
     * time, this value survives recreation.
     */
    private int lastPageIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postdetails);

        initComponents(savedInstanceState);
    }

    private void initComponents(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        categoryTitle = bundle.getString(Constants.KEY_CATEGORY_TITLE);
        templateData = (TemplateData) bundle.getSerializable(Constants.KEY_TEMPLATE_DATA);
        // Bundle.getInt returns 0 when the key is absent, so the first post is shown by default.
        selectedPost = bundle.getInt(Constants.KEY_SELECTED_POST);

        // Restoring only when state exists keeps the -1 default on first launch.
        if (savedInstanceState != null)
            lastPageIndex = savedInstanceState.getInt(Constants.KEY_LAST_PAGE_INDEX);

        viewPager = (ViewPager) findViewById(R.id.pager_postDetails);
        pagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator_postDetails);

        // Create adapter and set it to view pager
        PagerAdapter adapter = new PagerAdapter(this, templateData);
        viewPager.setAdapter(adapter);
        // Set after setAdapter, since the pager moves to an index only within the adapter's page
        // count.
        viewPager.setCurrentItem(selectedPost);

        // Set view pager for page indicator
        pagerIndicator.setViewPager(viewPager);

        // Moves the indicator to the start index after binding, so it matches the pager's page.
        pagerIndicator.setCurrentItem(selectedPost);
    }

    /**
     * Reads the pager's live position, while lastPageIndex holds only what setLastPageIndex
     * stored.
     */
    protected int getCurrentPageIndex() {
        return viewPager.getCurrentItem();
    }

    protected void setLastPageIndex(int lastPageIndex) {
        this.lastPageIndex = lastPageIndex;
    }

    protected int getLastPageIndex() {
        return lastPageIndex;
    }

    protected String getCategoryTitle() {
        return categoryTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to LikeView so it can complete flows it started through this
        // activity.
        LikeView.handleOnActivityResult(
                PostDetailsActivity.this, requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            result = true;
        } else
            result = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity first, and the transition set right after applies to that
        // exit.
        super.onBackPressed();

        // customizing animation for child activity exit
        overridePendingTransition(R.anim.no_animation, R.anim.activity_child_out);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so lastPageIndex survives recreation and is restored in initComponents.
        outState.putInt(Constants.KEY_LAST_PAGE_INDEX, lastPageIndex);
    }
}
