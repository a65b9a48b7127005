/*
 * Tests the orders screen, MyOrdersActivity, by writing orders into the database and then using
 * the screen as a person would. Each test signs in first, because an order's paths contain the
 * signed-in uid. putOrder then pushes one order to every path in PLACES, and myOrders starts the
 * screen and lays out its list so that rows exist. Cancelling goes through openCancel, which waits
 * for the sheet's Submit button to become usable before returning it. Results are checked against
 * the stored records, the row texts and the latest toast.
 */
package com.brarolix.onlinemeatsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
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
    /**
     * An order is pushed to all three paths, and a cancel must mark all three. %s takes the uid.
     * The last path has no %s, so String.format ignores the surplus argument and that path is the
     * same for every user. Every path ends in TODAY.
     */
    private static final String[] PLACES = {"Users/%s/Shops/MyOrders", "ADMIN/Orders/%s/" + TODAY, "ADMIN/OrdersApp/" + TODAY};

    /** An order of one item written where CheckOut writes it, with any further keys and values. */
    private static void putOrder(String uid, String paymentMethod, String orderId, Object... more) {
        // The order names its product only by the key 01Breast; this node gives that key a product
        // name and a banner.
        put("AppContents/Chicken/01Breast", map("ProductName", "Chicken Breast", "Banner", "https://shop.invalid/01Breast.png"));
        Map<String, Object> order = map("Type", "Chicken", "OrderedProducts", "01Breast", "ProductQty", 2, "ProductWiseAmount", 250,
                "Weight", 1.5, "AmountToPay", 250, "OrderID", orderId, "SaveDate", TODAY, "OrderedDate", "10:00 AM", "Name", "Asha",
                "UserID", uid, "PaymentMethod", paymentMethod, "OrderStatus", "Order Placed");
        // Extra pairs add keys, or replace keys of the same name. For example, "RazorPayOrderId",
        // "order_1" adds one key, while "OrderStatus", "Shipped" would replace "Order Placed". The
        // pairs must come in even numbers, or map throws.
        order.putAll(map(more));
        for (String place : PLACES) {
            // push makes a fresh key on every call, so a second putOrder for the same uid adds a
            // second record in each place instead of overwriting the first.
            ref(String.format(place, uid)).push().setValue(order);
        }
    }

    /** Opens My orders, its rows laid out in OrderID order. */
    private static RecyclerView myOrders() {
        RecyclerView list = start(MyOrdersActivity.class).findViewById(R.id.MyOrderRecycelerView);
        // Without layout the RecyclerView creates no view holders, and row would get null for
        // every position.
        layout(list);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so
        // this throws NullPointerException for positions below the 2400 px screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View orderRow(String uid, String paymentMethod) {
        putOrder(uid, paymentMethod, "OD1");
        return row(myOrders(), 0);
    }

    /** Taps Cancel on a row; the sheet's Submit waits until the order's ID is read. */
    private static Button openCancel(View row) {
        row.findViewById(R.id.cancelOrder).performClick();
        // The latest dialog is the cancel sheet the click just opened.
        Button submit = ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn);
        // Before idle runs, the order's ID has not been read, so Submit must still be disabled.
        // This checks that a cancel cannot be sent without an ID.
        assertFalse(submit.isEnabled());
        idle();
        assertTrue(submit.isEnabled());
        return submit;
    }

    @Test
    public void orderIsListedCancelledInThreePlacesAndHistoryCleared() {
        String uid = signIn();
        View row = orderRow(uid, "Cash on Delivery");
        assertEquals("Chicken Breast", text(row, R.id.productName));
        assertEquals("Order Placed", text(row, R.id.status));
        assertEquals("Cash on Delivery", text(row, R.id.paymentTV));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancelOrder).getVisibility());

        Button submit = openCancel(row);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ETreason)).setText("Ordered twice");
        // click idles the looper, so the cancel writes have landed before records reads them.
        click(submit);
        for (String place : PLACES) {
            // Each place holds exactly one order here, so get(0) is that order.
            Map<String, Object> order = records(String.format(place, uid)).get(0);
            assertEquals("Cancelled", order.get("CancelRequest"));
            assertEquals("Ordered twice", order.get("CancelReason"));
        }

        // The row was inflated with the activity as its context, which gives the test a way back
        // to the screen's own views.
        MyOrdersActivity activity = (MyOrdersActivity) row.getContext();
        click(activity.findViewById(R.id.clearHistory));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the delete and its toast finish before the checks run.
        idle();
        // read gives null when nothing is left at the path, so null shows the whole MyOrders node
        // was removed.
        assertNull(read("Users/" + uid + "/Shops/MyOrders"));
        assertEquals("Your order history cleared.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewDialogListsStoredReviewsAndStoresANewOne() {
        String uid = signIn();
        // The review is stored under a fixed key. The test expects this entry to come first in
        // records and the pushed new review second.
        put("ADMIN/UserReview/01Breast/-0", map("CustomerName", "Ravi", "Review", "Very fresh"));
        View row = orderRow(uid, "Cash on Delivery");

        click(row.findViewById(R.id.reviewTV));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView reviews = dialog.findViewById(R.id.reviewlist);
        // getView builds the first review row directly, without laying out the ListView.
        View first = reviews.getAdapter().getView(0, null, reviews);
        // visibleTexts skips hidden and empty views, so the row must show exactly the name
        // followed by the review.
        assertEquals(List.of("Ravi", "Very fresh"), visibleTexts(first));

        ((EditText) dialog.findViewById(R.id.reviewET)).setText("Tender and clean");
        click(dialog.findViewById(R.id.btnAddReview));
        List<Map<String, Object>> stored = records("ADMIN/UserReview/01Breast");
        assertEquals(2, stored.size());
        // Asha and OD1 are the Name and OrderID that putOrder wrote, so the review is tied to the
        // order it was written from.
        assertEquals("Asha", stored.get(1).get("CustomerName"));
        assertEquals("OD1", stored.get(1).get("OrderID"));
        assertEquals("Tender and clean", stored.get(1).get("Review"));
    }

    @Test
    public void secondOrderIsCancelledByItsOwnId() {
        String uid = signIn();
        putOrder(uid, "Cash on Delivery", "OD1");
        putOrder(uid, "Cash on Delivery", "OD2");
        RecyclerView list = myOrders();
        // Each row opens its own sheet. If the second sheet reused the first order's ID, OD2 would
        // never be marked and the loop below would fail.
        click(openCancel(row(list, 0)));
        click(openCancel(row(list, 1)));
        for (Map<String, Object> order : records("Users/" + uid + "/Shops/MyOrders")) {
            assertEquals("Cancelled", order.get("CancelRequest"));
        }
    }

    @Test
    public void eachRowShowsItsOwnOrderId() {
        String uid = signIn();
        // The RazorPayOrderId values differ from the OrderIDs, so the checks below show that the
        // row prints OrderID and not the payment order ID.
        putOrder(uid, "Pay Now", "OD1", "RazorPayOrderId", "order_1");
        putOrder(uid, "Pay Now", "OD2", "RazorPayOrderId", "order_2");
        RecyclerView list = myOrders();
        assertEquals("Order ID: OD1", text(row(list, 0), R.id.orderId));
        assertEquals("Order ID: OD2", text(row(list, 1), R.id.orderId));
    }

    @Test
    public void paidOrderShowsPaidAndStaysWhenItsRefundFails() {
        String uid = signIn();
        // PaymentMethod is "Pay Now", yet with a RazorPaymentId present the row is expected to
        // read Paid.
        putOrder(uid, "Pay Now", "OD1", "RazorPaymentId", "pay_1");
        View row = row(myOrders(), 0);
        assertEquals("Paid", text(row, R.id.paymentTV));
        // No refund can reach Razorpay here.
        click(openCancel(row));
        assertEquals("Refund failed, your order is not cancelled. Try again later.", ShadowToast.getTextOfLatestToast());
        // CancelRequest must still be absent after the failed refund, so the order was not marked
        // as cancelled.
        assertNull(records("Users/" + uid + "/Shops/MyOrders").get(0).get("CancelRequest"));
    }

    @Test
    public void emptyHistorySaysSo() {
        signIn();
        MyOrdersActivity activity = start(MyOrdersActivity.class);
        // Expected word for word, spelling included, when the user has no orders at all.
        assertEquals("Your Order histroy is Empty..", activity.LoadState.getText().toString());
    }
}
