/*
 * Runs the whole purchase: sign in, pick an address, fill a two-item cart (250 and 120, total
 * 370), then order by cash, by Razorpay, without an address, or with a failed payment. Each path
 * is checked against the three order paths and the confirmation screen. uid is kept between the
 * helpers so that the address and the cart belong to the same user.
 */
package com.brarolix.onlinemeatsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class CheckoutTest extends ShopTest {
    /**
     * Set by the first helper that signs in; null means no user yet.
     */
    private String uid;

    /** Signs in, fills the cart with two items and picks a delivery address; opens checkout. */
    private CheckOut checkoutOfTwoItems() {
        uid = signIn();
        // Stored directly so the picker has one row; clicking its default button writes the
        // preferences CheckOut reads in onCreate, so the address must be picked before CheckOut
        // starts.
        put("Users/" + uid + "/UserDetails/Address/-home", map("Name", "Asha", "Address", "12 Market Road", "City", "Chennai",
                "PostalCode", "600001", "Mobile", "9876543210", "Mail", "-", "AdditionalMobile", "-"));
        AddressManageActivity addresses = start(AddressManageActivity.class);
        RecyclerView list = addresses.findViewById(R.id.recycler);
        layout(list);
        click(list.getChildAt(0).findViewById(R.id.defaultAddress));
        return checkoutWithoutAddress();
    }

    private CheckOut checkoutWithoutAddress() {
        // Reuses the user from checkoutOfTwoItems when called from it; otherwise signs in here.
        if (uid == null) {
            uid = signIn();
        }
        CartTest.addToCart(uid, "01Breast", "Chicken Breast", "In Stock", 250, 2);
        CartTest.addToCart(uid, "02Wings", "Chicken Wings", "In Stock", 120, 1);
        MyCartActivity cart = start(MyCartActivity.class);
        CartTest.rowTexts(cart);
        click(cart.findViewById(R.id.checkout));
        // Starts CheckOut with the exact intent MyCartActivity built, carrying its totals and
        // product names.
        return start(CheckOut.class, nextStarted());
    }

    /** Pays with "Pay Now": Razorpay's checkout opens, and no payment can complete here. */
    private static void startPayNow(CheckOut checkout) throws InterruptedException {
        ((RadioButton) checkout.findViewById(R.id.payNow)).setChecked(true);
        checkout.findViewById(R.id.placeOrderBtn).performClick();
        // The payment screen covers Razorpay's loading dialog, whose spinner never stops.
        ShadowDialog.getLatestDialog().dismiss();
        Intent payment = null;
        // Razorpay's screen starts some time after the click, so this waits up to 50 × 100 ms,
        // about five seconds, for it.
        for (int i = 0; i < 50 && payment == null; i++) {
            Thread.sleep(100);
            idle();
            payment = nextStarted();
        }
        assertEquals("com.razorpay.CheckoutActivity", payment.getComponent().getClassName());
    }

    private void assertWrittenInThreePlaces(String paymentMethod, String paymentId) {
        for (String path : new String[]{"Users/" + uid + "/Shops/MyOrders", "ADMIN/Orders/" + uid + "/" + TODAY, "ADMIN/OrdersApp/" + TODAY}) {
            List<Map<String, Object>> orders = records(path);
            // Two records per path, one for each cart item, all sharing one OrderID; the amount
            // comes back as a Long, hence 370L.
            assertEquals(path, 2, orders.size());
            for (Map<String, Object> order : orders) {
                assertEquals(orders.get(0).get("OrderID"), order.get("OrderID"));
                assertEquals(370L, order.get("AmountToPay"));
                assertEquals(paymentMethod, order.get("PaymentMethod"));
                assertEquals(paymentId, order.get("RazorPaymentId"));
                assertEquals("12 Market Road", order.get("Address"));
                assertEquals(TODAY, order.get("SaveDate"));
            }
            // The first record is the first item added, so its product and per-item amount are the
            // breast's.
            assertEquals("01Breast", orders.get(0).get("OrderedProducts"));
            assertEquals(250L, orders.get(0).get("ProductWiseAmount"));
        }
        // Placing the order deletes the whole cart.
        assertNull(read("Users/" + uid + "/Shops/MyCart"));
    }

    @Test
    public void cashOrderOfTwoItemsIsWrittenInThreePlacesAndConfirmed() throws InterruptedException {
        put("ADMIN/Coupons/-c1", map("Coupon", "FRESH10"));
        CheckOut checkout = checkoutOfTwoItems();
        assertEquals("Amount: ₹370", text(checkout.getWindow().getDecorView(), R.id.amountTV));
        RecyclerView coupons = checkout.findViewById(R.id.couponRecycler);
        layout(coupons);
        // Applies the only coupon, which must then appear on the written records.
        click(coupons.getChildAt(0).findViewById(R.id.applyCoupon));
        assertEquals("Coupon applied: FRESH10", text(checkout.getWindow().getDecorView(), R.id.couponTV));
        click(checkout.findViewById(R.id.placeOrderBtn));

        assertWrittenInThreePlaces("Cash on Delivery", null);
        // Checked on the second record: CheckOut copies the coupon to every record, not just the
        // first.
        assertEquals("FRESH10", records("ADMIN/OrdersApp/" + TODAY).get(1).get("Coupon"));
        Intent confirmation = nextStarted();
        String orderId = (String) records("Users/" + uid + "/Shops/MyOrders").get(0).get("OrderID");
        // The confirmation's KiyaOrderId is the OrderID stored with the records.
        assertEquals(orderId, confirmation.getStringExtra("KiyaOrderId"));
        OrderConformationActivity shown = start(OrderConformationActivity.class, confirmation);
        assertEquals("Order ID: " + orderId, text(shown.getWindow().getDecorView(), R.id.orderIdTV));
        // The order SMS, with its gateway key, goes over https only.
        String sent = null;
        // Polls the log for up to about five seconds for the message containing authkey=.
        for (int i = 0; i < 50 && sent == null; i++) {
            Thread.sleep(100);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OrderConformationActivi")) {
                sent = item.msg.contains("authkey=") ? item.msg : sent;
            }
        }
        assertTrue(sent, sent.contains(":https://"));
    }

    @Test
    public void paidOrderIsConfirmedWithPaymentIdAndLeadsHomeOrToMyOrders() throws InterruptedException {
        CheckOut checkout = checkoutOfTwoItems();
        startPayNow(checkout);
        // Opening Razorpay writes nothing; the order waits for onPaymentSuccess, which is called
        // here by hand.
        assertNull(read("Users/" + uid + "/Shops/MyOrders"));

        checkout.onPaymentSuccess("pay_Test123");
        idle();
        assertWrittenInThreePlaces("Pay Now", "pay_Test123");
        Intent confirmation = nextStarted();
        OrderConformationActivity shown = start(OrderConformationActivity.class, confirmation);
        String orderId = confirmation.getStringExtra("KiyaOrderId");
        // A paid order's confirmation shows the payment id under the order id.
        assertEquals("Order ID: " + orderId + "\nPayment ID: pay_Test123", text(shown.getWindow().getDecorView(), R.id.orderIdTV));

        // withText finds each confirmation button by its label, and the screen each tap starts is
        // checked in turn.
        click(withText(shown, "Home"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(withText(shown, "My orders"));
        assertEquals(MyOrdersActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void checkoutWithoutAddressIsRefused() {
        CheckOut checkout = checkoutWithoutAddress();
        click(checkout.findViewById(R.id.placeOrderBtn));
        assertEquals("Please choose a delivery address.", ShadowToast.getTextOfLatestToast());
        assertNull(read("Users/" + uid + "/Shops/MyOrders"));
        // Nothing exists under ADMIN, so no admin copy was written either.
        assertNull(read("ADMIN"));
    }

    @Test
    public void failedPaymentPlacesNothing() {
        // Razorpay opens once in a process here (the paid test opens it), so its answer comes direct.
        CheckOut checkout = checkoutOfTwoItems();
        ((RadioButton) checkout.findViewById(R.id.payNow)).setChecked(true);
        checkout.onPaymentError(0, "Payment cancelled by user");
        idle();
        assertEquals("Payment failed, your order is not placed.", ShadowToast.getTextOfLatestToast());
        assertNull(read("ADMIN"));
        // Both cart items remain after a failed payment.
        assertEquals(2, records("Users/" + uid + "/Shops/MyCart").size());
    }
}
