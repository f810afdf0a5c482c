/*
 * The buffer only holds the status and list it was given; release drops the list, after which
 * getCount gives 0 and isClosed gives true.
 */
package com.google.android.gms.location.places;

import android.os.Bundle;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * STAND-IN for AutocompletePredictionBuffer of play-services-places (not served): the result of
 * one search, read by the served DataBufferUtils.freezeAndClose.
 */
public class AutocompletePredictionBuffer implements DataBuffer<AutocompletePrediction>, Result {
    private final Status status;
    private List<AutocompletePrediction> items;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> items) {
        this.status = status;
        this.items = items;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AutocompletePrediction get(int i) {
        return items.get(i);
    }

    @Override
    public Bundle getMetadata() {
        return null;
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public boolean isClosed() {
        return items == null;
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return new ArrayList<>(items).iterator();
    }

    @Override
    public Iterator<AutocompletePrediction> singleRefIterator() {
        return iterator();
    }

    @Override
    public void release() {
        items = null;
    }
}
