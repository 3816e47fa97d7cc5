/*
 * Hosts one fragment in a child screen, chosen by the fragment id in the launching intent. The
 * intent's bundle extra becomes that fragment's arguments. An id that matches none of the three
 * known schemas finishes the activity at once. The home button and back both leave with a custom
 * exit animation.
 */
package net.soltato.tpublishercore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import net.soltato.tpublishercore.datamodels.Constants;
import net.soltato.tpublishercore.utils.FragmentUtil;

/**
 * Activity that hosts a child fragment chosen by the given fragment id.
 */
public class ChildActivity extends ActionBarActivity {
    private FragmentUtil fragmentUtil;
    private String fragmentId;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child);

        // The id extra is required: fragmentId.equals below throws NullPointerException if it is
        // missing.
        fragmentId = getIntent().getStringExtra(Constants.KEY_FRAGMENT_ID);
        bundle = getIntent().getBundleExtra(Constants.KEY_BUNDLE);
        fragmentUtil = new FragmentUtil(this);

        // Enable back button in the home button
        getSupportActionBar().setHomeButtonEnabled(true);

        Fragment fragment = null;
        if (fragmentId.equals(Constants.SCHEMA_HOME1))
            fragment = new PublicSchemaFragment();
        else if (fragmentId.equals(Constants.SCHEMA_POST_LISTING))
            fragment = new PostListingFragment();
        else if (fragmentId.equals(Constants.SCHEMA_CATEGORY_LISTING))
            fragment = new CategoryListingFragment();

        if (fragment != null) {
            // The intent bundle is passed unchanged, so the fragment's required argument keys must
            // come from whoever launched this activity.
            fragment.setArguments(bundle);

            fragmentUtil.gotoFragment(R.id.container_child, fragment, "");
        } else
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == android.R.id.home) {
            // Home goes through onBackPressed so it gets the same exit animation as the back key.
            onBackPressed();

            result = true;
        } else
            result = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after the back handling finishes the activity,
        // which is when it sets the exit transition.
        super.onBackPressed();

        // customizing animation for child activity exit
        overridePendingTransition(R.anim.no_animation,
                R.anim.activity_child_out);
    }
}
