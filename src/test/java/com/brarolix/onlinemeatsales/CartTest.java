/*
 * Tests MyCartActivity against seeded database data. It covers listing cart items with their
 * product names, passing the totals to CheckOut, removing an item after confirmation, and the
 * out-of-stock and empty-cart states. addToCart and rowTexts are static so that CheckoutTest
 * builds its cart the same way.
 */
package com.brarolix.onlinemeatsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CartTest extends ShopTest {

    /** A product in AppContents and one cart item of it; returns the item's key. */
    static String addToCart(String uid, String productId, String name, String stock, int price, int qty) {
        // Product name, stock status and banner go under AppContents/Chicken/<productId>; the cart
        // item refers to the product by type and productId, with TotalWeight fixed at 1.5.
        put("AppContents/Chicken/" + productId, map("ProductName", name, "StockStatus", stock, "Banner", "https://shop.invalid/" + productId + ".png"));
        // push().getKey() only generates a key without writing, so the put below is what creates
        // the item.
        String key = ref("Users/" + uid + "/Shops/MyCart").push().getKey();
        put("Users/" + uid + "/Shops/MyCart/" + key, map("type", "Chicken", "productId", productId,
                "TotalPrice", price, "TotalQuantity", qty, "TotalWeight", 1.5));
        return key;
    }

    static List<String> rowTexts(MyCartActivity activity) {
        RecyclerView list = activity.findViewById(R.id.mycartRecycler);
        // Lays the list out first so the rows exist, then collects the texts row by row in screen
        // order.
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.addAll(visibleTexts(list.getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void cartShowsItemsRemovesOneAndChecksOutTheTotals() {
        String uid = signIn();
        String breast = addToCart(uid, "01Breast", "Chicken Breast", "In Stock", 250, 2);
        addToCart(uid, "02Wings", "Chicken Wings", "In Stock", 120, 1);
        MyCartActivity activity = start(MyCartActivity.class);

        List<String> texts = rowTexts(activity);
        assertTrue(texts.toString(), texts.containsAll(List.of("Chicken Breast", "Qty: 2", "Weight: 1.5kg", "Amount: ₹250", "Chicken Wings")));

        click(activity.findViewById(R.id.checkout));
        Intent checkout = nextStarted();
        assertEquals(CheckOut.class.getName(), checkout.getComponent().getClassName());
        // 250 + 120 = 370 and 2 + 1 = 3: the totals add up each item's stored TotalPrice and
        // TotalQuantity, not price times quantity.
        assertEquals(370, checkout.getIntExtra("TotalPrice", 0));
        assertEquals(3, checkout.getIntExtra("TotalQuantity", 0));
        assertEquals("Chicken Breast, Chicken Wings", checkout.getStringExtra("ProductName"));

        RecyclerView list = activity.findViewById(R.id.mycartRecycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.pName).equals("Chicken Breast")) {
                click(list.getChildAt(i).findViewById(R.id.remove));
            }
        }
        // Removal asks for confirmation first; only the positive button deletes, and idle() lets
        // the delete and the list update run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(read("Users/" + uid + "/Shops/MyCart/" + breast));
        // Exactly one row's texts remain, ending with its Remove button label.
        assertEquals(List.of("Chicken Wings", "Qty: 1", "Weight: 1.5kg", "Amount: ₹120", "Remove"), rowTexts(activity));
    }

    @Test
    public void outOfStockItemIsMarkedAndHidesCheckout() {
        String uid = signIn();
        addToCart(uid, "03Liver", "Chicken Liver", "Out of Stock", 90, 1);
        MyCartActivity activity = start(MyCartActivity.class);

        // An out-of-stock item gets a suffix on its name, hides Checkout and raises a dialog
        // titled Out of Stock.
        assertTrue(rowTexts(activity).contains("Chicken Liver (Out of Stock)"));
        assertEquals(View.GONE, activity.findViewById(R.id.checkout).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Out of Stock", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void emptyCartSaysSo() {
        signIn();
        MyCartActivity activity = start(MyCartActivity.class);
        assertEquals("Your Cart is Empty..", activity.StateTV.getText().toString());
        assertEquals(View.VISIBLE, activity.StateTV.getVisibility());
    }
}
