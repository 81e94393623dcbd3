/*
 * Shows the stored lives count and one button for each pack of lives. A tap calls buy, which
 * passes Store.purchase a product id built from the pack size and, when the answer is true, adds
 * the pack's lives to the "lives_number" preference and redraws the count. When the answer is
 * false, buy shows a toast instead. onCreate must set pref, editor and livesNumber before
 * showLives or any click can run, because both read those fields.
 */
package com.lorrotec.myquiztemplate.shopping;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrotec.myquiztemplate.R;
import com.lorrotec.myquiztemplate.SoundManager;

import billing.Store;

/**
 * The shop: packs of lives bought through the store's billing. A pack's lives are added to the
 * stored lives count only when the store answers that the purchase was paid.
 */
public class ShoppingActivity extends AppCompatActivity {

    /**
     * Lives in each pack, in the order of PACK_BUTTONS.
     */
    private static final int[] PACK_LIVES = {5, 10, 20};
    /**
     * The button id at each index belongs to the pack size at the same index of PACK_LIVES. The
     * loop in onCreate runs over PACK_LIVES.length, so this array needs at least that many
     * entries.
     */
    private static final int[] PACK_BUTTONS = {R.id.pack_small, R.id.pack_medium, R.id.pack_large};
    /**
     * Preference file shared with the other screens, which read the same "lives_number" key.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    TextView livesNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        Toolbar toolbar = findViewById(R.id.shopping_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.shop));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        pref = getSharedPreferences("NAD Scientific Quiz", MODE_PRIVATE);
        editor = pref.edit();
        livesNumber = findViewById(R.id.shop_lives_number);
        showLives();

        for (int i = 0; i < PACK_LIVES.length; i++) {
            // A fresh final copy is made on each pass, so each listener keeps its own pack size
            // (5, 10 or 20) and not the loop index.
            final int lives = PACK_LIVES[i];
            Button pack = findViewById(PACK_BUTTONS[i]);
            // The pack size is passed as the format argument of the buy_pack string, so the label
            // always matches the lives the button grants.
            pack.setText(getResources().getString(R.string.buy_pack, lives));
            pack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buy(lives);
                }
            });
        }
    }

    private void buy(int lives) {
        // The product id is "lives_" plus the size, so the middle button asks for "lives_10".
        if (Store.purchase("lives_" + lives)) {
            // Adds to the current stored count, or to 0 when no count is stored. For example, 3
            // stored lives plus the 10-life pack gives 13.
            editor.putInt("lives_number", pref.getInt("lives_number", 0) + lives);
            // commit writes before it returns, so showLives on the next line reads the new total.
            editor.commit();
            showLives();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.purchase_not_made), Toast.LENGTH_SHORT).show();
        }
    }

    private void showLives() {
        // Shows the count after a × sign, for example "×13". It shows "×0" when the key is absent.
        livesNumber.setText("\u00D7" + pref.getInt("lives_number", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow plays the click sound and closes the shop.
        if (item.getItemId() == android.R.id.home) {
            SoundManager.playSound(SoundManager.BUTTON_CLICK, 1);
            finish();
        }
        // The item is still passed on to the superclass after the up arrow is handled.
        return super.onOptionsItemSelected(item);
    }
}
