package com.brarolix.onlinemeatsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class OrdersTest extends ShopTest {
    private static final String[] PLACES = {"Users/%s/Shops/MyOrders", "ADMIN/Orders/%s/" + TODAY, "ADMIN/OrdersApp/" + TODAY};

    /** An order of one item written where CheckOut writes it; returns the first row of My orders. */
    private View orderRow(String uid, String paymentMethod) {
        put("AppContents/Chicken/01Breast", map("ProductName", "Chicken Breast", "Banner", "https://shop.invalid/01Breast.png"));
        Map<String, Object> order = map("Type", "Chicken", "OrderedProducts", "01Breast", "ProductQty", 2, "ProductWiseAmount", 250,
                "Weight", 1.5, "AmountToPay", 250, "OrderID", "OD1", "SaveDate", TODAY, "OrderedDate", "10:00 AM", "Name", "Asha",
                "UserID", uid, "PaymentMethod", paymentMethod, "OrderStatus", "Order Placed");
        for (String place : PLACES) {
            ref(String.format(place, uid)).push().setValue(order);
        }
        MyOrdersActivity activity = start(MyOrdersActivity.class);
        RecyclerView list = activity.findViewById(R.id.MyOrderRecycelerView);
        layout(list);
        return list.getChildAt(0);
    }

    @Test
    public void orderIsListedCancelledInThreePlacesAndHistoryCleared() {
        String uid = signIn();
        View row = orderRow(uid, "Cash on Delivery");
        assertEquals("Chicken Breast", text(row, R.id.productName));
        assertEquals("Order Placed", text(row, R.id.status));
        assertEquals("Cash on Delivery", text(row, R.id.paymentTV));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancelOrder).getVisibility());

        click(row.findViewById(R.id.cancelOrder));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.ETreason)).setText("Ordered twice");
        click(sheet.findViewById(R.id.submitBtn));
        for (String place : PLACES) {
            Map<String, Object> order = records(String.format(place, uid)).get(0);
            assertEquals("Cancelled", order.get("CancelRequest"));
            assertEquals("Ordered twice", order.get("CancelReason"));
        }

        MyOrdersActivity activity = (MyOrdersActivity) row.getContext();
        click(activity.findViewById(R.id.clearHistory));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(read("Users/" + uid + "/Shops/MyOrders"));
        assertEquals("Your order history cleared.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewDialogListsStoredReviewsAndStoresANewOne() {
        String uid = signIn();
        put("ADMIN/UserReview/01Breast/-0", map("CustomerName", "Ravi", "Review", "Very fresh"));
        View row = orderRow(uid, "Cash on Delivery");

        click(row.findViewById(R.id.reviewTV));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView reviews = dialog.findViewById(R.id.reviewlist);
        View first = reviews.getAdapter().getView(0, null, reviews);
        assertEquals(List.of("Ravi", "Very fresh"), visibleTexts(first));

        ((EditText) dialog.findViewById(R.id.reviewET)).setText("Tender and clean");
        click(dialog.findViewById(R.id.btnAddReview));
        List<Map<String, Object>> stored = records("ADMIN/UserReview/01Breast");
        assertEquals(2, stored.size());
        assertEquals("Asha", stored.get(1).get("CustomerName"));
        assertEquals("OD1", stored.get(1).get("OrderID"));
        assertEquals("Tender and clean", stored.get(1).get("Review"));
    }

    @Test
    public void paidOrderShowsPaid() {
        View row = orderRow(signIn(), "Pay Now");
        assertEquals("Paid", text(row, R.id.paymentTV));
    }

    @Test
    public void emptyHistorySaysSo() {
        signIn();
        MyOrdersActivity activity = start(MyOrdersActivity.class);
        assertEquals("Your Order histroy is Empty..", activity.LoadState.getText().toString());
    }
}
