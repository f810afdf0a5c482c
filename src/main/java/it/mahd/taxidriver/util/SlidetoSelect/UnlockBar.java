package it.mahd.taxidriver.util.SlidetoSelect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * "Slide to accept": a bar whose thumb the driver drags to the right end; reaching the end calls
 * OnUnlockListener.onUnlock(), letting go before the end slides the thumb back.
 */
public class UnlockBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * The max is 100, so a release anywhere in the last 5 steps counts as reaching the end.
     */
    private static final int UNLOCK_AT = 95;
    private OnUnlockListener listener;

    public interface OnUnlockListener {
        void onUnlock();
    }

    public UnlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setProgress(0);
        // The bar listens to itself. Setting another listener through setOnSeekBarChangeListener
        // replaces this one, and the unlock stops.
        super.setOnSeekBarChangeListener(this);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Checked only on release, so reaching the end while still holding the thumb does nothing
        // yet.
        if (getProgress() >= UNLOCK_AT) {
            setProgress(getMax());
            if (listener != null) {
                listener.onUnlock();
            }
        } else {
            setProgress(0);
        }
    }
}
