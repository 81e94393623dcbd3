/*
 * Shows the quiz levels in a two-column grid backed by a database cursor, and shows the saved
 * total score in the toolbar. onCreate builds the DataManager, the first cursor and the adapter.
 * onResume fetches a fresh cursor, hands it to the adapter (which closes the old one) and redraws.
 * It then invalidates the menu so onPrepareOptionsMenu re-reads the score from the same
 * preferences file the adapter writes to. The home button plays a click sound and finishes the
 * activity.
 */
package com.lorrotec.myquiztemplate.levels;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrotec.myquiztemplate.DataManager;
import com.lorrotec.myquiztemplate.R;
import com.lorrotec.myquiztemplate.SoundManager;

public class LevelsActivity extends AppCompatActivity {
    int groupNumber;
    DataManager dataManager;
    LevelsRecycleViewAdapter myAdapter;
    String groupName;
    ImageView returnBackImageView;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    //********** Overriding the activity lifeCycle methods  **********//

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so changes saved elsewhere show
        // up; the first resume already replaces the cursor made in onCreate.
        Cursor newData = dataManager.getAllLevels();
        myAdapter.updateLevelsList(newData);
        myAdapter.notifyDataSetChanged();
        // Forces onPrepareOptionsMenu to run again so the toolbar score reflects anything saved
        // while away.
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        // Same preferences file the adapter uses; the toolbar score comes from its "score" key.
        pref = getSharedPreferences("NAD Scientific Quiz", MODE_PRIVATE);
        String toolBarTitle = getResources().getString(R.string.levels);
        getSupportActionBar().setTitle(toolBarTitle);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        dataManager = new DataManager(this);

        /*** initiate the recyclerView ***/
        RecyclerView recyclerView = findViewById(R.id.levelsList);
        // Two level cards per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter keeps this cursor and closes it when onResume swaps in a newer one.
        Cursor cursor = dataManager.getAllLevels();
        myAdapter = new LevelsRecycleViewAdapter(this,cursor);
        recyclerView.setAdapter(myAdapter);
    }
    //********** Overriding the listener methods  **********//
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen with a click sound; the call still falls
        // through to the superclass.
        if (id == android.R.id.home) {
            SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Expects the menu_items action view to be a LinearLayout holding score_title, which shows
        // × followed by the stored score, or 0 if none is saved yet.
        MenuItem item = menu.findItem(R.id.menu_items);
        LinearLayout root = ((LinearLayout)item.getActionView());
        TextView scoreTitle = root.findViewById(R.id.score_title);
        scoreTitle.setText("×"+pref.getInt("score", 0));

        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.levels_activity_menu, menu);
        // Returning true shows the menu; onPrepareOptionsMenu then fills in the score.
        return true;
    }
}
