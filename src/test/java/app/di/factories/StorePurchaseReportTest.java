package app.di.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.network.request.ProfileResponse;
import com.evsanor.pressreader.android.network.request.Success;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import session.CurrentSession;
import stubs.server.Store;
import um.RequestHelper;
import testing.Ui;

/**
 * Report store purchases to the server: a purchase from the store's history goes to the server
 * stand-in as process-inapp-purchases and is recorded on the signed-in account once, however often
 * it is reported. The purchase is the test's own: the billing stand-in itself has none.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePurchaseReportTest extends Ui.StandInTest {

    @Test
    public void reportedPurchaseIsRecordedOnceOnTheAccount() throws Exception {
        Ui.startRegistered(server);
        Service service = CurrentSession.current();
        Store.Account account = server.store.session(service.token).account;
        PurchaseHistoryRecord record = new PurchaseHistoryRecord(
                "{\"productId\":\"AUD1.00Week\",\"purchaseToken\":\"tok-1\",\"purchaseTime\":1573800111381}", "sig");
        PurchaseProcessor processor = new PurchaseProcessor(new RequestHelper());

        ProfileResponse first = processor.invoke(service, PurchaseRecordToXml.INSTANCE.invoke(record)).blockingGet();
        ProfileResponse again = processor.invoke(service, PurchaseRecordToXml.INSTANCE.invoke(record)).blockingGet();

        assertTrue(first.getResult() instanceof Success);
        assertTrue(again.getResult() instanceof Success);
        assertEquals(1, server.store.reportedPurchases.size());
        Store.ReportedPurchase purchase = server.store.reportedPurchases.get(0);
        assertEquals(account, purchase.account);
        assertEquals("AUD1.00Week", purchase.productId);
        assertEquals(1573800111381L, purchase.purchaseTime);
    }
}
