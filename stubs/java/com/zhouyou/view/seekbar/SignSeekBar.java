/*
 * Stand-in for SignSeekBar (com.zhouyou.view.seekbar), which no registry here serves: a plain
 * SeekBar from min to max that reports its progress to an OnProgressChangedListener. The sign,
 * unit and section settings are accepted but not drawn. Written for this project; only the members
 * the app calls.
 */
package com.zhouyou.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SignSeekBar extends SeekBar {

    private final ConfigBuilder configBuilder = new ConfigBuilder();
    private OnProgressChangedListener listener;

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // The float value is the int progress, so it has no fraction, while the
                    // library reports the exact position.
                    listener.onProgressChanged(SignSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(SignSeekBar.this, getProgress(), getProgress());
                    listener.getProgressOnFinally(SignSeekBar.this, getProgress(), getProgress(), true);
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return configBuilder;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public class ConfigBuilder {
        private int min;
        private int max = 100;

        /**
         * Fractions are cut off, while the library keeps float bounds.
         */
        public ConfigBuilder min(float min) {
            this.min = (int) min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = (int) max;
            return this;
        }

        public ConfigBuilder setUnit(String unit) {
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            return this;
        }

        public ConfigBuilder signTextSize(int signTextSize) {
            return this;
        }

        public ConfigBuilder sectionTextPosition(int sectionTextPosition) {
            return this;
        }

        public void build() {
            setMax(max);
            setMin(min);
            setProgress(min);
        }
    }
}
