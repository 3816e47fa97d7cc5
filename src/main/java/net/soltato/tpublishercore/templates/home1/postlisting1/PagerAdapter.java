/*
 * Supplies a ViewPager with one PagerFragment page per element of dataObjects; getCount and the
 * position given to getItem both index that list. Each page receives its position, the right flag,
 * the category title, the template data and the whole list through its arguments bundle, so the
 * fragment can rebuild itself from the bundle alone.
 */
package net.soltato.tpublishercore.templates.home1.postlisting1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.ActionBarActivity;

import java.util.ArrayList;

import net.soltato.tpublishercore.datamodels.Constants;
import net.soltato.tpublishercore.datamodels.TemplateData;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<TemplateData.Object> dataObjects;
    private ActionBarActivity activity;
    private String categoryTitle;
    private TemplateData data;
    private boolean right;

    public PagerAdapter(ActionBarActivity activity, String categoryTitle, TemplateData data, ArrayList<TemplateData.Object> dataObjects, boolean right) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.categoryTitle = categoryTitle;
        this.data = data;
        this.dataObjects = dataObjects;
        this.right = right;
    }

    @Override
    public int getCount() {
        return dataObjects.size();
    }

    @Override
    public Fragment getItem(int position) {

        Bundle bundle = new Bundle();
        // The page reads this as its post index; with right set, its click opens the post one
        // place after it.
        bundle.putInt(Constants.KEY_POST_INDEX, position);
        bundle.putBoolean(Constants.KEY_RIGHT, right);
        bundle.putString(Constants.KEY_CATEGORY_TITLE, categoryTitle);
        bundle.putSerializable(Constants.KEY_TEMPLATE_DATA, data);
        // The whole list is serialized into every page's arguments, not only the page's own
        // object.
        bundle.putSerializable(Constants.KEY_TEMPLATE_DATA_OBJECTS, dataObjects);

        PagerFragment fragment = new PagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
