/*
 * Supplies one PostDetailsFragment per TemplateData object to a view pager, passing only that
 * object's id in the fragment arguments under Constants.KEY_POST_ID. The page count is read from
 * the object list on every call, so pages follow the list's current size.
 */
package net.soltato.tpublishercore.templates.postdetails.postdetails1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.ActionBarActivity;

import net.soltato.tpublishercore.PostDetailsFragment;
import net.soltato.tpublishercore.datamodels.Constants;
import net.soltato.tpublishercore.datamodels.TemplateData;

public class PagerAdapter extends FragmentStatePagerAdapter {
	private TemplateData templateData;

	public PagerAdapter(ActionBarActivity parent, TemplateData templateData) {
		super(parent.getSupportFragmentManager());
		this.templateData = templateData;
	}

	@Override
	public int getCount() {
		return templateData.getObjects().size();
	}

	@Override
	public Fragment getItem(int position) {
		// position runs from 0 to getCount() - 1 and picks the object in the same list order the
		// count is taken from.
		int postId = templateData.getObjects().get(position).getId();

		Bundle args = new Bundle();
		args.putInt(Constants.KEY_POST_ID, postId);

		Fragment fragment = new PostDetailsFragment();
		fragment.setArguments(args);

		return fragment;
	}
}
