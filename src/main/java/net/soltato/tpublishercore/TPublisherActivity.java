/*
 * Abstract launcher activity that subclasses complete by supplying three URLs: versions,
 * navigation pages and schema list. On a first create it shows a splash that blocks touch and
 * locks portrait. VersionsTask then compares the server versions with the versions cached through
 * TPublisherController and refetches stale responses. Its onPostExecute parses the cached
 * navigation response into the static NavigationPages.pages, fills the drawer list and opens the
 * first page. A restore that finds a cache skips the network and parses the cached response at
 * once. Drawer clicks route each page to a fragment through gotoSchema.
 */
package net.soltato.tpublishercore;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;
import net.soltato.tpublishercore.app.TPublisherController;
import net.soltato.tpublishercore.datamodels.Constants;
import net.soltato.tpublishercore.datamodels.NavigationPage;
import net.soltato.tpublishercore.datamodels.NavigationPages;
import net.soltato.tpublishercore.datamodels.Versions;
import net.soltato.tpublishercore.json.JSONParser;
import net.soltato.tpublishercore.json.NavigationPagesHandler;
import net.soltato.tpublishercore.json.VersionsHandler;
import net.soltato.tpublishercore.utils.FragmentUtil;
import net.soltato.tpublishercore.utils.ViewUtil;

/**
 * This is the base Activity class that need to be trigger on a app start program.</br></br>
 * To use your existing workspace, you have to create a new activity class that extends this class.</br>
 * Then, override the {@link #getURLs()} method and return the JSON URLs to fetch data.</br>
 * You can add more JSON URL parameters using the {@link net.soltato.tpublishercore.json.JSONParser#addParam(String, String)} method.</br></br>
 */
public abstract class TPublisherActivity extends ActionBarActivity {

    /**
     * Left overlay drawer that holds the navigation list. The home button toggles it, and the back
     * key closes it when it is open.
     */
    public MenuDrawer mMenuDrawer;
    /**
     * This activity, kept as the Context for the cache reads and writes made inside VersionsTask.
     */
    private ActionBarActivity activity;
    private View mainView;
    private View errorView;
    private View loadingView;
    private ListView listNavigationItems;
    private String urlVersions;
    private String urlNavigationPages;
    private String urlSchemaList;
    private FragmentUtil fragmentUtil;
    private ImageView imageSplash;

    /**
     * True when neither the navigation nor the schemas response is cached. It forces the language
     * setup and the network path in initComponents, even on a restore.
     */
    private boolean languageChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Check if navigation responses and schemas cached
        if (TPublisherController.getNavigationResponse(this) == null && TPublisherController.getSchemasResponse(this) == null) {
            languageChanged = true;
        }

        // On a restore with the cache present, this block is skipped and the static appLanguage
        // set by an earlier create is reused, unless the process is new and it is unset.
        if (savedInstanceState == null || languageChanged || TPublisherController.appLanguage == null) {

            setTitle(getResources().getString(R.string.app_name));

            //Language setting
            String lang = TPublisherController.getLanguage(this);
            // A stored language wins. With none stored, the subclass default from
            // getDefaultLanguage is used and persisted, so later launches read it back.
            if (lang == null) {
                TPublisherController.appLanguage = getDefaultLanguage();
                TPublisherController.updateLanguage(this, TPublisherController.appLanguage);
            } else {
                TPublisherController.appLanguage = lang;
            }
        }
        // Runs on every create because updateLocaleSetting builds the Locale from the static
        // appLanguage. It comes before the layouts below are inflated.
        TPublisherController.updateLocaleSetting(this);

        // The content and menu layouts are set through the drawer rather than the activity, and
        // initComponents looks up views from these layouts.
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, 0);
        mMenuDrawer.setDropShadowSize(0);

        mMenuDrawer.setContentView(R.layout.activity_tpublisher);
        mMenuDrawer.setMenuView(R.layout.menu_drawer);
        // Enables the home button, whose android.R.id.home click onOptionsItemSelected turns into
        // a drawer toggle.
        getSupportActionBar().setHomeButtonEnabled(true);

        initComponents(savedInstanceState);

    }

    /**
     * Binds the views, reads the subclass URLs and then either rebuilds from the cache or starts
     * the fetch through VersionsTask.
     */
    private void initComponents(Bundle savedInstanceState) {

        activity = this;
        fragmentUtil = new FragmentUtil(this);

        mainView = findViewById(R.id.container_main);
        errorView = findViewById(R.id.view_error);
        loadingView = findViewById(R.id.view_loading);
        imageSplash = (ImageView) findViewById(R.id.image_splash);
        // The splash shows only on a first create. A restored activity hides it and lifts the
        // touch and orientation locks.
        if (savedInstanceState == null) {
            showSplash(true);
        } else {
            showSplash(false);
        }

        listNavigationItems = (ListView) findViewById(R.id.list_navigatinPages);

        // getURLs is called three times and must return at least three entries, in the order
        // versions, navigation pages, schema list. A shorter array throws
        // ArrayIndexOutOfBoundsException here.
        urlVersions = getURLs()[0];
        urlNavigationPages = getURLs()[1];
        urlSchemaList = getURLs()[2];

        // A restore with a cache parses NavigationPages.pages from the cached response, as a new
        // process has none, and makes no network calls.
        if (savedInstanceState != null && !languageChanged) {
            new NavigationPagesHandler(TPublisherController.getNavigationResponse(this)).handle();
            loadPages();
            showMainView();
            ViewUtil.showView(imageSplash, false, 500);
        } else {
            // Otherwise the loading view appears and the fetch-and-cache flow runs. The UI is
            // built in the task's onPostExecute.
            VersionsTask task = new VersionsTask();
            task.execute();
        }
    }

    //Fetch urlVersions, urlNavigationPages and urlSchemaList urls to fetch data.
    protected abstract String[] getURLs();

    /**
     * Binds the drawer list to NavigationPages.pages, so it must run after a
     * NavigationPagesHandler has filled that list. A click opens the page at the same position and
     * closes the drawer.
     */
    private void loadPages() {

        NavigationListAdapter adapter = new NavigationListAdapter();
        listNavigationItems.setAdapter(adapter);

        listNavigationItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the same static list the adapter draws from, so row and
                // page stay aligned.
                NavigationPage page = NavigationPages.pages.get(position);
                gotoSchema(page);
                mMenuDrawer.closeMenu();
            }
        });
    }

    /**
     * Chooses the fragment by page id. The category-listing id opens CategoryListingFragment, and
     * the post-listing id opens PostListingFragment with the page's category id. Any other id
     * opens PublicSchemaFragment. All three replace container_main under the same tag.
     */
    private void gotoSchema(NavigationPage page) {

        if (page.getId().equals(Constants.SCHEMA_CATEGORY_LISTING)) {
            Bundle bundle = new Bundle();
            bundle.putString(Constants.KEY_SCHEMA_ID, page.getId());
            bundle.putString(Constants.KEY_TITLE, page.getTitle());
            CategoryListingFragment fragment = new CategoryListingFragment();
            fragment.setArguments(bundle);
            fragmentUtil.gotoFragment(R.id.container_main, fragment, PublicSchemaFragment.TAG);
        } else if (page.getId().equals(Constants.SCHEMA_POST_LISTING)) {
            Bundle bundle = new Bundle();
            bundle.putString(Constants.KEY_SCHEMA_ID, page.getId());
            bundle.putString(Constants.KEY_TITLE, page.getTitle());
            // Only this branch reads the page params, taking the category id passed under
            // KEY_CATEGORY_ID.
            bundle.putInt(Constants.KEY_CATEGORY_ID, page.getParams().getCategoryId());
            PostListingFragment fragment = new PostListingFragment();
            fragment.setArguments(bundle);
            fragmentUtil.gotoFragment(R.id.container_main, fragment, PublicSchemaFragment.TAG);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(Constants.KEY_SCHEMA_ID, page.getId());
            bundle.putString(Constants.KEY_TITLE, page.getTitle());
            PublicSchemaFragment fragment = new PublicSchemaFragment();
            fragment.setArguments(bundle);
            fragmentUtil.gotoFragment(R.id.container_main, fragment, PublicSchemaFragment.TAG);
        }
    }

    /**
     * Each of the three show methods leaves exactly one of the main, loading and error views
     * visible.
     */
    private void showMainView() {
        ViewUtil.showView(errorView, false);
        ViewUtil.showView(loadingView, false);
        ViewUtil.showView(mainView, true);
    }

    private void showLoadingView() {
        ViewUtil.showView(mainView, false);
        ViewUtil.showView(errorView, false);
        ViewUtil.showView(loadingView, true);
    }

    private void showErrorView() {
        ViewUtil.showView(mainView, false);
        ViewUtil.showView(loadingView, false);
        ViewUtil.showView(errorView, true);
    }

    /**
     * While the splash shows, the window ignores touches and the screen is held in portrait.
     * Hiding removes the image and restores touch and free orientation.
     */
    private void showSplash(boolean show) {

        if (show) {
            ViewUtil.showView(imageSplash, true, 0);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ViewUtil.showView(imageSplash, false, 500);
            // Clearing FLAG_NOT_TOUCHABLE is what re-enables input after the first load.
            // onPostExecute calls this on both success and error.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * fetch the default language of the app</br>
     * if need change app default language, override this method and return language string</br>
     *
     * @return default language string.
     */
    protected String getDefaultLanguage() {
        return Constants.LANG_EN;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The home button opens or closes the drawer, and the event is still passed to the
                // superclass.
                mMenuDrawer.toggleMenu();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        final int drawerState = mMenuDrawer.getDrawerState();
        // Back closes a drawer that is open or opening instead of leaving the activity.
        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
            mMenuDrawer.closeMenu();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Draws each navigation page as one row with its title, reusing rows through a ViewHolder kept
     * in the row's tag.
     */
    public class NavigationListAdapter extends ArrayAdapter<NavigationPage> {

        private int layoutResourceId = R.layout.list_menu_drawer_item;

        public NavigationListAdapter() {
            // Backed directly by the static NavigationPages.pages list, so the rows show whatever
            // that list holds when the list view draws.
            super(TPublisherActivity.this, R.layout.list_menu_drawer_item, NavigationPages.pages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;

            // A recycled row already carries its holder, so inflation and the view lookup happen
            // only for new rows.
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();

                holder.textTitle = (TextView) row.findViewById(R.id.text_title);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            NavigationPage page = NavigationPages.pages.get(position);

            holder.textTitle.setText(page.getTitle());

            return row;
        }

        private class ViewHolder {
            TextView textTitle;
        }

    }

    /**
     * Runs the version check and downloads off the main thread, storing results in shared
     * preferences. onPostExecute then builds the UI from the cache rather than from values handed
     * over by doInBackground.
     */
    private class VersionsTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected Void doInBackground(Void... params) {

            JSONParser parser = new JSONParser(urlVersions);
            String response = parser.parse();
            VersionsHandler handler = new VersionsHandler(response);
            Versions versionsServer = handler.handle();

            // When the versions fetch yields nothing, no download happens and onPostExecute works
            // from whatever is already cached.
            if (versionsServer != null) {
                String navigationCachedVersion = TPublisherController.getNavigationVersion(activity);
                String schemasCachedVersion = TPublisherController.getSchemasVersion(activity);

                // With both versions cached, each response is refetched on its own, and only when
                // its server version is higher. Without them, both responses are fetched.
                if ( navigationCachedVersion != null && schemasCachedVersion != null){

                    // Versions compare as numbers, so "10" counts as newer than "9". A failed fetch
                    // keeps the cached response and version, so the next launch tries again.
                    if (Long.parseLong(versionsServer.navigationVersion) > Long.parseLong(navigationCachedVersion)) {
                        // For example, a server navigation version of 12 against a cached 11
                        // triggers this fetch, while 11 against 11 keeps the cache.
                        parser = new JSONParser(urlNavigationPages);
                        String navigationResponse = parser.parse();
                        if (navigationResponse != null) {
                            TPublisherController.updateNavigationVersion(activity, versionsServer.navigationVersion);
                            TPublisherController.updateNavigationResponse(activity, navigationResponse);
                        }
                    }

                    if (Long.parseLong(versionsServer.schemasVersion) > Long.parseLong(schemasCachedVersion)) {
                        parser = new JSONParser(urlSchemaList);
                        String schemasResponse = parser.parse();
                        if (schemasResponse != null) {
                            TPublisherController.updateSchemasVersion(activity, versionsServer.schemasVersion);
                            TPublisherController.updateSchemasResponse(activity, schemasResponse);
                        }
                    }

                }else{

                    // First run, or a cache missing either version: both responses are downloaded.
                    parser = new JSONParser(urlNavigationPages);
                    String navigationResponse = parser.parse();

                    parser = new JSONParser(urlSchemaList);
                    String schemasResponse = parser.parse();

                    // Both responses and both versions are written only when both fetches returned
                    // data. A partial failure leaves the cache as it was, so the next launch takes
                    // this path again.
                    if (navigationResponse != null && schemasResponse != null){
                        TPublisherController.updateNavigationResponse(activity, navigationResponse);
                        TPublisherController.updateSchemasResponse(activity, schemasResponse);

                        TPublisherController.updateNavigationVersion(activity, versionsServer.navigationVersion);
                        TPublisherController.updateSchemasVersion(activity, versionsServer.schemasVersion);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Reads back from the cache, so the UI can come up from an earlier response even when
            // this run downloaded nothing.
            String navigationResponse = TPublisherController.getNavigationResponse(activity);

            NavigationPagesHandler navigationHandler = new NavigationPagesHandler(navigationResponse);
            boolean navigationResult = navigationHandler.handle();

            // handle() fills NavigationPages.pages and reports success. loadPages and gotoSchema
            // below rely on that list.
            if (navigationResult) {
                showMainView();
                loadPages();

                // The first page opens automatically. An empty list leaves the main container
                // without a fragment.
                if (NavigationPages.pages.size() > 0) {
                    gotoSchema(NavigationPages.pages.get(0));
                }

            } else {
                // Reached when the cached navigation response cannot be handled, for example on a
                // first launch whose downloads failed.
                showErrorView();
            }

            // The splash and its touch and orientation locks are lifted in both outcomes.
            showSplash(false);
        }

    }

}
