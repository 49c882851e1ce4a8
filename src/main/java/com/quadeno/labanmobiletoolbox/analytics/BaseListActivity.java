/*
 * Base screen for the analytics list pages. It fills the window with a ListView and puts at its
 * top a header that the subclass builds in createHeaderView. The header is built and attached
 * before setContentView, and the database handle is fetched last, so createHeaderView cannot use
 * database.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadeno.labanmobiletoolbox.DrawerActivity;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;

abstract class BaseListActivity extends DrawerActivity implements AdapterView.OnItemClickListener {
    protected ListView listView;
    protected View headerView;
    protected AnalyticsDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.listView = new ListView(this);
        this.listView.setDrawSelectorOnTop(true);
        this.listView.setBackgroundColor(0xffdddddd);
        this.listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.listView.setOnItemClickListener(this);
        this.headerView = this.createHeaderView(getLayoutInflater(), this.listView);
        // The header is added as not selectable, so taps on it produce no item click, but it still
        // takes list position 0 in onItemClick.
        this.listView.addHeaderView(this.headerView, null, false);
        setContentView(this.listView);
        this.database = AnalyticsDatabase.getInstance(this);
    }

    protected abstract View createHeaderView(LayoutInflater inflater, ViewGroup parent);

    /**
     * The header a subclass returns must contain both text_empty and layout_header_content_holder;
     * exactly one of the two is visible at a time.
     */
    protected final void setEmptyState(boolean isEmpty) {
        this.headerView.findViewById(R.id.text_empty).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        this.headerView.findViewById(R.id.layout_header_content_holder).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing by default; subclasses override it to react to taps on rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
