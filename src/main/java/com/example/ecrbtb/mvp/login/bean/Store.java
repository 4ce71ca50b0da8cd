/*
 * Holds a store's profile in public fields and lets it travel between Android components as a
 * Parcel. writeToParcel writes the fields in one fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. Any field added, removed or
 * reordered must change in both places.
 */
package com.example.ecrbtb.mvp.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门店：门店登录时是自己的门店，供应商代客下单时是当前客户门店
 */
public class Store implements Parcelable {
    public int Id;
    public String Name;
    public String ShopName;
    public String UserName;
    public int Status;
    public int IsInvoice;
    public int TypeId;
    public int LevelId;
    public String Province;
    public String City;
    public String Area;
    public String Address;
    public String Logo;
    public String Tel;

    public Store() {
    }

    /**
     * Reads ints and strings by position, so the order must match writeToParcel exactly. One
     * mismatch would put every later value into the wrong field.
     */
    protected Store(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        ShopName = in.readString();
        UserName = in.readString();
        Status = in.readInt();
        IsInvoice = in.readInt();
        TypeId = in.readInt();
        LevelId = in.readInt();
        Province = in.readString();
        City = in.readString();
        Area = in.readString();
        Address = in.readString();
        Logo = in.readString();
        Tel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(ShopName);
        dest.writeString(UserName);
        dest.writeInt(Status);
        dest.writeInt(IsInvoice);
        dest.writeInt(TypeId);
        dest.writeInt(LevelId);
        dest.writeString(Province);
        dest.writeString(City);
        dest.writeString(Area);
        dest.writeString(Address);
        dest.writeString(Logo);
        dest.writeString(Tel);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Used by Parcel and by Intent extras to rebuild single Store objects and typed Store arrays.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
