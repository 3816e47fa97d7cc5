/*
 * Lists a category's posts as one or more list cards. If the arguments carry TemplateData, a
 * single PostListing1Task shows it with no schema load. Otherwise SchemaTask loads the listing
 * schema and starts one PostListing1Task per listing template, recording each TemplateTaskInfo in
 * taskInfoHolder for onSaveInstanceState. Each task fetches data with the category id substituted
 * into its data source, fills a list through ListAdapter, and opens post details when an item is
 * tapped. Every card after the first is preceded by a separator, tracked through firstAdd.
 */
package net.soltato.tpublishercore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import net.soltato.tpublishercore.app.TPublisherController;
import net.soltato.tpublishercore.app.TemplateTask;
import net.soltato.tpublishercore.datamodels.Constants;
import net.soltato.tpublishercore.datamodels.Schema;
import net.soltato.tpublishercore.datamodels.TemplateData;
import net.soltato.tpublishercore.datamodels.TemplateTaskInfo;
import net.soltato.tpublishercore.datamodels.TemplateTaskInfoHolder;
import net.soltato.tpublishercore.json.SchemaHandler;
import net.soltato.tpublishercore.templates.postlisting.postlisting1.ListAdapter;
import net.soltato.tpublishercore.utils.ViewUtil;
import net.soltato.tpublishercore.views.ExpandableHeightListView;
import net.soltato.tpublishercore.views.ProgressFragment;

public class PostListingFragment extends ProgressFragment {
	private LinearLayout layoutSchema;
	private ActionBarActivity activity;
	private SchemaTask schemaTask;
	private LayoutInflater inflater;
	public static final String TAG = "postlisting_fragmnet";
	private List<AsyncTask<Void, Void, Void>> runningTasks;
	private String schemaId;
	private String categoryTitle;
	private MenuItem menuItemRefresh;
	private TemplateTaskInfoHolder taskInfoHolder;
	private TemplateData templateData;
	/**
	 * Read from the arguments. Zero leaves out the refresh menu, and the value is substituted into
	 * each data source.
	 */
	private int categoryId = 0;
	private Tracker tracker;
	/**
	 * True until the first card is added. onRefresh resets it after clearing views, so n cards get
	 * n - 1 separators; three cards get two.
	 */
	private boolean firstAdd = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View rootView = inflater.inflate(
	    		R.layout.fragment_schema, container, false);
	    initComponents(rootView, savedInstanceState);
	    return rootView;
	}
	
	private void initComponents(View rootView, Bundle savedInstanceState){
		activity = (ActionBarActivity)getActivity();
		inflater = activity.getLayoutInflater();
		Bundle bundle = getArguments();
		categoryTitle = bundle.getString(Constants.KEY_TITLE);
		categoryId = bundle.getInt(Constants.KEY_CATEGORY_ID);
		templateData = (TemplateData) bundle.getSerializable(Constants.KEY_TEMPLATE_DATA);
		schemaId = Constants.SCHEMA_POST_LISTING;
		mainView = rootView.findViewById(R.id.scrollView_main);
		loadingView = rootView.findViewById(R.id.view_loading);
		errorView = rootView.findViewById(R.id.view_error);
		layoutSchema = (LinearLayout) rootView.findViewById(R.id.layout_schema);
		runningTasks = new ArrayList<AsyncTask<Void, Void, Void>>();
		tracker = ((TPublisherController)activity.getApplication()).getTracker(TPublisherController.TrackerName.APP_TRACKER);
		activity.setTitle(categoryTitle);
		setHasOptionsMenu(true);
		
		// Preset data bypasses both the schema and the saved state. Its taskInfo is not put in any
		// holder, so taskInfoHolder stays null and null is saved.
		if(templateData == null){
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
		else{
			TemplateTaskInfo taskInfo = new TemplateTaskInfo();
			taskInfo.templateData = templateData;
			PostListing1Task templateTask = new PostListing1Task(taskInfo);
			runningTasks.add(templateTask);
			templateTask.execute();
		}
		
		// The analytics screen hit is sent only on first creation, so recreating the fragment does
		// not send it again.
		if(savedInstanceState == null){
			tracker.setScreenName(categoryTitle);
			HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();
			tracker.send(builder.build());
		}
	}
	
	private void startSavedTasks(){
		showMainView();
		for(TemplateTaskInfo taskInfo : taskInfoHolder.tasksInfo){
			Schema.Template template = taskInfo.template;
			if(template.getType().equals(Constants.TEMPLATE_TYPE_POST_LISTING1)){
				PostListing1Task templateTask = new PostListing1Task(taskInfo);
				runningTasks.add(templateTask);
				templateTask.execute();
			}
		}
	}
	
	private void addSeperatorOrNot(){
		if(firstAdd)
			firstAdd = false;
		else{
			View seperatorView = inflater.inflate(R.layout.view_seperator, null);
			layoutSchema.addView(seperatorView);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The refresh item is inflated only for a nonzero category id, so menuItemRefresh stays
		// null otherwise.
		if(categoryId != 0){
			System.out.println("not -1");
			inflater.inflate(R.menu.schema, menu);
			menuItemRefresh = menu.findItem(R.id.menuItem_refresh);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After a refresh, the call still falls through, and the superclass result is returned.
		if(item.getItemId() == R.id.menuItem_refresh)
			onRefresh();
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * firstAdd is reset so the first new card gets no separator. The new SchemaTask replaces
	 * taskInfoHolder, so previously saved task data is dropped.
	 */
	private void onRefresh(){
		if(schemaTask != null){
			schemaTask.cancel(true);
		}
		
		if(menuItemRefresh != null)
			menuItemRefresh.setActionView(R.layout.actionbar_loading);
		
		layoutSchema.removeAllViews();
		firstAdd = true;
		schemaTask = new SchemaTask(schemaId);
		schemaTask.execute();
	}
	
	@Override
	public void onDestroyView() {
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
		outState.putSerializable(Constants.KEY_TEMPLATE_TASK_INFO_HOLDER, taskInfoHolder);
	}
	
	/**
	 * The parsed schema is kept in a field and read in onPostExecute, so the result type is Void.
	 */
	private class SchemaTask extends AsyncTask<Void, Void, Void>{
		private Schema schema;
		private String schemaId;
		
		public SchemaTask(String schemaId) {
			super();
			this.schemaId = schemaId;
			taskInfoHolder = new TemplateTaskInfoHolder();
		}
		
		@Override
		protected void onPreExecute() {
			PostListingFragment.this.showLoadingView();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			String schemaResponse = TPublisherController.getSchemasResponse(activity);
			SchemaHandler schemaHandler = new SchemaHandler(schemaResponse, schemaId);
			schema = schemaHandler.handle();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(schema != null){
				// An empty template list is handled like a null schema and shows the error view.
				if(schema.getTemplates().size() != 0){
					List<Schema.Template> templates = schema.getTemplates();
					for(int i = 0; i < templates.size(); i++){
						Schema.Template template = templates.get(i);
						if(template.getType().equals(Constants.TEMPLATE_TYPE_POST_LISTING1)){
							TemplateTaskInfo taskInfo = new TemplateTaskInfo();
							taskInfo.template = template;
							// Passes along the argument data. When it is non-null, for example on
							// a refresh of a fragment created with data, the task skips its fetch.
							taskInfo.templateData = templateData;
							PostListing1Task templateTask = new PostListing1Task(taskInfo);
							taskInfoHolder.tasksInfo.add(taskInfo);
							runningTasks.add(templateTask);
							templateTask.execute();
						}
					}
				}
				else{
					PostListingFragment.this.showErrorView();
				}
			}
			else{
				PostListingFragment.this.showErrorView();
			}
			
			if(menuItemRefresh != null)
				menuItemRefresh.setActionView(null);
		}
	}
	
	private class PostListing1Task extends TemplateTask{
		private List<TemplateData.Object> dataObjects;
		private Schema.Template template;
		private TemplateData templateData;
		private View rootView;
		private View viewError;
		private View viewLoading;
		private ExpandableHeightListView listPosts;
		
		public PostListing1Task(TemplateTaskInfo taskInfo) {
			super(taskInfo);
			template = taskInfo.template;
			templateData = taskInfo.templateData;
			rootView = inflater.inflate(R.layout.postlisting_postlisting1_template, null);
			viewError = rootView.findViewById(R.id.view_error);
			viewLoading = rootView.findViewById(R.id.view_loading);
			listPosts = (ExpandableHeightListView)rootView.findViewById(R.id.list_posts);
			listPosts.setExpanded(true);
		}
		
		@Override
		protected void onPreExecute() {
			ViewUtil.showView(viewLoading, listPosts, viewError);
			// The separator is added just before this card, and both are appended in execution
			// order.
			addSeperatorOrNot();
			layoutSchema.addView(rootView);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(templateData == null){
				String dataSource = template.getDataSource();
				// For example, a data source "list/{CATEGORY_ID}" with categoryId 12 becomes
				// "list/12".
				dataSource = dataSource.replace("{CATEGORY_ID}", categoryId + "");		
				templateData = TPublisherController.getTemplateData(dataSource);
				// Written back so saved state can rebuild this card without refetching.
				taskInfo.templateData = templateData;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(templateData != null){
				dataObjects = templateData.getObjects();
				
				if(mainView.getVisibility() == View.GONE){
					ViewUtil.showView(listPosts, true);
					ViewUtil.showView(viewLoading, false);
					ViewUtil.showView(viewError, false);
				}
				else
					ViewUtil.showView(listPosts, viewLoading, viewError);
					
				ListAdapter adapter = new ListAdapter(activity, templateData);
				listPosts.setAdapter(adapter);
				listPosts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Passes the category title, the whole data set and the tapped position,
						// so the details screen knows which post was picked from this list.
						TPublisherController.openChildPostDetails(activity, categoryTitle, templateData, position);
					}
				});
			}
			else
				ViewUtil.showView(viewError, listPosts, viewLoading);
			
			// The fragment's main view is shown either way, and a failed card shows its own error
			// view inside the layout.
			PostListingFragment.this.showMainView();
		}
	}
}
