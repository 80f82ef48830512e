package com.evsanor.pressreader.android.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;
import com.evsanor.pressreader.android.iap.IapProduct;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's answer to ordering one issue: which issue (publication key, date, id), through
 * which service, and the result fields of the answer (result, request-access-result, price,
 * price-formatted, result-description, ...) keyed by element name. OrderHelper decides from those
 * fields whether the issue opens, must be bought or needs sign-in; the payment screens get the
 * whole answer as the "get_issues_result" extra, so it is Parcelable.
 */
public class GetIssuesResponse implements Parcelable {
    /** The publication's key (cid) the issue belongs to. */
    public String issueKey;
    public Date issueDate;
    public String issueId;
    public String title;
    public String accountNumber;
    /** Only the server's answer sets this; a new response has no access. */
    public boolean hasAccess;
    public Service service;
    /** Extras handed on to the subscription comparison screen. */
    public Bundle compareExtras;
    /** The issues the server offers for the order. */
    public ArrayList<IssueDateInfo> issueList = new ArrayList<>();
    /** Text of each element of the answer, keyed by element name. */
    public Map<String, String> resultMap = new LinkedHashMap<>();
    /** The service's products that give the issue (bundles and subscriptions), for the payment screens. */
    public ArrayList<BundleProduct> bundleProducts = new ArrayList<>();
    /** The issue as sold by the store's in-app billing; not parcelled (the store is asked again). */
    public ArrayList<IapProduct> iapProducts = new ArrayList<>();
    /** A subscribe offer (no issue): the title's bundles, which the payment options list. */
    public List<IapProduct> list = new ArrayList<>();
    /** How the issue is ordered and bought, as the server named them; handed on to the purchase. */
    public String issueOptions;
    public String purchaseOptions;

    public GetIssuesResponse() {
    }

    protected GetIssuesResponse(Parcel in) {
        issueKey = in.readString();
        long date = in.readLong();
        issueDate = date == Long.MIN_VALUE ? null : new Date(date);
        issueId = in.readString();
        title = in.readString();
        accountNumber = in.readString();
        hasAccess = in.readInt() != 0;
        service = (Service) in.readSerializable();
        compareExtras = in.readBundle(getClass().getClassLoader());
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            long time = in.readLong();
            IssueDateInfo info = new IssueDateInfo(time == Long.MIN_VALUE ? null : new Date(time));
            info.cid = in.readString();
            issueList.add(info);
        }
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            resultMap.put(in.readString(), in.readString());
        }
        in.readTypedList(bundleProducts, BundleProduct.CREATOR);
        in.readTypedList(list, IapProduct.CREATOR);
        issueOptions = in.readString();
        purchaseOptions = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(issueKey);
        dest.writeLong(issueDate == null ? Long.MIN_VALUE : issueDate.getTime());
        dest.writeString(issueId);
        dest.writeString(title);
        dest.writeString(accountNumber);
        dest.writeInt(hasAccess ? 1 : 0);
        dest.writeSerializable(service);
        dest.writeBundle(compareExtras);
        dest.writeInt(issueList.size());
        for (IssueDateInfo info : issueList) {
            dest.writeLong(info.date == null ? Long.MIN_VALUE : info.date.getTime());
            dest.writeString(info.cid);
        }
        dest.writeInt(resultMap.size());
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeTypedList(bundleProducts);
        dest.writeTypedList(list);
        dest.writeString(issueOptions);
        dest.writeString(purchaseOptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetIssuesResponse> CREATOR = new Creator<GetIssuesResponse>() {
        @Override
        public GetIssuesResponse createFromParcel(Parcel in) {
            return new GetIssuesResponse(in);
        }

        @Override
        public GetIssuesResponse[] newArray(int size) {
            return new GetIssuesResponse[size];
        }
    };

    /** The answer's fields; OrderHelper reads them as params. */
    public Map<String, String> getParams() {
        return resultMap;
    }

    /** Replaces the answer's fields with a fresh answer's; a null map leaves them empty. */
    public void setResultMap(Map<String, String> map) {
        resultMap = new LinkedHashMap<>();
        if (map != null) {
            resultMap.putAll(map);
        }
    }

    public ArrayList<IssueDateInfo> getIssues() {
        return issueList;
    }

    /** The publication is named by its key. */
    public String getPublication() {
        return issueKey;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getTitle() {
        return title;
    }

    /** The product the issue alone is bought as (purchase-bundle's product-id), from the answer. */
    public String getPurchaseProduct() {
        return resultMap.get("product-id");
    }

    /** Takes a fresh answer's prices; the other fields stay. */
    public void setPriceInfo(Map<String, String> priceInfo) {
        for (String key : new String[] {"price", "price-formatted", "product-id"}) {
            if (priceInfo != null && priceInfo.get(key) != null) {
                resultMap.put(key, priceInfo.get(key));
            }
        }
    }

    /** The server's formatted price when it sent one, otherwise its raw price (null if neither). */
    public String getPrice() {
        String formatted = resultMap.get("price-formatted");
        return formatted != null ? formatted : resultMap.get("price");
    }
}
