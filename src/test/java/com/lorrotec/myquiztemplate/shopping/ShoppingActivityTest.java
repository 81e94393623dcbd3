/*
 * Checks the shop screen under Robolectric: while the billing stub answers unpaid, a small-pack
 * click shows a failure toast and keeps 5 lives; once set paid, a medium-pack click stores and
 * shows 15, and Home finishes the activity.
 */
package com.lorrotec.myquiztemplate.shopping;

import android.widget.TextView;

import com.lorrotec.myquiztemplate.AppTest;
import com.lorrotec.myquiztemplate.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import billing.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingActivityTest extends AppTest {

    @Test
    public void unpaidPurchaseKeepsLivesAndPaidOneAddsThePack() {
        home();
        ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        TextView lives = shop.findViewById(R.id.shop_lives_number);
        assertEquals("\u00D75", lives.getText().toString());

        shop.findViewById(R.id.pack_small).performClick();
        assertEquals("The purchase was not made", ShadowToast.getTextOfLatestToast());
        assertEquals(5, pref.getInt("lives_number", 0));

        Store.answerPaid(true);
        try {
            shop.findViewById(R.id.pack_medium).performClick();
        } finally {
            // Resetting in finally keeps the static paid flag from leaking into later tests even
            // if the click throws.
            Store.answerPaid(false);
        }
        // Starting from 5 lives, 15 means the medium pack added 10.
        assertEquals(15, pref.getInt("lives_number", 0));
        assertEquals("\u00D715", lives.getText().toString());

        shadowOf(shop).clickMenuItem(android.R.id.home);
        assertTrue(shop.isFinishing());
    }
}
