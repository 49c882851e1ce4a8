/*
 * Shows a two-page pager of promotion commands for one mobile operator: a browsable category tree
 * on the first page and a favourites list on the second, both filtered together by the search box.
 * onResume picks the operator from the one or two SIM settings and, when they change,
 * applyProvider resets the path bar and loadCommands rebuilds both adapters from PromoDatabase.
 * Category taps push onto the PathView and back presses pop it, so the path and the adapter's
 * parent filter move in step. Favourites come from PickCommandActivity (request 12) or the detail
 * screen (request 11), whose results return a Command under the extra key F3114.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.faizmalkani.floatingactionbutton.FloatingActionButton;
import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.DrawerActivity;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.promotion.PathView;
import com.quadeno.labanmobiletoolbox.promotion.adapter.FilterableCommandAdapter;
import com.quadeno.labanmobiletoolbox.promotion.adapter.PromoListAdapter;
import com.quadeno.labanmobiletoolbox.promotion.adapter.SyntaxAdapter;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.dialog.CommandListClickListener;
import com.quadeno.labanmobiletoolbox.promotion.dialog.SendConfirmDialog;
import com.quadeno.labanmobiletoolbox.promotion.model.Category;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandFunction;
import com.quadeno.labanmobiletoolbox.promotion.model.Item;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;
import com.quadeno.labanmobiletoolbox.utils.ViewUtils;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Acts as the item-click and search listener for both list views, so handlers branch on which list
 * or which page is involved.
 */
public class CommandListActivity extends DrawerActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {
    private ListView           commandListView;
    private ListView           favouriteListView;

    TextView         commandEmptyText;

    private HorizontalScrollView pathScrollView;
    private ViewPager            pager;
    PathView          pathView;

    PromoListAdapter promoAdapter;
    FilterableCommandAdapter favouriteAdapter;

    MobileOperator currentProvider;
    /**
     * Providers seen at the last onResume, first and second SIM; both start null, so the first
     * resume differs from them unless both settings are null, in which case nothing is loaded.
     */
    MobileOperator savedProviders[] = new MobileOperator[2];

    /**
     * Shared PromoDatabase instance that reads commands and favourites per provider and stores
     * favourite changes.
     */
    PromoDatabase        commandStore;
    TextView            favouriteEmptyText;
    private BroadcastReceiver dataReceiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitle(R.string.compose);
        setContentView(R.layout.activity_promo_cmd_list);

        // Initialize data
        commandStore = PromoDatabase.getInstance(this);

        // First page
        commandListView = (ListView) findViewById(R.id.list_command);
        // Both lists send clicks to onItemClick, which tells them apart by the parent view.
        commandListView.setOnItemClickListener(this);
        commandEmptyText = (TextView)findViewById(R.id.tvCommandEmtpy);
        commandListView.setEmptyView(commandEmptyText);
        
        // Second page        
        favouriteListView = (ListView) findViewById(R.id.list_command_list);
        // Favourites start empty and are filled by loadCommands once a provider is applied.
        favouriteAdapter = new FilterableCommandAdapter(this, new ArrayList<Command>(), new CommandListActionListener(this));
        favouriteListView.setAdapter(favouriteAdapter);
        favouriteListView.setOnItemClickListener(this);
        favouriteEmptyText = (TextView) findViewById(R.id.tvEmpty);
        favouriteListView.setEmptyView(favouriteEmptyText);
        
        
        // Pager 
        pager = (ViewPager)findViewById(R.id.pager_main);
        // The limit is how many pages on each side of the current one the pager keeps alive
        // instead of recreating.
        pager.setOffscreenPageLimit(9001);
        pager.setAdapter(new CommandListPagerAdapter(this));
        PagerSlidingTabStrip titleBar = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        titleBar.setViewPager(pager);
        
        pathScrollView = (HorizontalScrollView)findViewById(R.id.scroll_path);
        pathView = (PathView)findViewById(R.id.tvPath);
        pathView.setPromoItemAdapter(promoAdapter);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fabbutton);
        fab.listenTo(favouriteListView);
        fab.setDrawable(getResources().getDrawable(R.drawable.ic_action_new));
        // The click goes to onClick, which starts PickCommandActivity for request code 12.
        fab.setOnClickListener(this);

        // Listens for the end of a data retrieval and for available-promotion updates; the
        // receiver is unregistered in onDestroy.
        final IntentFilter intentFilter = new IntentFilter("com.quadeno.labanmobiletoolbox.promotion.ACTION_DONE_RETRIEVE_DATA");
        intentFilter.addAction("com.quadeno.labanmobiletoolbox.ACTION_UPDATE_AVAILABLE_PROMOTION");
        dataReceiver = new CommandListReceiver(this);
        registerReceiver(dataReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The two SIM operators are compared by identity with the last seen pair, so the action
        // bar and the lists are rebuilt only when a setting changed since the previous resume.
        final MobileOperator simProvider = AppSettings.getNetworkProvider(this);
        final MobileOperator simProvider2nd = AppSettings.get2ndNetworkProvider(this);
        if( (simProvider != savedProviders[0]) || (simProvider2nd != savedProviders[1])) {
            savedProviders[0] = simProvider;
            savedProviders[1] = simProvider2nd;
            ActionBar actionBar = getSupportActionBar();
            // With no dual-SIM support, or both SIMs on the same operator, a single operator is
            // shown with the title and carrier subtitle and no list navigation.
            if (!SdkBridge.isAvailable() || (simProvider == simProvider2nd)) {
                actionBar.setTitle(R.string.service);
                actionBar.setListNavigationCallbacks(null, null);
                applyProvider(simProvider);
                actionBar.setSubtitle(CarrierNameUtils.getCarrierName(this, currentProvider));
            }else {   
                // A SIM set to OTHER is passed over for the other one; for example, first OTHER
                // and second a known operator loads the second operator's commands.
                if (simProvider == MobileOperator.OTHER) {
                    actionBar.setTitle(R.string.service);
                    actionBar.setListNavigationCallbacks(null, null);
                    applyProvider(simProvider2nd);
                    actionBar.setSubtitle(CarrierNameUtils.getCarrierName(this, currentProvider));
                } else if (simProvider2nd == MobileOperator.OTHER) {
                    actionBar.setTitle(R.string.service);
                    actionBar.setListNavigationCallbacks(null, null);
                    applyProvider(simProvider);
                    getSupportActionBar().setSubtitle(CarrierNameUtils.getCarrierName(this, currentProvider));
                }else {
                    // Two distinct known operators: the title is cleared and a list-navigation
                    // spinner takes the place of the subtitle; currentProvider is not changed in
                    // this branch.
                    actionBar.setTitle("");
                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                    CommandListSpinnerAdapter providerSpinner = new CommandListSpinnerAdapter(this, this);
                    actionBar.setListNavigationCallbacks(providerSpinner, providerSpinner);
                    actionBar.setSubtitle(null);
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // dataReceiver is null only if onCreate did not reach its assignment.
        if (dataReceiver != null) {
            unregisterReceiver(dataReceiver);
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The search view uses the action bar's themed context; item id 1 is how
        // onPrepareOptionsMenu finds the item again.
        final SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint(getString(R.string.keyword));
        searchView.setOnQueryTextListener(this);
        final MenuItem searchItem = menu.add(0, 1, 0, R.string.search).setIcon(R.drawable.ic_action_search);
        MenuItemCompat.setActionView(searchItem, searchView);
        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setOnActionExpandListener(searchItem, new CommandListMenuCallback(this));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem searchMenu = menu.findItem(1);
        boolean ret = false;
        if (searchMenu != null) {
            // Search is shown only on page index 0, the command tree.
            searchMenu.setVisible(pager.getCurrentItem() == 0);
            ret = true;
        }
        return ret;
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both request codes expect the picked or viewed Command under the extra key F3114;
            // without it nothing happens.
            if (!data.hasExtra("F3114")) {
                return;
            }
            final Command command = data.getParcelableExtra("F3114");
            if (command == null) {
                return;
            }
            // Request 12 returns from PickCommandActivity; the store write runs only when
            // addToFavourite accepted the command, so a duplicate is neither re-added nor saved
            // again.
            if (requestCode == 12) { // Pick command
                if (addToFavourite(command)) {
                    commandStore.addFavourite(command, currentProvider);
                    Toast.makeText(this, R.string.added_2_favourite_toast, Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 11) { //Command Detail
                // Request 11 returns from CommandDetailActivity with the wanted change as the
                // intent action; the add path goes through addToFavourite, which updates the
                // adapter, while removal also updates the store.
                final String action = data.getAction();
                if ("com.quadeno.labanmobiletoolbox.promotion.ACTION_ADD_TO_FAVOURITE".equals(action)) {
                    addToFavourite(command);
                } else if ("com.quadeno.labanmobiletoolbox.promotion.ACTION_REMOVE_FROM_FAVOURITE".equals(action)) {
                    removeFromFavourite(command);
                }
            }
        }
    }
    
    // Add a command to favourite list
    boolean addToFavourite(final Command command) {
        // Returns true only when the command was not already in the favourites adapter; a
        // duplicate shows a toast and leaves the list as it is.
        boolean isAdded = false;
        if (!favouriteAdapter.contains(command)) {
            favouriteAdapter.addCommand(command);
            isAdded = true;
        } else {
            Toast.makeText(getApplicationContext(), R.string.service_already_exists, Toast.LENGTH_SHORT).show();
        }
        return isAdded;
    }

    // Remove a command from favourite list
    boolean removeFromFavourite(final Command command) {
        // Returns false and changes nothing when the command is not listed; otherwise updates both
        // the adapter and the store.
        boolean isRemoved = false;
        if (favouriteAdapter.contains(command)) {
            favouriteAdapter.removeCommand(command);
            // Removed under the command's own telco rather than currentProvider.
            commandStore.removeFavourite(command, command.getTelco());
            isRemoved = true;
        }
        return isRemoved;
    }
    
    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position,
            final long id) {
        // On the command tab a Category drills down: it is pushed onto the path, the list is
        // filtered by parent id equal to its categoryId, and the path bar scrolls to show the new
        // last segment. Any other item is cast to Command and opened in the detail screen.
        if (parent == commandListView) { // Command list tab
            final Item item = promoAdapter.getItemAt(position);
            if (item instanceof Category) {
                final Category category = (Category) item;
                pathView.pushItem(category);
                promoAdapter.filterByParentId(category.categoryId);
                ViewUtils.scrollToEnd(pathScrollView);
            } else {
                final Command command = (Command) item;
                openCommandDetail(command);
            }
        } else if (parent == favouriteListView) {
            // A favourite opens the syntax dialog; its list gets a click handler bound to this
            // command, the dialog and its SyntaxAdapter only when the command is not null.
            final Command command = favouriteAdapter.getItem(position);
            final CustomDialog alert = SyntaxDialog.show(this, command);
            final ListView syntaxListview = (ListView) alert.findViewById(R.id.lvSyntax);
            if (command != null) {
                SyntaxAdapter syntaxAdapter = (SyntaxAdapter) syntaxListview.getAdapter();
                syntaxListview.setOnItemClickListener(new CommandListClickListener(this, command, syntaxAdapter, alert));
            }
        }
    }
    
    final void loadCommands() {
        // A new adapter is built on every call for currentProvider, so the PathView must be
        // pointed at it again and the list restarted at parent id -1, the same start
        // PickCommandActivity uses.
        promoAdapter = new PromoListAdapter(this, commandStore.getCommandsForNetwork(currentProvider), new CommandListFavouriteListener(this));
        commandListView.setAdapter(promoAdapter);
        pathView.setPromoItemAdapter(promoAdapter);
        promoAdapter.filterByParentId(-1);

        // Favourites are cleared and refilled from the store for the same provider, so entries
        // from a previous operator are not mixed in.
        favouriteAdapter.clear();
        for (final Command command : (ArrayList<Command>) commandStore.getFavourites(currentProvider)) {
            favouriteAdapter.addCommand(command);
        }
    }
    
    @Override
    public void onBackPressed() {
        // On the command tab back goes up one level: popItem removes the last category and its
        // parentId becomes the filter. For example, with path A > B, back pops B and shows the
        // items whose parent is A. With an empty path, or on the other tab, the default back
        // handling runs.
        if (pager.getCurrentItem() == 0) {
            if (!pathView.isPathEmpty()) {
                promoAdapter.filterByParentId(pathView.popItem().parentId);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    final void openCommandDetail(final Command command) {
        // Request code 11 is matched in onActivityResult when the detail screen returns.
        CommandDetailActivity.launchForResult(this, command, false, 11);
    }

    public final void runCommand(final Command command, final CommandFunction function) {
        // A missing command or function shows a not-ready toast instead of the send confirmation.
        if (command == null || function == null) {
            Toast.makeText(getApplicationContext(), R.string.service_is_not_ready, Toast.LENGTH_SHORT).show();
        } else {
            SendConfirmDialog.show(this, command, function, null);
        }
    }

    @Override
    public void onClick(final View view) {
        // The fab passes currentProvider so the picker lists the same operator's commands; request
        // code 12 sends the result to the favourite-adding branch.
        if (view.getId() == R.id.fabbutton) {
            final Intent intent = new Intent(this, PickCommandActivity.class);
            intent.putExtra("com.quadeno.labanmobiletoolbox.promotion.NETWORK_PROVIDER_TAG", currentProvider);
            startActivityForResult(intent, 12);
            return;
        }
        // Other views go to DrawerActivity's click handler.
        super.onClick(view);
    }
    
    @Override
    public final boolean onQueryTextSubmit(final String query) {
        // Submit and change both filter the command tree and the favourites with the same text, so
        // the two pages stay in step whichever one is visible.
        promoAdapter.getFilter().filter(query);
        favouriteAdapter.getFilter().filter(query);
        return true;
    }

    @Override
    public final boolean onQueryTextChange(final String newText) {
        promoAdapter.getFilter().filter(newText);
        favouriteAdapter.getFilter().filter(newText);
        return true;
    }
    
    void applyProvider(MobileOperator provider) {        
        // Both empty views show the loading text while the provider changes, then the empty
        // messages once loadCommands has run in the same call.
        commandEmptyText.setText(R.string.loading);
        favouriteEmptyText.setText(R.string.loading);
        this.currentProvider = provider;
        // The path is reset before loading so categories from the previous operator cannot remain
        // on it.
        pathView.setNetworkProvider(provider);
        pathView.reset();
        loadCommands();
        commandEmptyText.setText(R.string.cmd_empty);
        favouriteEmptyText.setText(R.string.empty_favourite);
    }
}
