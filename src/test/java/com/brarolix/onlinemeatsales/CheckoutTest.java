package com.brarolix.onlinemeatsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class CheckoutTest extends ShopTest {
    private String uid;

    /** Signs in, fills the cart with two items and picks a delivery address; opens checkout. */
    private CheckOut checkoutOfTwoItems() {
        uid = signIn();
        put("Users/" + uid + "/UserDetails/Address/-home", map("Name", "Asha", "Address", "12 Market Road", "City", "Chennai",
                "PostalCode", "600001", "Mobile", "9876543210", "Mail", "-", "AdditionalMobile", "-"));
        AddressManageActivity addresses = start(AddressManageActivity.class);
        RecyclerView list = addresses.findViewById(R.id.recycler);
        layout(list);
        click(list.getChildAt(0).findViewById(R.id.defaultAddress));
        return checkoutWithoutAddress();
    }

    private CheckOut checkoutWithoutAddress() {
        if (uid == null) {
            uid = signIn();
        }
        CartTest.addToCart(uid, "01Breast", "Chicken Breast", "In Stock", 250, 2);
        CartTest.addToCart(uid, "02Wings", "Chicken Wings", "In Stock", 120, 1);
        MyCartActivity cart = start(MyCartActivity.class);
        CartTest.rowTexts(cart);
        click(cart.findViewById(R.id.checkout));
        return start(CheckOut.class, nextStarted());
    }

    private void assertWrittenInThreePlaces(String paymentMethod, String paymentId) {
        for (String path : new String[]{"Users/" + uid + "/Shops/MyOrders", "ADMIN/Orders/" + uid + "/" + TODAY, "ADMIN/OrdersApp/" + TODAY}) {
            List<Map<String, Object>> orders = records(path);
            assertEquals(path, 2, orders.size());
            for (Map<String, Object> order : orders) {
                assertEquals(orders.get(0).get("OrderID"), order.get("OrderID"));
                assertEquals(370L, order.get("AmountToPay"));
                assertEquals(paymentMethod, order.get("PaymentMethod"));
                assertEquals(paymentId, order.get("RazorPaymentId"));
                assertEquals("12 Market Road", order.get("Address"));
                assertEquals(TODAY, order.get("SaveDate"));
            }
            assertEquals("01Breast", orders.get(0).get("OrderedProducts"));
            assertEquals(250L, orders.get(0).get("ProductWiseAmount"));
        }
        assertNull(read("Users/" + uid + "/Shops/MyCart"));
    }

    @Test
    public void cashOrderOfTwoItemsIsWrittenInThreePlacesAndConfirmed() {
        CheckOut checkout = checkoutOfTwoItems();
        assertEquals("Amount: ₹370", text(checkout.getWindow().getDecorView(), R.id.amountTV));
        click(checkout.findViewById(R.id.placeOrderBtn));

        assertWrittenInThreePlaces("Cash on Delivery", null);
        Intent confirmation = nextStarted();
        String orderId = (String) records("Users/" + uid + "/Shops/MyOrders").get(0).get("OrderID");
        assertEquals(orderId, confirmation.getStringExtra("KiyaOrderId"));
        OrderConformationActivity shown = start(OrderConformationActivity.class, confirmation);
        assertEquals("Order ID: " + orderId, text(shown.getWindow().getDecorView(), R.id.orderIdTV));
    }

    @Test
    public void paidOrderIsConfirmedWithPaymentIdAndLeadsHomeOrToMyOrders() {
        CheckOut checkout = checkoutOfTwoItems();
        ((RadioButton) checkout.findViewById(R.id.payNow)).setChecked(true);
        click(checkout.findViewById(R.id.placeOrderBtn));
        assertNull(read("Users/" + uid + "/Shops/MyOrders"));

        checkout.onPaymentSuccess("pay_Test123");
        idle();
        assertWrittenInThreePlaces("Pay Now", "pay_Test123");
        Intent confirmation = nextStarted();
        while (!OrderConformationActivity.class.getName().equals(confirmation.getComponent().getClassName())) {
            confirmation = nextStarted();
        }
        OrderConformationActivity shown = start(OrderConformationActivity.class, confirmation);
        String orderId = confirmation.getStringExtra("KiyaOrderId");
        assertEquals("Order ID: " + orderId + "\nPayment ID: pay_Test123", text(shown.getWindow().getDecorView(), R.id.orderIdTV));

        shown.MoveToHome(null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        shown.MoveToMyOrders(null);
        assertEquals(MyOrdersActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void checkoutWithoutAddressOrWithFailedPaymentPlacesNothing() {
        CheckOut checkout = checkoutWithoutAddress();
        click(checkout.findViewById(R.id.placeOrderBtn));
        assertEquals("Please choose a delivery address.", ShadowToast.getTextOfLatestToast());

        checkout.onPaymentError(0, "Payment cancelled by user");
        idle();
        assertEquals("Payment failed, your order is not placed.", ShadowToast.getTextOfLatestToast());
        assertNull(read("Users/" + uid + "/Shops/MyOrders"));
        assertNull(read("ADMIN"));
        assertTrue(records("Users/" + uid + "/Shops/MyCart").size() == 2);
    }
}
