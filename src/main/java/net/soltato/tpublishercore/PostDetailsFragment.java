/*
 * Shows one post's details by first loading a schema of templates in the background, then starting
 * one background task per post-details template that fetches the post and fills a card. SchemaTask
 * resets the shared taskInfoHolder and records a TemplateTaskInfo for each task it starts. It also
 * adds each task to runningTasks so onDestroyView can cancel it. Each task writes its fetched data
 * back into its TemplateTaskInfo, and onSaveInstanceState saves the holder, so after recreation
 * the cards restart from saved data instead of refetching. A loaded post's title and URL then feed
 * the share intent and an analytics screen hit through the options menu.
 */
package net.soltato.tpublishercore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.widget.LikeView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.soltato.tpublishercore.app.TPublisherController;
import net.soltato.tpublishercore.app.TemplateTask;
import net.soltato.tpublishercore.datamodels.Constants;
import net.soltato.tpublishercore.datamodels.PostDetailsData;
import net.soltato.tpublishercore.datamodels.Schema;
import net.soltato.tpublishercore.datamodels.TemplateTaskInfo;
import net.soltato.tpublishercore.datamodels.TemplateTaskInfoHolder;
import net.soltato.tpublishercore.json.SchemaHandler;
import net.soltato.tpublishercore.utils.StringUtil;
import net.soltato.tpublishercore.utils.ViewUtil;
import net.soltato.tpublishercore.views.ProgressFragment;

public class PostDetailsFragment extends ProgressFragment {
	private LinearLayout layoutSchema;
	private PostDetailsActivity activity;
	private SchemaTask schemaTask;
	private LayoutInflater inflater;
	public static final String TAG = "postdetails_page";
	/**
	 * Every template task started by this fragment, kept so onDestroyView can cancel it.
	 */
	private List<AsyncTask<Void, Void, Void>> runningTasks;
	private int postId;
	private String schemaId;
	private ShareActionProvider shareActionProvider;
	/**
	 * postTitle and postUrl stay null until a PostDetails1Task succeeds, so the share intent and
	 * the analytics hit carry no post until then.
	 */
	private String postTitle;
	private String postUrl;
	private Tracker tracker;	
	private MenuItem menuItemRefresh;
	/**
	 * Replaced with a fresh holder by each SchemaTask constructor and written to the saved state
	 * in onSaveInstanceState.
	 */
	private TemplateTaskInfoHolder taskInfoHolder;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View rootView = inflater.inflate(
	    		R.layout.fragment_schema, container, false);
	    initComponents(rootView, savedInstanceState);
	    return rootView;
	}
	
	/**
	 * Fills the inherited mainView, loadingView and errorView fields before any task starts,
	 * because the tasks switch between those views.
	 */
	private void initComponents(View rootView, Bundle savedInstanceState){
		activity = (PostDetailsActivity)getActivity();
		inflater = activity.getLayoutInflater();
		postId = getArguments().getInt(Constants.KEY_POST_ID);
		
		schemaId = Constants.SCHEMA_POST_DETAILS;
		mainView = rootView.findViewById(R.id.scrollView_main);
		loadingView = rootView.findViewById(R.id.view_loading);
		errorView = rootView.findViewById(R.id.view_error);
		layoutSchema = (LinearLayout) rootView.findViewById(R.id.layout_schema);
		runningTasks = new ArrayList<AsyncTask<Void, Void, Void>>();
		tracker = ((TPublisherController)activity.getApplication()).getTracker(TPublisherController.TrackerName.APP_TRACKER);
		setHasOptionsMenu(true);
		// A fresh start loads the schema. On recreation the saved holder is restored, and its
		// tasks skip the network when their postDetailsData was saved. A null holder starts
		// nothing.
		if(savedInstanceState == null){
			schemaTask = new SchemaTask(schemaId);
			schemaTask.execute();
		}
		else{
			taskInfoHolder = (TemplateTaskInfoHolder)savedInstanceState.getSerializable(Constants.KEY_TEMPLATE_TASK_INFO_HOLDER);
			if(taskInfoHolder != null){
				startSavedTasks();
			}
		}
	}
	
	/**
	 * The main view is shown at once because the saved template list needs no schema load. Only
	 * post-details templates are restarted, each with its saved TemplateTaskInfo.
	 */
	private void startSavedTasks(){
		showMainView();
		for(TemplateTaskInfo taskInfo : taskInfoHolder.tasksInfo){
			Schema.Template template = taskInfo.template;
			if(template.getType().equals(Constants.TEMPLATE_TYPE_POST_DETAILS1)){
				PostDetails1Task templateTask = new PostDetails1Task(taskInfo);
				runningTasks.add(templateTask);
				templateTask.execute();
			}
		}
	}
	
	/**
	 * The new SchemaTask replaces taskInfoHolder, so saved post data is dropped and every template
	 * refetches. The action-view spinner set here is cleared in SchemaTask.onPostExecute.
	 */
	private void onRefresh(){
		if(schemaTask != null){
			schemaTask.cancel(true);
		}
		
		if(menuItemRefresh != null)
			menuItemRefresh.setActionView(R.layout.actionbar_loading);
		
		layoutSchema.removeAllViews();
		schemaTask = new SchemaTask(schemaId);
		schemaTask.execute();
	}
	
	private void updateShareIntent(String title, String url){
		// The provider exists only after onCreateOptionsMenu. Before the post loads, title and url
		// are null.
		if(shareActionProvider != null){
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TITLE, title);
			intent.putExtra(Intent.EXTRA_TEXT, url);
			shareActionProvider.setShareIntent(intent);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.postdetails, menu);
		MenuItem menuItemShare = menu.findItem(R.id.menuItem_share);
		shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItemShare);
		menuItemRefresh = menu.findItem(R.id.menuItem_refresh);
		super.onCreateOptionsMenu(menu, inflater);
		// Sends one analytics screen hit per page, and only once the post has loaded. Recording
		// the page index at the end stops a repeat hit when invalidateOptionsMenu rebuilds the
		// menu. For example, with last index 2 and current 3 a hit is sent and last becomes 3, so
		// the next rebuild on page 3 sends nothing.
		if(postUrl != null && activity.getLastPageIndex() != activity.getCurrentPageIndex()){
			String screenName;
			try {
				// A readable screen name is preferred. If decoding throws, as on a stray "%", the
				// raw URL is used unchanged.
				screenName = URLDecoder.decode(postUrl, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				screenName = postUrl;
			}
			
			// With a category title such as "News", the screen name becomes "News - " followed by
			// the decoded URL.
			if(activity.getCategoryTitle() != null){
				screenName = activity.getCategoryTitle() + " - " + screenName;
			}

		    tracker.setScreenName(screenName);
		    HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();

		    tracker.send(builder.build());	
		    activity.setLastPageIndex(activity.getCurrentPageIndex());
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Runs after each invalidateOptionsMenu, so the share intent picks up the title and URL
		// set when the post loads.
		updateShareIntent(postTitle, postUrl);
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		// Returning true after a refresh marks the item as handled; other items go to the
		// superclass.
		if(item.getItemId() == R.id.menuItem_refresh){
			onRefresh();
			ret = true;
		}
		else{
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	@Override
	public void onDestroyView() {
		// onDestroyView cancels every pending task, including ones already finished.
		if(schemaTask != null){
			schemaTask.cancel(true);
		}
		for(AsyncTask<Void, Void, Void> templateTask : runningTasks){
			templateTask.cancel(true);
		}
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores null when no SchemaTask was ever constructed, for example after recreation
		// without a saved holder.
		outState.putSerializable(Constants.KEY_TEMPLATE_TASK_INFO_HOLDER, taskInfoHolder);
	}
	
	/**
	 * Constructing the task resets taskInfoHolder immediately on the calling thread, before
	 * execute runs.
	 */
	private class SchemaTask extends AsyncTask<Void, Void, Schema>{
		private String schemaId;
		
		public SchemaTask(String schemaId) {
			super();
			this.schemaId = schemaId;
			taskInfoHolder = new TemplateTaskInfoHolder();
		}
		
		@Override
		protected void onPreExecute() {
			PostDetailsFragment.this.showLoadingView();
			super.onPreExecute();
		}
		
		@Override
		protected Schema doInBackground(Void... params) {
			// Runs off the main thread. A null schema from the handler leads to the error view in
			// onPostExecute.
			String schemaResponse = TPublisherController.getSchemasResponse(activity);
			SchemaHandler schemaHandler = new SchemaHandler(schemaResponse, schemaId);
			return schemaHandler.handle();
		}
		
		@Override
		protected void onPostExecute(Schema schema) {
			if(schema != null){
				List<Schema.Template> templates = schema.getTemplates();
				// Each taskInfo joins the holder before its task runs, so a state save during
				// loading keeps the template even without data.
				for(int i = 0; i < templates.size(); i++){
					Schema.Template template = templates.get(i);
					if(template.getType().equals(Constants.TEMPLATE_TYPE_POST_DETAILS1)){					
						TemplateTaskInfo taskInfo = new TemplateTaskInfo();
						taskInfo.template = template;
						PostDetails1Task templateTask = new PostDetails1Task(taskInfo);
						taskInfoHolder.tasksInfo.add(taskInfo);
						runningTasks.add(templateTask);
						templateTask.execute();
					}
				}	
			}
			else{
				PostDetailsFragment.this.showErrorView();
			}
			
			// Clears the refresh spinner whether the schema loaded or not.
			if(menuItemRefresh != null)
				menuItemRefresh.setActionView(null);
		}
	}
	
	/**
	 * One post-details card. It is inflated without a parent in the constructor on the UI thread
	 * and attached to layoutSchema in onPreExecute.
	 */
	private class PostDetails1Task extends TemplateTask{
		private View viewMain;
		private View viewError;
		private View viewLoading;
		private TextView textTitle;
		private TextView textDate;
		private ImageView imageThumbnail;
		private TextView textDescription;
		private TextView textProviderName;
		private String dataSource;
		private Schema.Template template;
		private View rootView;
		private PostDetailsData postDetailsData;
		private LikeView likeView;
		
		public PostDetails1Task(TemplateTaskInfo taskInfo) {
			super(taskInfo);
			template = taskInfo.template;
			// Non-null only when restored from saved state, which lets doInBackground skip the
			// fetch.
			postDetailsData = taskInfo.postDetailsData;
			dataSource = template.getDataSource();
			rootView = inflater.inflate(R.layout.postdetails_postdetails1_template, null);
			viewMain = rootView.findViewById(R.id.view_main);
			viewError = rootView.findViewById(R.id.view_error);
			viewLoading = rootView.findViewById(R.id.view_loading);
			textTitle = (TextView)rootView.findViewById(R.id.text_title);
			textDate = (TextView)rootView.findViewById(R.id.text_date);
			imageThumbnail = (ImageView)rootView.findViewById(R.id.image_thumbnail);
			textDescription = (TextView)rootView.findViewById(R.id.text_description);
			textProviderName = (TextView)rootView.findViewById(R.id.text_providerName);
			likeView = (LikeView) rootView.findViewById(R.id.likeView);
		}
		
		@Override
		protected void onPreExecute() {
			ViewUtil.showView(viewLoading, viewMain, viewError);
			// Cards are appended as tasks execute, so their order in layoutSchema follows the
			// template order.
			layoutSchema.addView(rootView);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(postDetailsData == null){
				// The result is written back into taskInfo so that a later onSaveInstanceState
				// carries it.
				postDetailsData = TPublisherController.getPostDetailsData(dataSource, postId + "");
				taskInfo.postDetailsData = postDetailsData;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(postDetailsData != null){
				if(mainView.getVisibility() == View.GONE){
					ViewUtil.showView(viewMain, true);
					ViewUtil.showView(viewLoading, false);
					ViewUtil.showView(viewError, false);
				}
				else
					ViewUtil.showView(viewMain, viewLoading, viewError);
					
				textTitle.setText(postDetailsData.getTitle());
				textDate.setText(postDetailsData.getDate());
				// The description is HTML, turned into styled text rather than shown as raw tags.
				textDescription.setText(Html.fromHtml(postDetailsData.getDescription()));
				textProviderName.setText(postDetailsData.getProviderName());
				likeView.setObjectId(postDetailsData.getUrl());
				String thumbnailUrl = postDetailsData.getThumbnail();
				
				thumbnailUrl = StringUtil.encodeUrl(thumbnailUrl);
			
				// An empty encoded URL loads the placeholder drawable directly. Otherwise the
				// placeholder appears only if the load fails.
				if(!thumbnailUrl.isEmpty())
					Picasso.with(activity)
					.load(thumbnailUrl).
					error(R.drawable.thumbnail_not_found).into(imageThumbnail);
				else
					Picasso.with(activity)
					.load(R.drawable.thumbnail_not_found).into(imageThumbnail);
				
				// Stores the title and URL, then rebuilds the menu, which triggers
				// onCreateOptionsMenu (analytics hit) and onPrepareOptionsMenu (share intent).
				postTitle = postDetailsData.getTitle();
				postUrl = postDetailsData.getUrl();
				activity.invalidateOptionsMenu();
			}
			else
				ViewUtil.showView(viewError, viewMain, viewLoading);
			
			// The fragment's main view is shown on both outcomes, so a failed fetch shows this
			// card's own error view, not the fragment-wide one.
			PostDetailsFragment.this.showMainView();
		}
	}
}
