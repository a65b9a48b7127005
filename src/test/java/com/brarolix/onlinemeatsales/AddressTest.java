/*
 * Drives AddressManageActivity under Robolectric with the ShopTest helpers. It covers adding an
 * address through the form, listing it, picking it as the default, deleting it, validating the
 * form, and detaching the list when the screen is destroyed. Each test signs in first, because
 * addresses are stored under Users/<uid>/UserDetails/Address.
 */
package com.brarolix.onlinemeatsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

public class AddressTest extends ShopTest {

    /**
     * Opens the add form, fills in a fixed street and city plus the given name, mobile and zip,
     * and submits; mail and the extra mobile are left untouched.
     */
    private static void fill(AddressManageActivity activity, String name, String mobile, String zip) {
        click(activity.findViewById(R.id.addAddressBtn));
        activity.Name.setText(name);
        activity.Address.setText("12 Market Road");
        activity.City.setText("Chennai");
        activity.Mobile.setText(mobile);
        activity.Zip.setText(zip);
        click(activity.AddAddress);
    }

    @Test
    public void addedAddressIsListedPickedAndDeleted() {
        String uid = signIn();
        AddressManageActivity activity = start(AddressManageActivity.class);
        fill(activity, "Asha", "9876543210", "600001");

        List<Map<String, Object>> stored = records("Users/" + uid + "/UserDetails/Address");
        assertEquals(1, stored.size());
        assertEquals("Asha", stored.get(0).get("Name"));
        assertEquals("600001", stored.get(0).get("PostalCode"));
        // Blank optional fields are stored as "-" rather than left out.
        assertEquals("-", stored.get(0).get("Mail"));
        assertEquals("-", stored.get(0).get("AdditionalMobile"));

        RecyclerView list = activity.findViewById(R.id.recycler);
        layout(list);
        View row = list.getChildAt(0);
        assertEquals("Asha", text(row, R.id.addressName));
        // Picking an address saves it to the DefaultAddress preferences that CheckOut reads on
        // start, returns it to the caller with RESULT_OK, and finishes the screen.
        click(row.findViewById(R.id.defaultAddress));
        SharedPreferences preferences = activity.getSharedPreferences("DefaultAddress", Context.MODE_PRIVATE);
        String key = preferences.getString("AddressId", null);
        assertEquals("12 Market Road", preferences.getString("address", null));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(key, result.getStringExtra("AddressId"));
        assertEquals("Asha", result.getStringExtra("Name"));
        assertTrue(activity.isFinishing());

        // The row view still exists after finish, so its delete button can be clicked to remove
        // the record stored under the picked key.
        click(row.findViewById(R.id.deleteAddress));
        assertNull(read("Users/" + uid + "/UserDetails/Address/" + key));
    }

    @Test
    public void closedScreenStopsListening() {
        String uid = signIn();
        ActivityController<AddressManageActivity> screen = Robolectric.buildActivity(AddressManageActivity.class).setup();
        // After destroy, a record written later must not reach the adapter, which shows that the
        // adapter stopped listening.
        screen.pause().stop().destroy();
        put("Users/" + uid + "/UserDetails/Address/-home", map("Name", "Asha"));
        assertEquals(0, screen.get().adapter.getItemCount());
    }

    @Test
    public void formFlagsOnlyTheFirstBadFieldAndStoresNothing() {
        String uid = signIn();
        AddressManageActivity activity = start(AddressManageActivity.class);
        // Each call fixes one more field; only the first failing check gets an error, in the order
        // name, mobile, zip.
        fill(activity, "", "98765", "6000");
        assertEquals("Required.", activity.Name.getError().toString());
        assertNull(activity.Mobile.getError());

        fill(activity, "Asha", "98765", "6000");
        assertEquals("must be 10 digits.", activity.Mobile.getError().toString());
        assertNull(activity.Zip.getError());

        fill(activity, "Asha", "9876543210", "6000");
        assertEquals("must be 6 digits", activity.Zip.getError().toString());
        assertNull(read("Users/" + uid + "/UserDetails/Address"));
    }
}
