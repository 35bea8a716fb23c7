/*
 * Adapts a list of items to Android list views in which every row is an AbstractCard. Subclasses
 * map each position to a card type and build the card for a type. getView builds a new card only
 * when no recycled view is given; otherwise it rebinds the recycled card through setCardContent.
 * The refer, cid, wid and query strings are kept here for subclasses to hand on to their cards.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.squaredance.ui.card.AbstractCard;

/**
 * Card列表Adapter
 */
public abstract class AbsCardAdapter<T> extends AbsListAdapter<T> {
    /**
     * Set once by the constructor; the other three strings come from setters and stay null until
     * set.
     */
    protected String mRefer;
    protected String mReferCid;
    protected String mReferWid;
    protected String mQuery;

    public AbsCardAdapter(Context context, String refer) {
        super(context);
        this.mRefer = refer;
    }

    public void setReferCid(String referCid) {
        this.mReferCid = referCid;
    }

    public void setQuery(String query) {
        mQuery = query;
    }

    public void setReferWid(String referWid) {
        this.mReferWid = referWid;
    }

    public String getReferCid() {
        return mReferCid;
    }

    public String getReferWid() {
        return mReferWid;
    }

    public String getQuery() {
        return mQuery;
    }

    public abstract int getCardTypeCount();

    public abstract int getItemCardType(int position);

    /**
     * ListView needs every getItemViewType result to be below this count, so getItemCardType must
     * return a value from 0 to getCardTypeCount() minus 1.
     */
    @Override
    public int getViewTypeCount() {
        return this.getCardTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return this.getItemCardType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T obj = getList().get(position);
        int type = getItemViewType(position);

        AbstractCard<T> absCard;
        if (convertView == null) {
            absCard = onCreateItemCard(parent, position, type);
            absCard.setCardContent(obj, position, parent);
        } else {
            // This cast holds because the list only hands back a view that this method returned
            // for the same view type.
            absCard = (AbstractCard<T>) convertView;
            absCard.setCardContent(obj, position, parent);
        }
        return absCard;
    }

    public abstract AbstractCard<T> onCreateItemCard(ViewGroup parent, int position, int type);
}
