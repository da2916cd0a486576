/*
 * Lists the stored ChorderProject entries and returns the user's choice to the caller. The result
 * code is 0, with the chosen project's path as the Config.project extra. The New option returns an
 * empty path instead. The list is rebuilt on every resume, after a delete or rename, and on each
 * onProjectStored callback. That callback only arrives while the activity is registered, between
 * onResume and onPause.
 */
package com.nw.easyband;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.nw.android.ui.AbstractProject;
import com.nw.android.ui.ProjectRepository;
import com.nw.android.ui.ProjectRepositoryListener;

import java.util.List;

public class ProjectListActivity  extends ListActivity implements ProjectRepositoryListener {

	
	/**
	 * Backs the current adapter and is replaced on each reload. Positions from clicks and context
	 * menus are turned into indexes into this list.
	 */
	private List<ChorderProject> projects;
	public Button newButton;
	
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Chorder.configure(this);
        // Without this registration, long-pressing a row would never reach onCreateContextMenu.
        registerForContextMenu(getListView());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadDataToList();
		ProjectRepository.addListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ProjectRepository.removeListener(this);
	}
	
	private void loadDataToList() {
		// Posting to the UI thread lets any caller request a reload, while the projects field and
		// the adapter are only replaced on the UI thread.
		runOnUiThread(new Runnable(){
			public void run() {
				ProjectListActivity.this.projects = ProjectRepository.listProjects(ChorderProject.class, false);
				
				// The old adapter's image cache is cleared before that adapter is replaced and
				// dropped.
				if ( ProjectListActivity.this.getListAdapter() != null ) {
					ChorderProjectAdapter lastAdapter = (ChorderProjectAdapter) ProjectListActivity.this.getListAdapter();
					lastAdapter.clearImageCache();
				}
				
				ProjectListActivity.this.setListAdapter(new ChorderProjectAdapter( ProjectListActivity.this, 1, projects,
						new View.OnClickListener(){
							public void onClick(View view) {
								
							}
						}
				));
			}
		});
	}
	
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// The adapter's item id is used as the index into projects, so ids must equal list
		// positions.
		long idx = getListAdapter().getItemId(position);
		AbstractProject project = projects.get((int)idx);
		Intent intent = new Intent();
	    intent.putExtra(Config.project, project.getPath());
	    this.setResult(0, intent);
		finish();
	}
	
	
	public void onProjectStored(String id) {
		loadDataToList();
	}
	
	@Override
	public void onCreateContextMenu(
			ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo
			) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// Delete and Rename appear only for licensed users. onContextItemSelected matches these
		// exact titles, so the strings must stay in step.
		if ( Launchers.isLicensed(this) ) {
			menu.add("Delete");
			menu.add("Rename");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add("New");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if ( menuItem.getTitle().equals("New") ) {
			// When handleLite returns true, the menu event is reported unhandled and the activity
			// stays open.
			if ( Launchers.handleLite(this) ) {
				return false;
			}
			Intent intent = new Intent();
		    // Unlike a row click, this result carries an empty project path.
		    intent.putExtra(Config.project, "");
		    this.setResult(0, intent);
			finish();
		}
		
		return super.onOptionsItemSelected(menuItem);
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info;
        try {
        	// Menu info that is not adapter info means the item did not come from this list, so it
        	// is left unhandled.
        	info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            return false;
        }
		
        long idx = getListAdapter().getItemId(info.position);
        final AbstractProject project = projects.get((int)idx);
        
        boolean result = true;
        
        if ( item.getTitle().equals("Delete") ) {
        	// Both actions take a callback that reloads the list once they finish.
        	Launchers.doDelete(this, project, new Runnable(){
				public void run() {
					loadDataToList();
				}
        	});
        }
        else if ( item.getTitle().equals("Rename") ) {
        	Launchers.doRename(this, project, new Runnable(){
				public void run() {
					loadDataToList();
				}
        	});
        }
        else {
        	// Any other title returns false, leaving the item unhandled here.
        	result = false;
        }
        
        return result;
	}
}
